/*
 * Shows a pending demand's offered amount, time limit and explanation, counts the time limit down
 * once a second, and lets the user agree to, retry or cancel the demand. Each of the three actions
 * reads the stored login, posts the demand id and an action word to the demand/action endpoint,
 * and hands the response string to its own Handler. That Handler decides which screen or message
 * follows. The countdown runs on a java.util.Timer thread, posts each display update back to the
 * UI thread, and closes the screen when it reaches zero; onDestroy cancels it if the screen closes
 * first.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchPayActivity;
import com.selrorex.iosdev.yunlin.Activity.TradeHall.WaitTradeHallActivity;
import com.selrorex.iosdev.yunlin.NetData.DemandAction;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PinSearchOrdersActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView timeelapse;
    TextView Tv_amount,Tv_minute,Tv_explain;
    /**
     * Id of the demand that every action request sends as id; it is set from the launching intent
     * in onCreate.
     */
    String demandId;
    /**
     * Seconds left on the countdown; onCreate writes it and only the timer thread decrements it
     * afterwards.
     */
    int totaltime;
    /**
     * Null when no countdown runs; stopTimer and onDestroy both cancel it and then clear it, so
     * the second of them skips the cancel.
     */
    Timer timer;
    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there and it may start activities; AcceptOrder sends it only responses with HTTP status 200.
     */
    @SuppressLint("HandlerLeak")
    public Handler AcceptOrderhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            DemandAction demandAction = JsonUtil.fromJson(data,DemandAction.class);
            long accpetTime = demandAction.getAcceptTime();
            // Both formatted times are used only in the log line below.
            String AcceptTime = timeStamp2Date(accpetTime+"","yyyy-MM-dd HH:mm:ss");
            long statusExpireTime = demandAction.getStatusExpireTime();
            String StatusExpireTime = timeStamp2Date(statusExpireTime+"","yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            int minute = demandAction.getTimeLimit();
            String statusName = demandAction.getStatusName();
            String acceptDescription = demandAction.getAcceptDescription();
            String vin = demandAction.getVin();
            String title = demandAction.getTitle();
            String Linkman = demandAction.getLinkman();                             //联系人姓名
            Log.i("jackjiao","PinSearchOrdersActivity--->requestBackData-----AcceptOrderhandler--->AcceptTime:"+AcceptTime+"--->StatusExpireTime:"+StatusExpireTime+"--->status:"+status+"--->statusName:"+statusName+"--->acceptDescription:"+acceptDescription+"--->amount:"+amount);
            // Only status 4 leads anywhere; any other status leaves the user on this screen with
            // no message.
            if (status == 4){                                       /**待支付状态**/
                Intent intent;
                intent = new Intent();
                intent.setClass(PinSearchOrdersActivity.this, PinSearchPayActivity.class);
                intent.putExtra("amount",amount);
                intent.putExtra("acceptDescription",acceptDescription);
                intent.putExtra("vin",vin);
                intent.putExtra("timelimit",minute);
                intent.putExtra("demandId",demandId);
                intent.putExtra("title",title);
                // Passed as the raw millisecond value, not the formatted string built above.
                intent.putExtra("statusExpireTime",statusExpireTime);
                intent.putExtra("linkman",Linkman);
                startActivity(intent);
            }
        }
    };
    /**
     * Forwards the whole response JSON, unparsed, as the orderdata extra; the parsed fields serve
     * only the log line, and there is no status check because ContinueSearch passes on only HTTP
     * 200 responses.
     */
    @SuppressLint("HandlerLeak")
    public Handler ContinueSearchhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            DemandAction demandAction = JsonUtil.fromJson(data,DemandAction.class);
            long accpetTime = demandAction.getAcceptTime();
            String AcceptTime = timeStamp2Date(accpetTime+"","yyyy-MM-dd HH:mm:ss");
            long statusExpireTime = demandAction.getStatusExpireTime();
            String StatusExpireTime = timeStamp2Date(statusExpireTime+"","yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            String statusName = demandAction.getStatusName();
            String acceptDescription = demandAction.getAcceptDescription();
            Log.i("jackjiao","PinSearchOrdersActivity--->requestBackData-----ContinueSearchhandler--->AcceptTime:"+AcceptTime+"--->StatusExpireTime:"+StatusExpireTime+"--->status:"+status+"--->statusName:"+statusName+"--->acceptDescription:"+acceptDescription+"--->amount:"+amount);
            Intent intent = new Intent();
            intent.setClass(PinSearchOrdersActivity.this, WaitTradeHallActivity.class);       /**继续待抢单*/
            intent.putExtra("orderdata",data);
            startActivity(intent);
        }
    };
    /**
     * Unlike the other two handlers, this one receives every response whatever its HTTP status, so
     * it reads the status field of the body to choose a toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler CancelOrderhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            Log.i("jackjiao","PinSearchOrdersActivity--->requestBackData-----CancelOrder----"+">"+data);
            DemandAction demandAction = JsonUtil.fromJson(data,DemandAction.class);
            int status = demandAction.getStatus();
            // Statuses above 10 show the server's error text under the server timestamp, 8 shows
            // the completion string under the creation time, and any other status up to 10 shows
            // nothing.
            if (status>10){
                String error = demandAction.getError();
                long timestamp = demandAction.getTimestamp();
                String timestamps =timeStamp2Date(timestamp+"","yyyy-MM-dd HH:mm:ss");
                Toast.makeText(getApplicationContext(),timestamps+"\n"+error,Toast.LENGTH_SHORT).show();
            }else if (status == 8){
                long created = demandAction.getCreated();          //获取创建时间（我方）
                String createdTime = timeStamp2Date(created+"","yyyy-MM-dd HH:mm:ss");
                Toast.makeText(getApplicationContext(),createdTime+"\n"+getString(R.string.demand_8_complete),Toast.LENGTH_SHORT).show();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchpathform_orders);
        initView();

        Intent intent = getIntent();
        int amount = intent.getIntExtra("amount",0);
        int minute = intent.getIntExtra("minute",0);
        String explain = intent.getStringExtra("explain");
        demandId = intent.getStringExtra("demandId");
        Tv_amount.setText(amount+"");
        Tv_explain.setText(explain+"");
        Tv_minute.setText(minute+"");
        // Countdown length in seconds: a minute extra of 5 gives 300, and a missing extra gives 0.
        totaltime = minute*60;
        // Started only after initView, since every tick writes to timeelapse.
        initTimer();
    }
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        timeelapse = findViewById(R.id.time_elapse);
        Tv_amount = findViewById(R.id.amount_values);
        Tv_minute = findViewById(R.id.minute);
        Tv_explain = findViewById(R.id.explain);
        title.setText("结果");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Schedules a first tick at once and then one every 1000 ms; each tick decrements before
     * displaying, so with 300 seconds the first text shown is 04:59.
     */
    public void initTimer(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                totaltime--;
                final int MINUTE = totaltime/60;
                final int SECOND = totaltime%60;
                // When the count reaches exactly 0, no display update is posted and stopTimer
                // closes the screen.
                if (MINUTE==0&&SECOND==0)
                    stopTimer();
                else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Pads each part to two digits: 65 seconds left gives MINUTE 1 and
                            // SECOND 5, shown as 01:05.
                            timeelapse.setText((MINUTE>=10?MINUTE+"":("0"+MINUTE))+":"+(SECOND>=10?SECOND+"":("0"+SECOND)));
                        }
                    });
            }
        },0,1000);
    }
    /**
     * Called from the timer thread when the count ends; it cancels the timer before finishing, so
     * no further ticks run.
     */
    public void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
        PinSearchOrdersActivity.this.finish();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown if the screen closes early, so later ticks no longer update its
        // views or call stopTimer.
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
    }
    /**
     * Takes the string as milliseconds since the epoch, the unit of the java.util.Date
     * constructor, and formats it in the default time zone. Null, empty or the text "null" give an
     * empty string, a missing format falls back to yyyy-MM-dd HH:mm:ss, and non-numeric text makes
     * Long.valueOf throw NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));

    }
    /**
     * Posts action agree for demandId; if no login JSON is stored, or it does not parse to a user,
     * nothing is sent and the tap has no effect.
     */
    public void AcceptOrder(View view) {            /**同意接单**/
        // 请求接单
        final String loginmessage = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(loginmessage,UserLogin.class);
        if (userLogin!=null) {  //已经登录了
            /**开始请求数据**/
            String accesstoken = userLogin.getAccess_token();
            Map<String,String> yunlinRequest = new HashMap<>();
            yunlinRequest.put("id",demandId);
            yunlinRequest.put("action","agree");
            YunlinRequest AcceptOrder = new YunlinRequest();
            AcceptOrder.requestPost(getApplicationContext(), yunlinRequest, Tool.requestUrl("demand/action"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int status) {
                    Log.i("jackjiao", "PinSearchOrdersActivity-->" + "requestBackData-----AcceptOrder--->"+data);
                    // Only an HTTP 200 body reaches AcceptOrderhandler; other responses are logged
                    // and dropped.
                    if (status == 200){
                        Message msg = new Message();
                        msg.obj = data;
                        AcceptOrderhandler.sendMessage(msg);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {

                }
            });
        }
    }
    /**
     * Same request as AcceptOrder but with action retry; a 200 response moves to the waiting
     * screen through ContinueSearchhandler.
     */
    public void ContinueSearch(View view) {     /**重新继续看搜索**/
        final String loginaccount = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(loginaccount,UserLogin.class);
        if (userLogin!=null) {  //已经登录了
            /**开始请求数据**/
            String Accesstoken = userLogin.getAccess_token();
            Map<String,String> yunlinRequest = new HashMap<>();
            yunlinRequest.put("id",demandId);
            yunlinRequest.put("action","retry");
            YunlinRequest ContinueSearch = new YunlinRequest();
            ContinueSearch.requestPost(getApplicationContext(), yunlinRequest, Tool.requestUrl("demand/action"), Accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int status) {
                    Log.i("jackjiao","PinSearchOrdersActivity--->requestBackData-----ContinueSearch----"+">"+data);
                    if (status == 200) {
                        Message msg = new Message();
                        msg.obj = data;
                        ContinueSearchhandler.sendMessage(msg);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {

                }
            });
        }
    }
    /**
     * Same request with action cancel, but every response is passed to CancelOrderhandler, which
     * decides from the body what to show.
     */
    public void CancelOrder(View view) {              /**取消订单**/
        final String loginaccount = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(loginaccount,UserLogin.class);
        if (userLogin!=null) {  //已经登录了
            /**开始请求数据**/
            String Accesstoken = userLogin.getAccess_token();
            Map<String,String> yunlinRequest = new HashMap<>();
            yunlinRequest.put("id",demandId);
            yunlinRequest.put("action","cancel");
            YunlinRequest CancelOrder = new YunlinRequest();
            CancelOrder.requestPost(getApplicationContext(), yunlinRequest, Tool.requestUrl("demand/action"), Accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int status) {
                    Log.i("jackjiao","PinSearchOrdersActivity--->requestBackData-----CancelOrder----"+">"+data);
                    Message msg = new Message();
                    msg.obj = data;
                    CancelOrderhandler.sendMessage(msg);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {

                }
            });
        }

    }
}
