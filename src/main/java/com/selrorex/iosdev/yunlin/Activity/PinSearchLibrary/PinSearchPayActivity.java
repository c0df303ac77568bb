/*
 * Runs the payment screen for a shared check post: it shows the vehicle and fee details passed in
 * by the Intent, runs a payment countdown, and sends pay or retry actions to the server. onCreate
 * fills the views, starts a CountDownTimer, and records its absolute end moment in terminateTime.
 * onStop drops the timer, and onPostResume rebuilds it from terminateTime, so time spent off
 * screen still counts. When the countdown ends, gotoTimeOutPage is called. A successful pay
 * response passes through PayOrderhandler, which forwards the parsed order to the order handling
 * screen. A broadcast with ACTION_FINISH_CONFIRM closes this screen from elsewhere.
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

import com.selrorex.iosdev.yunlin.NetData.DemandAction;
import com.selrorex.iosdev.yunlin.NetData.DemandActionPay;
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

/**
 *邀好友拼查贴，支付页面
 *必须先登陆，文件中使用了登陆用户的标识：access token
 **/
public class PinSearchPayActivity extends AppCompatActivity {
    ImageButton backup;  //返回按钮
    private CountDownTimer countDownTimers; //定时器
    TextView timeelapse;//剩余的时间
    TextView Tv_carinfo; //车型信息
    TextView Tv_vin;  //车辆vin
    TextView Tv_Linkman; //联系电话
    TextView Tv_phonenum;
    TextView Tv_remarks; //车辆信息描述
    TextView Tv_amount; //支付费用
    TextView title; //title
    Button pay_order_btn; //支付按钮
    ImageView homeimgview; //home 图标
    /**
     * Separate java.util.Timer countdown that drives totaltime through initTimer; it runs on its
     * own background thread rather than the main thread.
     */
    Timer timer;
    //Timer 倒计时的时间, 单位秒
    int totaltime = 3;
    String demandId; //拼查贴ID
    private static final String ACTION_FINISH_CONFIRM  = "ACT_FINISH_CONFIRM";
    /**
     * Created and registered in onCreate and unregistered in onDestroy; the two calls must stay
     * paired.
     */
    private  mbroadcastReceiver mBroadcastReceiver;
    private volatile long terminateTime; //倒计时结束的时间点（毫秒），主要在onPostResume()中使用；

    //接收其他页面发来的结束通知，关闭本页面
    public class mbroadcastReceiver extends BroadcastReceiver
    {
        public mbroadcastReceiver() {

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_FINISH_CONFIRM))
            {//关闭本页面
                // Uses the outer instance because the receiver is an inner class, so it can only
                // close the activity that registered it.
                PinSearchPayActivity.this.finish();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchpathform_pay);

        //初始化view
        initView();

