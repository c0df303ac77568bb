/*
 * Shows a waiting screen for an order that someone is serving, with that person's card details
 * (names, phone, three score counts), the time limit and a countdown to the status expiry time.
 * The details come from the JSON in the "datas" extra, which is then saved locally under the
 * demand id. When the screen is opened from history, they come from that saved JSON instead,
 * together with the remaining time passed in. A CountDownTimer drives the clock text and the
 * progress bar; when it finishes, or when the deadline has already passed on resume,
 * gotoTimeOutPage opens the timeout screen and deletes the saved JSON. Push messages go to
 * uihandler, which on the first HANDLE action fetches the result, and ShowResulthandler then opens
 * the success or failure screen; a broadcast with the finish action simply closes this screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchResultActivity;
import com.selrorex.iosdev.yunlin.NetData.DemandAction;
import com.selrorex.iosdev.yunlin.NetData.DemandActionPay;
import com.selrorex.iosdev.yunlin.NetData.DemandActionPayUserCard;
import com.selrorex.iosdev.yunlin.NetData.DemandResult;
import com.selrorex.iosdev.yunlin.NetData.SearchPathForm;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.SingalRequest;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PinSearchOrderHandlerAct extends AppCompatActivity{

    /**
     * Key for the locally saved order JSON and the id passed to the timeout screen; taken from the
     * extra, then replaced by the parsed id when the screen is not opened from history.
     */
    String demandId ;
    ImageButton backup;
    TextView title ,timeelapse,Tv_timelimit,Tv_server,Tv_linkman,Tv_cellphonenum;
    TextView Tv_timeelapsess,Tv_haopin,Tv_zhongpin,Tv_chapin;
    ImageView homeimgview;
    ProgressBar order_progress ;
    Timer timer;
    /**
     * Seconds remaining when the screen starts; it is the progress maximum in the non-history
     * path, and initTimer counts it down.
     */
    int totaltime;
    int counttime=0;
    /**
     * Written from uihandler and reset in onCreate; gates the result request so it runs once.
     */
    volatile int count = 0;
    private CountDownTimer countDownTimers;
    /**
     * Absolute expiry time in epoch milliseconds; onPostResume recomputes the remaining time from
     * it whenever the screen comes back.
     */
    private volatile long terminateTime;
    /**
     * Raw JSON of the DemandActionPay handed in by the caller; saved under demandId so a later
     * open from history can refill the card.
     */
    volatile String datas ;
    private mbroadcastReceiver mBroadcastReceiver;
    /**
     * A broadcast with this action closes the screen; the receiver is registered in onCreate and
     * unregistered in onDestroy.
     */
    private static final String ACTION_FINISH_HANDLING = "ACT_FINISH_HANDLING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pinsearch_orders_handle);
        count = 0 ;
        initView();
        getIntent();
        datas = getIntent().getStringExtra("datas");
        String linkman =getIntent().getStringExtra("linkman");
        String companyName = getIntent().getStringExtra("companyName");
        demandId= getIntent().getStringExtra("demandId");
        // Missing extras default to false, -1 and 0, so a history open without "statusExpireTime"
        // leaves terminateTime at 0 and onPostResume goes straight to the timeout page.
        Boolean isFromHistory = getIntent().getBooleanExtra("fromHistory",false);
        long TimeRemains = getIntent().getLongExtra("TimeRemain",-1);
        long ExpireTimeHists = getIntent().getLongExtra("statusExpireTime",0);
        Log.i("jackjiao","PinSearchOrderHandlerAct------>onCreate--->linkman:"+linkman+"---->companyName:"+companyName+"---->demandId:"+demandId+
                "--->isFromHistory:"+isFromHistory +"--->timeRemain:"+ TimeRemains+"--->ExpireTimeHist:"+ExpireTimeHists);
        if(isFromHistory){
            // The bar spans the seconds from now to the expiry and starts filled by the part
            // already gone, e.g. expiry 300000 ms ahead and TimeRemains 120000 give max 300 and
            // progress 180.
            int ProgressMax = (int) (ExpireTimeHists - System.currentTimeMillis())/1000;
            int ProgressCurrent = (int)TimeRemains/1000;
            totaltime = ProgressCurrent;
            terminateTime = ExpireTimeHists;
            order_progress.setMax(ProgressMax);
            order_progress.setProgress(ProgressMax - ProgressCurrent);
            // Counts TimeRemains down in one-second ticks; each tick rewrites the clock and sets
            // the progress to seconds elapsed since this timer started.
            countDownTimers = new CountDownTimer(TimeRemains, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("jackjiao","PinSearchOrderHandlerAct--->CountDownTimer--->onTick--->millisUntilFinished:"+millisUntilFinished+
                            "--->TimeRemaining: "+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    // The remaining milliseconds are shown as minutes and seconds. For example,
                    // 90000 shows as 01:30.
                    Tv_timeelapsess.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    // With TimeRemains 120000 and millisUntilFinished 90000, progress becomes 30.
                    order_progress.setProgress((int)(TimeRemains-millisUntilFinished)/1000);
                }
                @Override
                public void onFinish() {
                    gotoTimeOutPage();
                    Log.i("jackjiao","PinSearchOrderHandlerAct--->CountDownTimer--->onFinish");
                }
            }.start();
            // Reads the JSON stored by the non-history path; if none is stored, the text views
            // keep their layout defaults while the countdown still runs.
            String paydata = SpUtils.getString(getApplicationContext(), "" + demandId, null);
            if(paydata!=null){
                DemandActionPay demandActionPay = JsonUtil.fromJson(paydata,DemandActionPay.class);
                String realNames = demandActionPay.getUserCard().getRealName();
                String nickName = demandActionPay.getUserCard().getNickname();
                String cellphone = demandActionPay.getUserCard().getCellphone();
                int scoreL = demandActionPay.getUserCard().getScoreLow();
                int scoreM = demandActionPay.getUserCard().getScoreMiddle();
                int scoreH = demandActionPay.getUserCard().getScoreHigh();
                int timeLimits = demandActionPay.getTimeLimit();
                // Resource text followed by the limit and a minutes unit, e.g. a limit of 30
                // appends "30 分钟".
                StringBuffer TimeLimitBuffer = new StringBuffer().append(getResources().getString(R.string.order_inserve_time)).append(timeLimits+" 分钟");
                Tv_server.setText(realNames);
                Tv_linkman.setText(nickName);
                Tv_cellphonenum.setText(cellphone);
                Tv_timelimit.setText(""+TimeLimitBuffer);
                Tv_haopin.setText(""+scoreH);
                Tv_zhongpin.setText(""+scoreM);
                Tv_chapin.setText(""+scoreL);
            }
        }
        else{
            //直接接上后，在这里给用户展示响应页面
            DemandActionPay demandActionPay = JsonUtil.fromJson(datas,DemandActionPay.class);
            String realName = demandActionPay.getUserCard().getRealName();
            String nickName = demandActionPay.getUserCard().getNickname();
            String cellphone = demandActionPay.getUserCard().getCellphone();
            int scoreL = demandActionPay.getUserCard().getScoreLow();
            int scoreM = demandActionPay.getUserCard().getScoreMiddle();
            int scoreH = demandActionPay.getUserCard().getScoreHigh();
            long statusExpireTimes = demandActionPay.getStatusExpireTime();
            int timeLimit = demandActionPay.getTimeLimit();
            // From here on, the saved key and the timeout page use the id parsed from the JSON
            // rather than the extra.
            demandId = demandActionPay.getId();
            terminateTime = statusExpireTimes;
            StringBuffer TimeLimitBuffer = new StringBuffer().append(getResources().getString(R.string.order_inserve_time)).append(timeLimit+" 分钟");
            Log.i("jackjiao","PinSearchOrderHandlerAct----->onCreate()--->datas:"+datas+"--->demandActionPay:"+demandActionPay+"---->isFromHistory:"+isFromHistory+"---->realName:"+realName
                    +"---->terminateTime:"+terminateTime+"---->demandId:"+demandId);
            Tv_server.setText(realName);
            Tv_linkman.setText(nickName);
            Tv_cellphonenum.setText(cellphone);
            Tv_timelimit.setText(""+TimeLimitBuffer);
            // Remaining milliseconds until expiry; divided to seconds it becomes the bar maximum,
            // e.g. expiry 600000 ms ahead gives max 600.
            long timeRemain = statusExpireTimes - System.currentTimeMillis();
            totaltime=(int)timeRemain /1000;
            order_progress.setMax(totaltime);
            Tv_haopin.setText(""+scoreH);
            Tv_zhongpin.setText(""+scoreM);
            Tv_chapin.setText(""+scoreL);
            // Same one-second countdown as the history path, measured against timeRemain.
            countDownTimers = new CountDownTimer(timeRemain, 1000){
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("jackjiao","PinSearchOrderHandlerAct--->CountDownTimer--->onTick--->millisUntilFinished:"+millisUntilFinished+
                            "--->TimeRemaining: "+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    Tv_timeelapsess.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    order_progress.setProgress((int)(timeRemain-millisUntilFinished)/1000);
                }
                @Override
                public void onFinish() {
                    gotoTimeOutPage();
                    Log.i("jackjiao","PinSearchOrderHandlerAct--->CountDownTimer--->onFinish");
                }
            }.start();
            // Stored so the history path can rebuild the card later; gotoTimeOutPage deletes it.
            SpUtils.putString(getApplicationContext(),""+demandId,datas);
        }
        // Registered after either branch so the finish broadcast works in both modes.
        mBroadcastReceiver = new mbroadcastReceiver();
        IntentFilter mfilters = new IntentFilter();
        mfilters.addAction(ACTION_FINISH_HANDLING);
        registerReceiver(mBroadcastReceiver,mfilters);
    }
    /**
     * Must run before the branches in onCreate because they write into these views; the back
     * button only finishes, and the countdown is cancelled in onStop.
     */
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        timeelapse = findViewById(R.id.time_elapse);
        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);
        order_progress = findViewById(R.id.order_progress);
        Tv_server= findViewById(R.id.server_values);
        Tv_linkman = findViewById(R.id.linkman);
        Tv_cellphonenum = findViewById(R.id.cellphonenum);
        Tv_haopin = findViewById(R.id.haopin);
        Tv_zhongpin= findViewById(R.id.zhongpin);
        Tv_chapin= findViewById(R.id.chapin);
        Tv_timelimit = findViewById(R.id.timelimit);
        Tv_timeelapsess = findViewById(R.id.time_elapsess);
        title.setText("等待结果");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Ticks on a Timer thread, first at once and then every second, decrementing totaltime and
     * incrementing counttime; UI writes go through runOnUiThread because TimerTask does not run on
     * the main thread.
     */
    public void initTimer(){
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run(){
                totaltime--;
                counttime++;
                final int minute = totaltime/60;
                final int second = totaltime%60;
                // When totaltime reaches 0 the task stops before drawing, so this timer never
                // shows 00:00 and stopTimer moves to the timeout page.
                if(minute==0&&second==0){
                    stopTimer();
                    counttime=0;
                    return;
                }
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        order_progress.setProgress(counttime);
                        // Pads each part to two digits, e.g. totaltime 307 shows as 05:07.
                        Tv_timeelapsess.setText(""+(minute>=10?""+minute:"0"+minute)+":"+(second>=10?""+second:"0"+second));
                    }
                });
            }
        },0,1000);
    }
    /**
     * Cancels the Timer if present and then always leaves for the timeout page.
     */
    public void stopTimer(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        gotoTimeOutPage();
    }
    /**
     * Reached from each countdown's onFinish, from stopTimer and from onPostResume once the
     * deadline has passed; the saved JSON is removed so history cannot reload it, and finish keeps
     * back navigation from returning here.
     */
    public void gotoTimeOutPage(){
        Intent HandlerTimeOutIntent = new Intent();
        HandlerTimeOutIntent.putExtra("fromHistoryMsg","HandleTimeOut");
        HandlerTimeOutIntent.putExtra("demandId",demandId);
        HandlerTimeOutIntent.setClass(this,PinSearchHistoryTimeOut.class);
        startActivity(HandlerTimeOutIntent);
        SpUtils.remove(getApplicationContext(),""+demandId);
        finish();
    }

    @Override
    protected void onStop() {
        // The null lets onPostResume build a fresh countdown from terminateTime when the user
        // returns.
        super.onStop();
        Log.i("jackjiao","PinSearchOrderHandlerAct------>onStop");
        if(countDownTimers!=null){
            countDownTimers.cancel();
            countDownTimers = null;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("jackjiao","PinSearchOrderHandlerAct------>onPostResume");
        // After onCreate the existing countdown is kept because countDownTimers is still set;
        // after onStop it is null and a new one starts, e.g. terminateTime 45000 ms ahead gives a
        // 45 s timer with max 45.
        long timeRemain = terminateTime - System.currentTimeMillis();
        boolean isTimeOut = timeRemain>0;
        if(isTimeOut){
            // The bar maximum is reset on every resume, even when the running countdown is kept.
            order_progress.setMax((int)timeRemain/1000);
            if(countDownTimers==null){
                countDownTimers = new CountDownTimer(timeRemain, 1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.i("jackjiao","PinSearchOrderHandlerAct--->CountDownTimer--->onTick--->millisUntilFinished:"+millisUntilFinished+
                                "--->TimeRemaining: "+String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                        Tv_timeelapsess.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                        order_progress.setProgress((int)(timeRemain-millisUntilFinished)/1000);
                    }
                    @Override
                    public void onFinish() {
                        gotoTimeOutPage();
                        Log.i("jackjiao","PinSearchOrderHandlerAct--->CountDownTimer--->onFinish");
                    }
                }.start();
            }
        }else{
            gotoTimeOutPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao","PinSearchOrderHandlerAct------>onDestroy");
        unregisterReceiver(mBroadcastReceiver);
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The string is parsed with Long.valueOf and passed to Date as epoch milliseconds; null, empty
     * or the literal "null" give "", a null or empty format falls back to the default pattern, and
     * non-numeric text throws NumberFormatException.
     */
    public static String timeStamp2Date(String seconds,String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    /**
     * An inner, non-static class so onReceive can call the activity's finish.
     */
    public class mbroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_FINISH_HANDLING)){
                finish();
            }
        }
    }



    /**
     * Uses the id from the saved login JSON to open the push connection; each incoming string is
     * wrapped in a Message and passed to uihandler so parsing happens on the main thread.
     */
    public void initSingalRequest(){
        //建立接收相关服务，等待返回结果并显示
        String oldloginmessage = SpUtils.getString(PinSearchOrderHandlerAct.this,"yunlinloginmessage",null);
        UserLogin oldlogin = JsonUtil.fromJson(oldloginmessage,UserLogin.class);
        SingalRequest.getInstance().shareConnectRequestManager(Tool.requestSignalRUrl(),oldlogin.getId(),getApplicationContext(),
                new SingalRequest.appYunlinSingalRequestStreamListener() {
                    @Override
                    public void requestBackSingal(String singaldata) {
                        Log.i("jackjiao","PinSearchOrderHandlerAct---->initSingalRequest--->requestBackSingal--->"+singaldata);
                        Message msg = new Message();
                        msg.obj = singaldata;
                        uihandler.sendMessage(msg);
                    }
                });
    }
    /**
     * Issues a GET to "demand/" plus the given path with the saved access token and posts the body
     * to ShowResulthandler; with no saved login nothing is sent, and a timeout produces no
     * message.
     */
    public void requestResults(String resultPath){
        String oldloginmessage = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        if(oldloginmessage!=null){
            UserLogin oUserlogin = JsonUtil.fromJson(oldloginmessage,UserLogin.class);
            String Access_Token = oUserlogin.getAccess_token();
            new YunlinRequest().requestGet(getApplicationContext(),null, Tool.requestUrl("demand/"+resultPath),Access_Token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data,int actionCode) {
                    Log.i("jackjiao","PinSearchOrderHandlerAct----->requestResult--->data:"+data);
                    Message Msg = new Message();
                    Msg.arg1 = 0;
                    Msg.obj = data;
                    ShowResulthandler.sendMessage(Msg);
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                }
            });
        }

    }
    /**
     * Parses an accept notice into DemandAction and logs its fields, with both time values
     * formatted as dates.
     */
    @SuppressLint("HandlerLeak")
    public Handler AcceptOrderhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DemandAction demandAction = JsonUtil.fromJson((String)msg.obj,DemandAction.class);
            long AcceptTime = demandAction.getAcceptTime();
            String AcceptTimeS = timeStamp2Date(""+AcceptTime,"yyyy-MM-dd HH:mm:ss");
            String AcceptDescription = demandAction.getAcceptDescription();
            long statusExpireTime = demandAction.getStatusExpireTime();
            String statusExpireTimeS = timeStamp2Date(""+statusExpireTime,"yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            String statusName = demandAction.getStatusName();
            Log.i("jackjiao","PinSearchOrdersActivity--->requestBackData-----AcceptOrderhandler--->AcceptTime:"+
                    AcceptTimeS+"--->StatusExpireTime:"+statusExpireTimeS+"--->status:"+status+"--->statusName:"+statusName+"--->acceptDescription:"+AcceptDescription+"--->amount:"+amount);
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler PayOrderhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DemandActionPayUserCard demandActionPayUserCard = JsonUtil.fromJson((String)msg.obj,DemandActionPayUserCard.class);

        }
    };
    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            // count is reset only in onCreate, so it counts HANDLE notices for the life of this
            // activity.
            Gson gson = new Gson();
            // The target is the path later appended to "demand/" in requestResults; the action
            // names the event.
            SearchPathForm searchPathForm = gson.fromJson(data,new TypeToken<SearchPathForm>(){}.getType());
            String nextPath = searchPathForm.getTarget();
            String event = searchPathForm.getAction();
            //只处理第一次收到的HANDLE通知，避免重复推送时重复打开结果页
            Log.i("jackjiao","PinSearchOrderHandlerAct----->uihandler--->action:"+event);
            // Only the first HANDLE notice after onCreate triggers the result request; notices
            // with other actions are not counted.
            if(event.equals("HANDLE")&&++count==1){
                requestResults(nextPath);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    public Handler ShowResulthandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            DemandResult demandResult = JsonUtil.fromJson(data,DemandResult.class);
            // A positive handle status opens PinSearchResultActivity, and zero or negative opens
            // PinSearchFailActs; both get the raw JSON as "result" and this screen finishes.
            int status = demandResult.getHandleStatus();
            if(status>0){
                Intent intent_success = new Intent();
                intent_success.setClass(PinSearchOrderHandlerAct.this,PinSearchResultActivity.class);
                intent_success.putExtra("result",data);
                startActivity(intent_success);
                finish();
            }else{
                Intent intent_fails = new Intent();
                intent_fails.setClass(PinSearchOrderHandlerAct.this,PinSearchFailActs.class);
                intent_fails.putExtra("result",data);
                startActivity(intent_fails);
                finish();
            }
        }
    };
}
