/*
 * Shows the screen for a demand that has run out of time and lets the user retry it, cancel it, or
 * rate it. onCreate reads the demand id and a reason extra, and the reason picks which panel is
 * visible: the retry panel with the timeout icon, or the rating panel with the search-failed icon.
 * Each action reads the saved login JSON, takes its access token and posts an id plus an action
 * name to the "demand/action" endpoint. Each response callback wraps the raw body in a Message for
 * a Handler field. That Handler parses it and then either opens WaitTradeHallActivity or shows a
 * toast, and closes this screen.
 */
package com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PinSearchHistoryTimeOut extends AppCompatActivity {

    private static final String ACTION_PIN_SEARCH ="PinSearchLibrary_SearchAgain" ;
    ImageButton backup;
    TextView title;
    ImageView homeimgview;
    Button retry_orders_btn;
    Button submit_evaluate_btn;
    LinearLayout llayout_evaluate;
    /**
     * Sent as "id" in every request; it stays null when the starting Intent carries no "demandId"
     * extra.
     */
    String demandId;
    /**
     * Score sent with the "score" action: 10, 5 or 0 as set by the three rating rows. The default
     * 0 equals the bad-rating value, so submitting without tapping a row sends 0.
     */
    volatile int evaluate = 0;
    ImageView imgv_timeout;
    ImageView imgv_search_fail;
    TextView Tv_timeoutMsg;
    LinearLayout llayout_retry;
    String fromHistoryMsg;
    LinearLayout llayout_haopin;
    LinearLayout llayout_zhongpin;
    LinearLayout llayout_chapin;
    ImageView iv_haopin;
    ImageView iv_zhongpin;
    ImageView iv_chapin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the branches below, because they change visibility on fields
        // that only initView assigns; otherwise those fields would still be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_searchhistory_timeout);
        initView();
        Intent intent = getIntent();
        demandId = intent.getStringExtra("demandId");
        fromHistoryMsg =intent.getStringExtra("fromHistoryMsg");

        Log.i("jackjiao","PinSearchHistoryTimeOut----->onCreate()--->demandId:"+demandId+"------>fromHistoryMsg:"+fromHistoryMsg);

        // With no reason extra, or a value matching none of the three, the layout keeps its XML
        // defaults, except the rating panel that initView hides.
        if (fromHistoryMsg!=null){
            // PayTimeOut and AcceptTimeOut show the same retry panel and timeout icon, differing
            // only in the message text.
            if (fromHistoryMsg.equals("PayTimeOut")){
                llayout_retry.setVisibility(View.VISIBLE);
                Tv_timeoutMsg.setText(R.string.pay_timeout_msg);
                imgv_timeout.setVisibility(View.VISIBLE);
                imgv_search_fail.setVisibility(View.GONE);


            }else if (fromHistoryMsg.equals("AcceptTimeOut")){
                llayout_retry.setVisibility(View.VISIBLE);
                Tv_timeoutMsg.setText(R.string.accept_timeout_msg);
                imgv_timeout.setVisibility(View.VISIBLE);
                imgv_search_fail.setVisibility(View.GONE);

            }else if (fromHistoryMsg.equals("HandleTimeOut")){
                Tv_timeoutMsg.setText(R.string.handle_timeout_msg);
                llayout_evaluate.setVisibility(View.VISIBLE);
                llayout_retry.setVisibility(View.GONE);
                imgv_timeout.setVisibility(View.GONE);
                imgv_search_fail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up every view used later, makes the back button finish the activity, hides the home
     * button, and hides the rating panel until onCreate decides on it.
     */
    public void initView() {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("超时");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinSearchHistoryTimeOut.this.finish();
            }
        });
        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);

        Tv_timeoutMsg = findViewById(R.id.timeout_msg);
        retry_orders_btn = findViewById(R.id.retry_orders_btn);
        retry_orders_btn.setClickable(true);
        llayout_evaluate = findViewById(R.id.evaluate_llayout);
        llayout_evaluate.setVisibility(View.GONE);
        submit_evaluate_btn = findViewById(R.id.submit_evaluate);
        imgv_timeout = findViewById(R.id.imgv_timeout);
        imgv_search_fail = findViewById(R.id.imgv_search_fail);
        llayout_retry = findViewById(R.id.llayout_retry);
        llayout_haopin = findViewById(R.id.llayout_haopin);
        llayout_zhongpin = findViewById(R.id.llayout_zhongpin);
        llayout_chapin = findViewById(R.id.llayout_chapin);
        iv_haopin = findViewById(R.id.iv_haopin);
        iv_zhongpin = findViewById(R.id.iv_zhongpin);
        iv_chapin = findViewById(R.id.iv_chapin);

        // The three rating rows act like a radio group: each tap stores its score and gives only
        // its own icon the "choose" drawable, resetting the other two to "normal".
        llayout_haopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate = 10;
                iv_haopin.setBackgroundResource(R.drawable.high_praise_choose);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
            }
        });

        llayout_zhongpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate = 5;
                iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_choose);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
            }
        });

        llayout_chapin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate = 0;
                iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_choose);
            }
        });

    }

    @Override
    protected void onPostResume() {
        // Re-enables both buttons that RetryOrder and SubmitEvaluate disable, so a user coming
        // back to this screen can tap them again.
        super.onPostResume();
        retry_orders_btn.setClickable(true);
        submit_evaluate_btn.setClickable(true);
        Log.i("jackjiao","PinSearchHistoryTimeOut----->onPostResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Also re-enables retry when the activity becomes visible again after being stopped.
        retry_orders_btn.setClickable(true);

        Log.i("jackjiao","PinSearchHistoryTimeOut----->onStart()");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao","PinSearchHistoryTimeOut----->onStop()");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao","PinSearchHistoryTimeOut----->onDestroy()");

    }

    /**
     * Same retry request as RetryOrder, but it uses the id passed in rather than the field and
     * leaves the button state alone.
     */
    public void requestRetryOrders(String demandId){
        //在你注册完账号后，系统会为你分配一个access_token，你可以根据获取到的access_token，提交你的需求。
        String userlogin = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);

        UserLogin userLogin = JsonUtil.fromJson(userlogin, UserLogin.class);
        // Without a parsed login object there is no token, so the method returns before sending
        // anything.
        if (userLogin == null) {
            return;
        }
        String access_token = userLogin.getAccess_token();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action", "retry");
        YunlinRequest request = new YunlinRequest();
        // The callback does not touch views itself; it forwards the raw body to
        // RetrySearchhandler, which runs on the thread the Handler was created on, the activity's
        // main thread.
        request.requestPost(getApplicationContext(), params, Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String jsonData, int status) {
                Log.i("jackjiao", "SearchHistoryActivity--->requestBackData-----requestRetryOrders---->" + jsonData);
                Message msg = new Message();
                msg.obj = jsonData;
                RetrySearchhandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
            }
        });
    }

    /**
     * Click handler with the View signature Android uses for onClick methods named in a layout.
     */
    public void RetryOrder(View view) {
        // Disabled first to block repeat taps while the request is in flight. If the login check
        // below returns early, the button stays disabled until onStart or onPostResume enables it
        // again.
        retry_orders_btn.setClickable(false);
        //在你注册完账号后，系统会为你分配一个access_token，你可以根据获取到的access_token，提交你的需求。
        String userlogin = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);

        UserLogin userLogin = JsonUtil.fromJson(userlogin, UserLogin.class);
        if (userLogin == null) {
            return;
        }
        String access_token = userLogin.getAccess_token();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action", "retry");
        YunlinRequest request = new YunlinRequest();
        request.requestPost(getApplicationContext(), params, Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String jsonData, int status) {
                Log.i("jackjiao", "PinSearchHistoryTimeOut-->requestBackData-----RetryOrder--->" + jsonData);
                Message msg = new Message();
                msg.obj = jsonData;
                RetrySearchhandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler RetrySearchhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            final DemandAction demand = JsonUtil.fromJson(data, DemandAction.class);
            // If the body does not parse, nothing happens and this screen stays open.
            if (demand != null) {
                // Concatenating with "" turns the value into text, and a null object becomes
                // "null", which timeStamp2Date maps to "". These formatted times are only logged.
                String acceptTime = timeStamp2Date(demand.getAcceptTime() + "", "yyyy-MM-dd HH:mm:ss");
                String expireTime = timeStamp2Date(demand.getStatusExpireTime() + "", "yyyy-MM-dd HH:mm:ss");
                int status = demand.getStatus();
                int amount = demand.getAmount();
                String statusName = demand.getStatusName();
                String acceptDescription = demand.getAcceptDescription();
                String Id = demand.getId();

                Log.i("jackjiao", "PinSearchHistoryTimeOut--->requestBackData-----RetrySearchhandler--->" +
                        "AcceptTime:" + acceptTime + "--->StatusExpireTime:" + expireTime + "--->status:" + status
                        + "--->statusName:" + statusName +"--->acceptDescription:"+acceptDescription+"--->amount:"+amount);
                Intent intent = new Intent();
                intent.setClass(PinSearchHistoryTimeOut.this, WaitTradeHallActivity.class);
                // The next screen gets the full response JSON under "orderdata", and the id is
                // taken from the response rather than from the demandId field.
                intent.putExtra("orderdata", data);
                intent.putExtra("demandId", Id);
                startActivity(intent);
                // Finishing here keeps Back from returning to this timeout screen after the retry
                // went through.
                PinSearchHistoryTimeOut.this.finish();
            }
        }
    };

    /**
     * Unlike retry and rating, cancel does not disable any button before posting.
     */
    public void CancelOrder(View view) {
        //在你注册完账号后，系统会为你分配一个access_token，你可以根据获取到的access_token，提交你的需求。
        String userlogin = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);

        UserLogin userLogin = JsonUtil.fromJson(userlogin, UserLogin.class);
        if (userLogin == null) {
            return;
        }
        String access_token = userLogin.getAccess_token();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action", "cancel");
        YunlinRequest request = new YunlinRequest();
        request.requestPost(getApplicationContext(), params, Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String jsonData, int status) {
                Log.i("jackjiao", "PinSearchHistoryTimeOut--->requestBackData-----CancelOrder---->" + jsonData);
                Message msg = new Message();
                msg.obj = jsonData;
                CancelOrderhandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
            }
        });
    }

    //取消订单的返回值；
    @SuppressLint("HandlerLeak")
    public Handler CancelOrderhandler = new Handler() {
        // The screen closes in every case, after an error toast or with no toast, including when
        // the body cannot be parsed.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            DemandAction action = JsonUtil.fromJson(data, DemandAction.class);
            if (action!=null){
                int status = action.getStatus();
                // A status above 10 counts as an error: status 5 closes silently, while status 400
                // first shows the formatted timestamp and error text.
                if (status > 10) {
                    String error = action.getError();
                    long timestamp = action.getTimestamp();
                    Toast.makeText(getApplicationContext(), timeStamp2Date(timestamp + "", "yyyy-MM-dd HH:mm:ss") + "\n" + error, Toast.LENGTH_SHORT).show();
                }
            }

            PinSearchHistoryTimeOut.this.finish();

        }
    };

    /**
     * Treats the text as milliseconds since the epoch, since Date(long) takes milliseconds, and
     * formats it in the device's default time zone. For example, "1000" with the default pattern
     * gives "1970-01-01 00:00:01" in a UTC zone. Null, empty or "null" input gives "", and other
     * non-numeric text makes Long.valueOf throw NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        // A null or empty pattern falls back to the same pattern every caller in this class passes
        // explicitly.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long sv = Long.valueOf(seconds);
        return sdf.format(new Date(sv));
    }

    /**
     * Posts through requestEvaluatePost instead of requestPost, adding the stored score as text; a
     * middle rating sends value "5".
     */
    public void SubmitEvaluate(View view) {
        // Disabled to prevent duplicate ratings, and enabled again when the response arrives or
        // when onPostResume runs.
        submit_evaluate_btn.setClickable(false);
        //在你注册完账号后，系统会为你分配一个access_token，你可以根据获取到的access_token，提交你的需求。
        String userlogin = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);

        UserLogin userLogin = JsonUtil.fromJson(userlogin, UserLogin.class);
        if (userLogin == null) {
            return;
        }
        String access_token = userLogin.getAccess_token();

        Map<String, String> params = new HashMap<String, String>();
        params.put("id",demandId);
        params.put("action", "score");
        // The score goes out as its decimal string, so 10 becomes "10".
        params.put("value", evaluate+"");
        YunlinRequest request = new YunlinRequest();
        request.requestEvaluatePost(getApplicationContext(), params, Tool.requestUrl("demand/action"), access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String jsonData, int status) {
                Log.i("jackjiao", "PinSearchHistoryTimeOut----SubmitEvaluate---requestBackData---->" + jsonData);
                Message msg = new Message();
                msg.obj = jsonData;
                SubmitEvaluatehandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
            }
        });

    }

    @SuppressLint("HandlerLeak")
    public Handler SubmitEvaluatehandler = new Handler() {
        // Runs on the main thread for the same reason as RetrySearchhandler, so it can show toasts
        // and change the button.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;

            // Re-enabled before the result is checked, although both branches then finish the
            // activity.
            submit_evaluate_btn.setClickable(true);
            // Here the response body is compared as plain text: exactly "200" shows the completion
            // message, and any other body is shown as the toast text. The screen closes either
            // way.
            if (data.equals("200")) {
                Toast.makeText(getApplicationContext(), R.string.demand_6_complete, Toast.LENGTH_LONG).show();
                PinSearchHistoryTimeOut.this.finish();
            } else {
                Toast.makeText(getApplicationContext(),  data, Toast.LENGTH_LONG).show();
                PinSearchHistoryTimeOut.this.finish();
            }

        }
    };

}