        //获取上一个页面提交的信息
        //得到的参数
        int amount = getIntent().getIntExtra("amount",0);//拼查贴费用
        String acceptDescription = getIntent().getStringExtra("acceptDescription");//车辆描述信息
        String vin = getIntent().getStringExtra("vin");//车辆vin码
        String title2 = getIntent().getStringExtra("title");//车型名称
        //从历史查询页面进入的时候，这个值为true,剩余支付的时间由上一个页面传入
        boolean fromHistory = getIntent().getBooleanExtra("fromHistory",false);
        demandId = getIntent().getStringExtra("demandId");
        String linkman = getIntent().getStringExtra("linkman"); //联系人电话
        String carModelName = getIntent().getStringExtra("carModelName"); //车型名称
        //从历史查询页面进入的时候，剩余的支付时间，以毫秒为单位，比如三分钟转化为毫秒后就是180*1000毫秒
        long timeRemain = getIntent().getLongExtra("TimeRemain",-1);
        //当从拼查贴里面点击进入的时候，就获取这个过期的时间，没有传入时该值为-1
        long statusExpireTime = getIntent().getLongExtra("statusExpireTime",-1);
        Log.i("pinsearch", "PinSearchPayActivity----->onCreate()--->isFromHistory:"
                +fromHistory+"--->amount:"+amount
                +"--->demandId:"+demandId
                +"--->linkman:"+linkman+"--->carModelName:"+carModelName
                +"--->acceptDescription:"+acceptDescription+"--->title:"+title2+"--->statusExpireTime:"
                +statusExpireTime+"-->timeRemain:"+timeRemain);
        //根据从历史查询页面进入的标识，来计算未支付的拼查贴
        if(fromHistory == true) //以传入的剩余时间倒计时
        {
            Tv_carinfo.setText(carModelName);
            Tv_vin.setText(vin);
            Tv_remarks.setText(acceptDescription);
            Tv_Linkman.setText(linkman);
            Tv_amount.setText(""+amount);
            // The cast binds before the division, so the millisecond value is narrowed to int
            // first and then divided; for example 180000 ms gives 180 seconds.
            totaltime = (int)timeRemain/1000; //剩余的时间，用于创建Timer对象，确定总的时间

            // Stored as a wall-clock moment so onPostResume can work out how much of the countdown
            // is left after the screen was stopped.
            terminateTime = System.currentTimeMillis() + timeRemain;
            // Counts down the passed remaining time and ticks once per second.
            countDownTimers = new CountDownTimer(timeRemain,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //millisUntilFinished 剩余的ms时间
                    Log.i("pinsearch", "PinSearchPayActivity--->CountDownTimer--->onTick--->millisUntilFinished:"
                            +millisUntilFinished+"--->TimeRemaining: "
                            + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    // The remaining milliseconds are shown as minutes and seconds, whatever the
                    // time zone. For example, 125000 ms shows as 02:05.
                    timeelapse.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                }

                @Override
                public void onFinish() {//倒计时完成之后，就提示已经过期
                    gotoTimeOutPage();
                    Log.i("pinsearch", "PinSearchPayActivity--->CountDownTimer--->onFinish");
                }
            };
            countDownTimers.start();
        }
        else {//从拼查贴页面直接点击过来，倒计时固定为3分钟
            // statusExpireTime stays -1 when the extra is absent, which makes timespan a large
            // negative number; it only feeds totaltime, not the countdown below.
            long timeExpire = statusExpireTime; //拼查贴的到期时间
            long timeNow = System.currentTimeMillis();
            long timespan = timeExpire - timeNow; //剩余时间
            Tv_carinfo.setText( title2);
            Tv_vin.setText( vin);
            Tv_remarks.setText( acceptDescription);
            Tv_Linkman.setText( linkman);
            Tv_amount.setText(""+amount);
            totaltime = (int)timespan/1000; //剩余的时间，用于创建Timer对象，确定总的时间

            // This path always counts a fixed 180000 ms, whatever the post's expiry time was.
            terminateTime = System.currentTimeMillis() + 1000*60*3;
            countDownTimers = new CountDownTimer(1000*60*3,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("pinsearch", "PinSearchPayActivity--->CountDownTimer--->onTick--->millisUntilFinished:"
                            +millisUntilFinished+"--->TimeRemaining: "
                            + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    // Same minute and second display as the history path, for example 59000 ms
                    // shows as 00:59.
                    timeelapse.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                }

                @Override
                public void onFinish() {//倒计时完成之后，就提示已经过期
                    gotoTimeOutPage();
                    Log.i("pinsearch", "PinSearchPayActivity--->CountDownTimer--->onFinish");
                }
            };
            countDownTimers.start();
        }


