/*
 * Shows one demand's amount, explanation and time limit, runs a countdown to the end of the
 * acceptance window, and lets the user accept it, search again or cancel it. Each button method
 * reads the stored login JSON for an access token and posts the demand id with an action to
 * demand/action. On HTTP 200 it passes the response body to a Handler, which parses it as a
 * DemandAction and opens the next screen or shows a toast. The countdown deadline is kept in
 * terminateTime, so the CountDownTimer that onStop cancels can be rebuilt in onPostResume from the
 * time left. When time runs out the timeout page opens, and a broadcast with ACT_FINISH_CONFIRM
 * closes the screen from elsewhere.
 */
package com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class PinSearchConfirmOrderAct extends AppCompatActivity {
    /**
     * Action string the receiver registered in onCreate listens for; a sender must use exactly
     * this literal to close the screen.
     */
    private static final String ACTION_FINISH_CONFIRM = "ACT_FINISH_CONFIRM";
    ImageButton backup;
    TextView title;
    ImageView homeimgview;
    TextView timeelapse ;
    Timer timer ;
    private CountDownTimer countDownTimers;
    /**
     * Whole seconds left, read and decremented each second by the Timer task in initTimer;
     * onCreate seeds it as the window length plus 13.
     */
    int totaltime;
    /**
     * Absolute wall-clock deadline in milliseconds, set once in onCreate; onPostResume subtracts
     * the current time from it, so the window keeps running while the screen is hidden.
     */
    private volatile long  terminateTime;
    TextView Tv_amount;
    TextView Tv_TimeLimit;
    TextView Tv_explain;
    /**
     * Sent as "id" with every action request, and passed on to the pay and timeout pages.
     */
    String demandId;
    Button accept_order_btn;
    Button continue_search_btn;
    Button cancel_order_btn;
    private mbroadcastReceiver mBroadcastReceiver;
    @SuppressLint("HandlerLeak")
    public Handler AcceptOrderhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            // If the body does not parse, nothing happens and the page stays open; the accept
            // button, disabled in AcceptOrder, stays disabled until onStart or onPostResume
            // re-enables it.
            DemandAction demandAction = JsonUtil.fromJson(obj, DemandAction.class);
            if (demandAction==null){
                return;
            }

            // String concatenation turns the value into decimal text, which timeStamp2Date parses
            // back; a null value becomes the text "null", which it maps to an empty string.
            String AcceptTime =  timeStamp2Date(""+demandAction.getAcceptTime(), "yyyy-MM-dd HH:mm:ss");
            String StatusExpireTime =  timeStamp2Date(""+demandAction.getStatusExpireTime(), "yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            int PinSearchTimeLimit = demandAction.getTimeLimit();
            String statusName = demandAction.getStatusName();
            String acceptDescription = demandAction.getAcceptDescription();
            String vin = demandAction.getVin();
            String remarks = demandAction.getRemarks();
            demandAction.getId();
            String title = demandAction.getTitle();
            long statusExpireTime = demandAction.getStatusExpireTime();
            String linkman = demandAction.getLinkman();
            String error = demandAction.getError();
            long timestamp = demandAction.getTimestamp();
            Log.i("jackjiao", "PinSearchConfirmOrderAct--->requestBackData-----AcceptOrderhandler--->"+"AcceptTime:"+AcceptTime+"--->StatusExpireTime:"+StatusExpireTime+"--->status:"+status
                    +"---->error:"+error+ "--->statusName:"+statusName+"--->acceptDescription:"+acceptDescription+"--->amount:"+amount+"--->remarks:"+remarks);

            //如果status的值为4，正常进入到支付页面，否则弹出提示信息
            if (status==4){
                // The pay page gets the server's amount, description, vin, limit, title, expiry
                // and contact, but demandId comes from this activity's field, not from the
                // response.
                Intent intent=new Intent();
                intent.setClass(PinSearchConfirmOrderAct.this,PinSearchPayActivity.class);
                intent.putExtra("amount",amount);
                intent.putExtra("acceptDescription",acceptDescription);
                intent.putExtra("vin",vin);
                intent.putExtra("timelimit",PinSearchTimeLimit);
                intent.putExtra("demandId",demandId);
                intent.putExtra("title",title);
                intent.putExtra("statusExpireTime",statusExpireTime);
                intent.putExtra("linkman",linkman);
                startActivity(intent);
                // Finishing here keeps Back on the pay page from returning to this confirmation.
                finish();
            }else {
                // For any status other than 4 the page stays open and the toast shows the server
                // timestamp, formatted in the device's time zone, above the error text.
                Toast.makeText(getApplicationContext(),timeStamp2Date(timestamp+"", "yyyy-MM-dd HH:mm:ss")+"\n"+error,Toast.LENGTH_SHORT).show();
            }
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler ContinueSearchhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            DemandAction demandAction = JsonUtil.fromJson(obj, DemandAction.class);
            if (demandAction==null){
                return;
            }

            String AcceptTime =  timeStamp2Date(""+demandAction.getAcceptTime(), "yyyy-MM-dd HH:mm:ss");
            String StatusExpireTime =  timeStamp2Date(""+demandAction.getStatusExpireTime(), "yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            String statusName = demandAction.getStatusName();
            String acceptDescription = demandAction.getAcceptDescription();
            String error = demandAction.getError();
            Log.i("jackjiao", "PinSearchConfirmOrderAct--->requestBackData-----ContinueSearchhandler--->"+"AcceptTime:"+AcceptTime+"--->StatusExpireTime:"+StatusExpireTime+"--->status:"+status
                    +"--->error:"+error+ "--->statusName:"+statusName+"--->acceptDescription:"+acceptDescription+"--->amount:"+amount);
            //进入到等待接单页面
                Intent intent=new Intent();
                intent.setClass(PinSearchConfirmOrderAct.this,WaitTradeHallActivity.class);
                intent.putExtra("orderdata", obj);
                startActivity(intent);
                PinSearchConfirmOrderAct.this.finish();
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler CancelOrderhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            DemandAction demandAction = JsonUtil.fromJson(obj, DemandAction.class);
            if (demandAction==null){
                return;
            }

            int status = demandAction.getStatus();
            String error = demandAction.getError();
            long timestamp = demandAction.getTimestamp();
            //status>10时弹出错误信息，status为8时提示订单已取消
            if (status>10){
                Toast.makeText(getApplicationContext(),timeStamp2Date(timestamp+"", "yyyy-MM-dd HH:mm:ss")+"\n"+error,Toast.LENGTH_SHORT).show();
            }else if (status == 8){
                long created = demandAction.getCreated();
                // For a cancelled order the toast shows the demand's creation time, not the server
                // timestamp used for errors.
                Toast.makeText(getApplicationContext(),timeStamp2Date(created+"", "yyyy-MM-dd HH:mm:ss")+"\n"+getResources().getString(R.string.order_cancelled),Toast.LENGTH_SHORT).show();
            }

            PinSearchConfirmOrderAct.this.finish();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_confirm_orders);
        Log.i("jackjiao", "PinSearchConfirmOrderAct----->onCreate()");
        initView();

        getIntent();
        int amount = getIntent().getIntExtra("amount",0);
        int minute = getIntent().getIntExtra("minute",0);
        String explain = getIntent().getStringExtra("explain");
        /**
         * 如果不是从HistoryCollapse界面来的Activity，则取'explain';
         * 如果是从HistoryCollapse界面来的，则取'acceptDescription'。
         */
        Boolean isFromHistory = getIntent().getBooleanExtra("fromHistory",false);
        // Without the extra this defaults to -1; CountDownTimer.start calls onFinish at once for a
        // length of zero or less, so the timeout page opens straight away.
        long TimeRemain = getIntent().getLongExtra("TimeRemain",-1);
        int timeLimit = getIntent().getIntExtra("timeLimit",-1);
        String acceptDescription = getIntent().getStringExtra("acceptDescription");
        demandId = getIntent().getStringExtra("demandId");
        Log.i("jackjiao", "PinSearchConfirmOrderAct--->onCreate()--->"+"amount:"+amount+"--->minute:"+minute+"--->explain:"+explain
                +"--->isFromHistory:"+isFromHistory+"--->timeLimit:"+timeLimit+"--->acceptDescription:"+acceptDescription
                +"--->demandId:"+demandId+"--->timeRemain:"+String.format("%02d:%02d", TimeRemain / 60000, TimeRemain / 1000 % 60));

        Tv_amount.setText(amount+"");
        if (isFromHistory){//true为从HistoryCollapse界面来的
            Tv_explain.setText(acceptDescription+"");
            Tv_TimeLimit.setText(timeLimit+"");

            // The cast applies to TimeRemain before the division; for example 90000 ms gives 90 +
            // 13 = 103 seconds.
            totaltime = (int) TimeRemain/1000+13;

            // Storing the deadline, not the length, lets onPostResume work out what is left after
            // the screen was stopped.
            terminateTime=System.currentTimeMillis() + TimeRemain;
            // Ticks every 1000 ms; onTick updates the label and onFinish fires when TimeRemain has
            // passed.
            countDownTimers = new CountDownTimer(TimeRemain, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("jackjiao", "PinSearchConfirmOrderAct--->CountDownTimer--->"+"onTick--->millisUntilFinished:"+millisUntilFinished+"--->TimeRemaining: "+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    // The remaining millis are shown as minutes and seconds, whatever the time
                    // zone. For example, 125000 shows as "02:05".
                    timeelapse.setText(getResources().getString(R.string.confirm_orders)+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                }

                @Override
                public void onFinish() {
                    // The timeout page finishes this activity, so no further ticks or button
                    // presses reach it.
                    gotoTimeOutPage();
                    Log.i("jackjiao", "PinSearchConfirmOrderAct--->CountDownTimer--->"+"onFinish");
                }
            };
            countDownTimers.start();
        }else {//false为从普通界面来的
            Tv_explain.setText(explain+"");
            Tv_TimeLimit.setText(minute+"");

            // Fixed three-minute window for a fresh order: 180 seconds plus 13 gives 193.
            totaltime = 60*3+13;
            // 1000 * 60 * 3 = 180000 ms, the same length the timer below counts down.
            terminateTime=System.currentTimeMillis() + 1000*60*3;
            countDownTimers = new CountDownTimer(1000*60*3, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("jackjiao", "PinSearchConfirmOrderAct--->CountDownTimer--->"+"onTick--->millisUntilFinished:"+millisUntilFinished+"--->TimeRemaining: "+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    timeelapse.setText(getResources().getString(R.string.confirm_orders)+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                }

                @Override
                public void onFinish() {
                    gotoTimeOutPage();
                    Log.i("jackjiao", "PinSearchConfirmOrderAct--->CountDownTimer--->"+"onFinish");
                }
            };
            countDownTimers.start();


        }

        //注册广播，收到ACT_FINISH_CONFIRM时关闭此Activity
        mBroadcastReceiver = new mbroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_CONFIRM);
        // Registered here and unregistered in onDestroy; the two calls must stay paired, or
        // unregistering throws or the receiver outlives the activity.
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Must run after setContentView and before onCreate writes to the text views; onStart and
     * onPostResume also rely on the button fields set here.
     */
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        timeelapse= findViewById(R.id.confirm_time_elapse);
        Tv_amount = findViewById(R.id.amount_values);
        Tv_TimeLimit = findViewById(R.id.timelimit);
        Tv_explain = findViewById(R.id.explain);

        title.setText("\u786e\u8ba4\u8ba2\u5355");
        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);//将主页的home的隐藏
        // Back closes the screen without sending any action; the countdown is stopped by onStop
        // and onDestroy.
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        accept_order_btn = findViewById(R.id.accept_order);
        continue_search_btn = findViewById(R.id.continue_search);
        cancel_order_btn = findViewById(R.id.cancel_order);
        // Each action method disables its own button to block a second post; this method, onStart
        // and onPostResume set all three back to clickable.
        accept_order_btn.setClickable(true);
        continue_search_btn.setClickable(true);
        cancel_order_btn.setClickable(true);


    }

    /**
     * Sends a GET to demand/ followed by the id, with the stored access token; the response is
     * only logged and changes nothing on screen.
     */
    public void requestResult(String demandId){

        //从SharedPreferences获取token
        String loginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        String access_token = userLogin.getAccess_token();

        YunlinRequest yunlinRequest = new YunlinRequest();
        String requesturl = Tool.requestUrl("demand/"+demandId);
        yunlinRequest.requestGet(getApplicationContext(), null, requesturl, access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String backData, int status) {
                Log.i("jackjiao", "PinSearchConfirmOrderAct----->requestResult--->"+"data:"+backData);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

            }
        });
    }
    /**
     * 订单倒计时
     */
    public void initTimer(){
        // java.util.Timer runs the task on a background thread, first at once and then every 1000
        // ms; each run decrements totaltime before computing minutes and seconds.
        timer =new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                totaltime--;
                final int m = totaltime/60;
                final int s = totaltime%60;
                // For a non-negative count this is 00:00 only when totaltime reaches 0; e.g. 193
                // first becomes 192 and shows 03:12.
                if (m!=0||s!=0){
                    // Views may only be changed on the main thread, so the text update is posted
                    // there while the counting stays on the timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Pads by hand to two digits: m = 3 gives "03" and s = 12 gives "12".
                            timeelapse.setText(getResources().getString(R.string.confirm_orders)+(m>=10?(m+""):("0"+m))+":"+(s>=10?(s+""):("0"+s)));
                        }

                    });
                }else {
                    stopTimer();
                }


            }
        }, 0, 1000);
    }
    /**
     * Cancels and clears the Timer if there is one, then opens the timeout page in either case.
     */
    public void stopTimer(){
        if (timer!=null){
            timer.cancel();
            timer =null;
        }
        gotoTimeOutPage();
    }
    /**
     * The timeout page gets "AcceptTimeOut" as fromHistoryMsg plus the demand id, and this screen
     * finishes.
     */
    public void gotoTimeOutPage(){
        Intent intent = new Intent();
        intent.putExtra("fromHistoryMsg","AcceptTimeOut");
        intent.putExtra("demandId",demandId);
        intent.setClass(PinSearchConfirmOrderAct.this,PinSearchHistoryTimeOut.class);
        startActivity(intent);
        PinSearchConfirmOrderAct.this.finish();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimers!=null){
            countDownTimers.cancel();
            countDownTimers=null;
        }
        Log.i("jackjiao", "PinSearchConfirmOrderAct----->onStop()");
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("jackjiao", "PinSearchConfirmOrderAct----->onPostResume()");
        accept_order_btn.setClickable(true);
        continue_search_btn.setClickable(true);
        cancel_order_btn.setClickable(true);
        long TimeRemaining = terminateTime-System.currentTimeMillis();
        if (TimeRemaining>0) {
            if (countDownTimers==null){//倒计时在onStop中被取消，此处按剩余时间重新开启
                countDownTimers = new CountDownTimer(TimeRemaining, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.i("jackjiao", "PinSearchConfirmOrderAct--->CountDownTimer--->" + "onTick--->millisUntilFinished:" + millisUntilFinished + "--->TimeRemaining: " + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                        timeelapse.setText(getResources().getString(R.string.confirm_orders) + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    }

                    @Override
                    public void onFinish() {
                        gotoTimeOutPage();
                        Log.i("jackjiao", "PinSearchConfirmOrderAct--->CountDownTimer--->" + "onFinish");
                    }
                };
                countDownTimers.start();
            }
        }else {
            // The deadline passed while the screen was hidden, so it goes straight to the timeout
            // page.
            gotoTimeOutPage();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Coming back from another screen makes all three actions available again, including after
        // a request that got no 200 reply.
        accept_order_btn.setClickable(true);
        continue_search_btn.setClickable(true);
        cancel_order_btn.setClickable(true);
        Log.i("jackjiao", "PinSearchConfirmOrderAct----->onStart()");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimers!=null){
            countDownTimers.cancel();
            countDownTimers=null;
        }
        unregisterReceiver(mBroadcastReceiver);
        Log.i("jackjiao", "PinSearchConfirmOrderAct----->onDestroy()");
        if (timer!=null){
            timer.cancel();
            timer =null;
        }

    }
    /**
     * 将时间戳转为时间字符串
     *<p>默认格式为:yyyy-MM-dd HH:mm:ss</p>
     * @param timestamp
     * @return 时间字符串
     */
    public static String timeStamp2Date(String timestamp,String formats){
        if (timestamp==null||timestamp.isEmpty()||timestamp.equals("null")){
            return "";
        }
        String format = "yyyy-MM-dd HH:mm:ss";
        if (formats!=null&&!formats.isEmpty()){
            format = formats;
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(timestamp)));
    }
    /**
     * 当点击接受订单时，提交"agree"操作
     * @param v 被点击的控件
     */
    public void AcceptOrder(View v){
        accept_order_btn.setClickable(false);
        String loginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        if (userLogin ==null){
            return;
        }
        String access_token = userLogin.getAccess_token();

        YunlinRequest yunlinRequest = new YunlinRequest();
        //将需要提交的参数放入Map集合
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action","agree");

        String url = Tool.requestUrl("demand/action");
        yunlinRequest.requestPost(getApplicationContext(), params, url, access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String backData, int status) {
                Log.i("jackjiao", "PinSearchConfirmOrderAct-->requestBackData-----AcceptOrder--->" + backData);
                if (status == 200) {
                    Message message = new Message();
                    message.obj = backData;
                    // The body goes to AcceptOrderhandler, which runs on the main thread and
                    // chooses between the pay page and an error toast.
                    AcceptOrderhandler.sendMessage(message);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

            }
        });
    }
    /**
     * 当点击"继续寻找"时，提交"retry"操作
     * @param v 被点击的控件
     */
    public void ContinueSearch(View v){
        continue_search_btn.setClickable(false);
        String loginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        final UserLogin userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        if (userLogin ==null){
            return;
        }
        String access_token = userLogin.getAccess_token();

        YunlinRequest yunlinRequest = new YunlinRequest();
        //将需要提交的参数放入Map集合
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action","retry");

        String url = Tool.requestUrl("demand/action");
        yunlinRequest.requestPost(getApplicationContext(), params, url, access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String backData, int status) {
                Log.i("jackjiao", "PinSearchConfirmOrderAct--->requestBackData-----ContinueSearch---->" + backData);
                if (status == 200) {
                    Message message = new Message();
                    message.obj = backData;
                    // Only a 200 reply leaves this screen; anything else leaves the page open with
                    // this button disabled.
                    ContinueSearchhandler.sendMessage(message);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

            }
        });
    }
    /**
     * 当点击"取消订单"时，提交"cancel"操作
     * @param v 被点击的控件
     */
    public void CancelOrder(View v){
        cancel_order_btn.setClickable(false);
        String loginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        final UserLogin userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        if (userLogin ==null){
            return;
        }
        String access_token = userLogin.getAccess_token();

        YunlinRequest yunlinRequest = new YunlinRequest();
        //将需要提交的参数放入Map集合
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action","cancel");

        String url = Tool.requestUrl("demand/action");
        yunlinRequest.requestPost(getApplicationContext(), params, url, access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String backData, int status) {
                Log.i("jackjiao", "PinSearchConfirmOrderAct--->requestBackData-----CancelOrder---->" + backData);
                if (status == 200) {
                    Message message = new Message();
                    message.obj = backData;
                    CancelOrderhandler.sendMessage(message);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

            }
        });
    }
    /**
     * 广播接收器，收到ACT_FINISH_CONFIRM时结束此Activity
     */
    public class mbroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter passed to registerReceiver holds only this action, so any intent that
            // reaches here closes the screen.
            if (intent.getAction().equals(ACTION_FINISH_CONFIRM)) {//ACT_FINISH_CONFIRM
                PinSearchConfirmOrderAct.this.finish();
            }
        }
    }
}