        //注册广播
        mBroadcastReceiver = new mbroadcastReceiver();
        //注册广播
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(ACTION_FINISH_CONFIRM);
        // Registered once per creation; onDestroy unregisters the same instance, and
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(mBroadcastReceiver,mIntentFilter);
    }

    //请求响应接口（感觉并没有什么用）
    @SuppressLint("HandlerLeak")
    public Handler AcceptOrderhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message object is expected to be the raw JSON response body as a String.
            String data = (String)msg.obj;
            //先将服务器返回来的的数据转化为对象
            DemandAction demandAction = JsonUtil.fromJson(data,DemandAction.class);
            // The long value is turned into text here, and timeStamp2Date parses it back and reads
            // it as milliseconds since the epoch.
            String AcceptTime = timeStamp2Date(""+demandAction.getAcceptTime(),"yyyy-MM-dd HH:mm:ss");
            String StatusExpireTime = timeStamp2Date(""+demandAction.getStatusExpireTime(),"yyyy-MM-dd HH:mm:ss");
            int status = demandAction.getStatus();
            int amount = demandAction.getAmount();
            String statusName = demandAction.getStatusName();
            String acceptDescription = demandAction.getAcceptDescription();
            // Only logs the parsed fields; nothing on screen changes.
            Log.i("pinsearch", "PinSearchOrdersActivity--->requestBackData-----AcceptOrderhandler--->AcceptTime:"
                    +AcceptTime+"--->StatusExpireTime:"+StatusExpireTime
                    +"--->status:"+status
                    +"--->statusName:"+statusName
                    +"--->acceptDescription:"+acceptDescription
                    +"--->amount:"+amount);
        }
    };

    //请求响应接口
    @SuppressLint("HandlerLeak")
    public Handler PayOrderhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            // Parses the pay response; getUserCard() is read once per field below, so a response
            // without a user card would fail at the first of those calls.
            DemandActionPay demandAction = JsonUtil.fromJson(data,DemandActionPay.class);
            String link_man = demandAction.getLinkman();
            int timeLimit = demandAction.getTimeLimit();
            String id = demandAction.getId();
            String RealName = demandAction.getUserCard().getRealName();
            String nickName = demandAction.getUserCard().getNickname();
            String phonenum = demandAction.getUserCard().getCellphone();
            int  scoreLow     = demandAction.getUserCard().getScoreLow();
            int  scoreMiddle  = demandAction.getUserCard().getScoreMiddle();
            int  scoreHigh    = demandAction.getUserCard().getScoreHigh();
            String  CompanyName    = demandAction.getUserCard().getCompanyName();
            long statusExpireTime = demandAction.getStatusExpireTime();

            Intent intent =new Intent();

            intent.setClass(PinSearchPayActivity.this, PinSearchOrderHandlerAct.class);
            //等待处理接受订单，获取剩余的时间，就以这里获取到的剩余时间为准；
            intent.putExtra("datas",data);
            intent.putExtra("linkman",link_man);
            intent.putExtra("realName",RealName);
            intent.putExtra("companyName",CompanyName);
            intent.putExtra("timelimit",timeLimit);
            intent.putExtra("cellphone",phonenum);
            intent.putExtra("nickname",nickName);
            intent.putExtra("demandId",id);
            // The next screen takes its remaining time from this server value, not from this
            // screen's countdown.
            intent.putExtra("statusExpireTime",statusExpireTime);

            //接单者的评分
            intent.putExtra("scoreLow",scoreLow);
            intent.putExtra("scoreMiddle",scoreMiddle);
            intent.putExtra("scoreHigh",scoreHigh);

            // The next screen is started before finish, so going back from it does not return to
            // the pay page.
            PinSearchPayActivity.this.startActivity(intent);

            //支付之后就跳转到处理拼查贴的页面
            PinSearchPayActivity.this.finish();
        }
    };

    //View的初始化
    public void initView()
    {//初始化所有view
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);

        //拼查贴的剩余时间
        timeelapse = findViewById(R.id.time_elapse);
        Tv_carinfo = findViewById(R.id.carinfo_value);
        Tv_vin = findViewById(R.id.vin_value);
        // The contact view is bound to the phone number field in the layout.
        Tv_Linkman = findViewById(R.id.phonenum_value);
        Tv_remarks = findViewById(R.id.remarks_value);
        Tv_amount = findViewById(R.id.pay_valuess);

        Log.i("pinsearch", "Tv_remarks:"+Tv_remarks+"-->Tv_amount:"+Tv_amount);

        title.setText("支付");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //支付按钮，支付完成后，就会跳转到对应的页面

        homeimgview = findViewById(R.id.homebtn);
        //隐藏home图标
        homeimgview.setVisibility(View.GONE);
        pay_order_btn = findViewById(R.id.pay_order_btn);
        // Re-enabled in onStart and onPostResume too, because PayOrder disables it on each press.
        pay_order_btn.setClickable(true); //页面加载的时候，设置成可以点击；
    }


    //每秒倒数一次的Timer，计时结束就跳转到倒计时结束的页面
    public void initTimer(){
        //实例化Timer类
        timer = new Timer();
        // Starts at once and repeats every 1000 ms on the Timer thread, so the text update has to
        // go through runOnUiThread.
        timer.schedule(new TimerTask() {
            public void run() {
                //倒计时
                totaltime--;
                int minute = totaltime/60;
                // minute and second are never reassigned, which lets the inner Runnable capture
                // them.
                int second = totaltime%60;
                //当totaltime的大小为0，说明当前计时器计时到了尽头，跳转到超时页面
                if(minute == 0 && second == 0){
                    stopTimer();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pads each part by hand to two digits; 2 minutes and 5 seconds shows as
                        // 02:05.
                        timeelapse.setText((minute>=10?minute+"":"0"+minute)+":"+(second>=10?second+"":"0"+second));
                    }
                });
            }
        }, 0, 1000); //延时0ms后执行，1000ms执行一次
    }

    //停止计时
    public void stopTimer() {
        if (timer != null) {//当计时器还存在，就取消
            timer.cancel();
            // Nulled so the check in onDestroy does not cancel it a second time.
            timer = null;
        }
        // Runs even when no timer existed, so calling stopTimer always leaves this screen.
        gotoTimeOutPage();
    }

    //当支付页面的计时器到点之后就跳转到支付超时的页面
    public void gotoTimeOutPage()
    {
        Intent intent = new Intent();
        //告诉超时页面是支付超时
        intent.putExtra("fromHistoryMsg", "PayTimeOut");
        //超时页面需要拼查贴ID
        intent.putExtra("demandId",demandId);
        intent.setClass(PinSearchPayActivity.this, PinSearchHistoryTimeOut.class);
        startActivity(intent);
        // Finishing here keeps the expired pay page off the back stack.
        PinSearchPayActivity.this.finish();
    }

    //页面显示
    protected void onPostResume() {
        super.onPostResume();
        Log.i("pinsearch", "PinSearchPayActivity----->onPostResume()");
        pay_order_btn.setClickable(true);
        // Remaining time worked out from terminateTime; if the screen was set up with 180000 ms
        // and comes back 60000 ms later, the new timer runs for about 120000 ms.
        long TimeIntervel = terminateTime - System.currentTimeMillis();
        if(TimeIntervel>0) {
            // After onCreate the timer still exists and keeps running; it is null only after
            // onStop cleared it, and only then is a new one built.
            if (countDownTimers == null) {
                countDownTimers = new CountDownTimer(TimeIntervel, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //millisUntilFinished 剩余的ms时间
                        Log.i("pinsearch", "PinSearchPayActivity--->CountDownTimer--->onTick--->millisUntilFinished:"
                                +millisUntilFinished+"--->TimeRemaining: "
                                + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                        timeelapse.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    }

                    @Override
                    public void onFinish() {//倒计时完成之后，就提示已经过期
                        gotoTimeOutPage();
                        Log.i("pinsearch", "PinSearchPayActivity--->CountDownTimer--->onFinish");
                    }
                };
                countDownTimers.start();
            }
        }
        else
        {
            // The deadline passed while the screen was away, so the page goes straight to the
            // timeout screen.
            gotoTimeOutPage();
        }
    }
    //可见
    protected void onStart() {
        super.onStart();
        pay_order_btn.setClickable(true);
        Log.i("pinsearch", "PinSearchPayActivity----->onStart()");
    }
    //隐藏
    protected void onStop() {
        super.onStop();
        if(countDownTimers != null){
            // Cancelling stops ticks while the screen is hidden, and setting it to null is the
            // signal onPostResume uses to rebuild the timer.
            countDownTimers.cancel();
            countDownTimers = null;
        }
        Log.i("pinsearch", "PinSearchPayActivity----->onStop()");
    }
    //销毁
    protected void onDestroy() {
        super.onDestroy();

        if(countDownTimers != null){
            countDownTimers.cancel();
            countDownTimers = null;
        }

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        Log.i("pinsearch", "PinSearchPayActivity----->onDestroy()");
        //停止定时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**将时间戳转换为时间*/
    public static String timeStamp2Date(String seconds, String format) {
        // Missing input gives an empty string, including the literal text "null" that string
        // concatenation yields for a null object.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // Formats in the device's default time zone and locale; Long.valueOf throws
        // NumberFormatException for text that is not a whole number.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The value is read as epoch milliseconds, so "0" formats as the start of 1970 in the
        // device's time zone.
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    //支付订单
    public void PayOrder(View view)
    {
        //点击的时候就将这个支付按钮给设置为不可以点击，在onPostResume() ，onStart()中就可以执行相应的点击操作；
        pay_order_btn.setClickable(false);
        // Reads the saved login JSON; the access token from it is sent with the request.
        String data_login = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userdata_login = JsonUtil.fromJson(data_login,UserLogin.class);
        String access_token = null;
        // With no login data nothing is sent, and the button stays unclickable until onStart or
        // onPostResume runs again.
        if(userdata_login != null) {
            access_token = userdata_login.getAccess_token();
            //设置上传数据
            Map<String, String> map = null;
            map = new HashMap<String, String>();
            // The server is told which post to act on and that the action is a payment.
            map.put("id", demandId);
            map.put("action", "pay");
            //创建该对象，调用request方法，得到返回的值
            YunlinRequest request = new YunlinRequest();
            request.requestPost(getApplicationContext(), map, Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int code) {
                    Log.i("pinsearch", "PinSearchPayActivity-->requestBackData-----PayOrder--->" + data);
                    // Only a 200 response moves on; other codes are just logged and timeouts are
                    // ignored, so the button stays disabled until the screen resumes.
                    if (code == 200) {
                        Message msg = new Message();
                        msg.obj = data;
                        // Hands the body to PayOrderhandler, which was created on the main thread
                        // and handles it on that thread's Looper.
                        PayOrderhandler.sendMessage(msg);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                }
            });
        }
    }
    //继续搜索接单者
    public void ContinueSearch(View view)
    {

        String data_login = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);

        UserLogin userdata_login = JsonUtil.fromJson(data_login,UserLogin.class);
        String access_token = null;
        if(userdata_login != null) {
            access_token = userdata_login.getAccess_token();
            //设置上传数据
            Map<String, String> map = null;
            map = new HashMap<String, String>();
            map.put("id", demandId);
            // Same request as PayOrder but with the retry action; the response is only logged, and
            // neither the button nor the countdown is changed.
            map.put("action", "retry");

            //创建该对象，调用request方法，得到返回的值
            YunlinRequest request = new YunlinRequest();
            request.requestPost(getApplicationContext(), map, Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int code) {
                    Log.i("pinsearch", "PinSearchOrdersActivity--->requestBackData-----ContinueSearch---->" + data);
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                }
            });
        }
    }
}
