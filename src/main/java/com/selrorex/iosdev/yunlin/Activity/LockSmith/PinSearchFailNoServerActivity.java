/*
 * Result screen for a search that found no server, carrying the demand id from the launching
 * intent and offering retry and cancel. RetryOrder and CancelOrder disable their button, then post
 * that id with the action "retry" or "cancel" to the demand/action path, using the access token
 * from the saved login record. A 200 reply goes to RetrySearchhandler, which opens
 * WaitTradeHallActivity with the reply and closes this screen, or to CancelOrderhandler, which may
 * show an error and then closes it. A failed request goes to Exceptionhandler, which re-enables
 * both buttons and shows the exception; onPostResume re-enables them too. RetryOrder_ and
 * CancelOrder_ instead broadcast a search-again action or simply close.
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
import android.widget.Button;
import android.widget.ImageButton;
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

public class PinSearchFailNoServerActivity extends AppCompatActivity {

    /**
     * Action of the broadcast sent by RetryOrder_; a receiver must register for this exact string
     * to get it.
     */
    private static final String ACTION_PIN_SEARCH = "PinSearchLibrary_SearchAgain";

    ImageButton backup;
    TextView title;
    Button cancel_orders_btn,retry_orders_btn;
    /**
     * Read from the launch intent in onCreate and sent as the "id" field of both actions; if the
     * intent lacks the extra it stays null and requests still go out.
     */
    private String demandId = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fail_noserver);
        initView();
        Intent it = getIntent();
        // orderdata is only logged; only demandId is kept.
        String orderdata = it.getStringExtra("orderdata");
        demandId = it.getStringExtra("demandId");
        Log.i("jackjiao","PinSearchFailNoServerActivity----->onCreate()" +
                        "--->orderdata:" + orderdata + "---->demandId:" + demandId);
    }

    public void initView()
    {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("结果");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        retry_orders_btn = findViewById(R.id.retry_orders);
        cancel_orders_btn = findViewById(R.id.cancel_orders);
        retry_orders_btn.setClickable(true);
        cancel_orders_btn.setClickable(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("jackjiao", "PinSearchFailNoServerActivity----->onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao", "PinSearchFailNoServerActivity----->onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao", "PinSearchFailNoServerActivity----->onDestroy()");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("jackjiao", "PinSearchFailNoServerActivity----->onPostResume()");
        // Runs on every return to the foreground, so a button left disabled by a non-200 reply or
        // a missing login works again once the user comes back.
        retry_orders_btn.setClickable(true);
        cancel_orders_btn.setClickable(true);
    }

    public void CancelOrder_(View v)
    {
        // finish only schedules the close, so the button is still disabled on the live view
        // afterwards.
        finish();cancel_orders_btn.setClickable(false);
    }

    /**
     * Asks whatever is registered for ACTION_PIN_SEARCH to search again; the intent carries no
     * extras and this screen stays open.
     */
    public void RetryOrder_(View v)
    {
        Intent it = new Intent();
        it.setAction(ACTION_PIN_SEARCH);
        sendBroadcast(it);
    }

    /**
     * The button is disabled first to block a second tap while the request is pending. A failed
     * request re-enables it; a non-200 reply or a missing login does not, except by onPostResume.
     */
    public void RetryOrder(View view)
    {
        retry_orders_btn.setClickable(false);
        String jsonstring = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        final UserLogin userlogin = JsonUtil.fromJson(jsonstring,UserLogin.class);

        if(userlogin != null)
        {
            String accessToken = userlogin.getAccess_token();
            Map<String, String> pushdata = new HashMap<>();
            pushdata.put("id",demandId);
            pushdata.put("action","retry");
            Log.i("jackjiao","PinSearchFailNoServerActivity-->RetryOrder--->" + demandId);

            retry_orders_btn.setClickable(false);
            new YunlinRequest().requestPost(
                    this.getApplicationContext(),
                    pushdata,Tool.requestUrl("demand/action"),accessToken,
                    new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int responseCode) {
                    Log.i("jackjiao","PinSearchFailNoServerActivity-->requestBackData-----RetryOrder--->" + data);
                    // Only a 200 reply moves on; any other code is silently ignored, and a failed
                    // request is shown.
                    if(responseCode == 200) {
                        Message msg = new Message();
                        msg.obj = data;
                        RetrySearchhandler.sendMessage(msg);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message msg = new Message();
                    msg.obj = e;
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    public void CancelOrder(View view)
    {
        String jsonstring = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        final UserLogin userlogin = JsonUtil.fromJson(jsonstring,UserLogin.class);
        // Disabled before the login check, so with no saved login the button stays disabled until
        // onPostResume.
        cancel_orders_btn.setClickable(false);
        if(userlogin != null)
        {
            String accessToken = userlogin.getAccess_token();
            Map<String, String> pushdata = new HashMap<>();
            pushdata.put("id",demandId);
            pushdata.put("action","cancel");
            Log.i("jackjiao","PinSearchFailNoServerActivity-->CancelOrder--->" + demandId);
            new YunlinRequest().requestPost(
                    this.getApplicationContext(),
                    pushdata,
                    Tool.requestUrl("demand/action"),
                    accessToken,
                    new YunlinRequest.appYunlinRequestListener() {
                        @Override
                        public void requestBackData(String data, int responseCode) {
                            Log.i("jackjiao","PinSearchHistoryTimeOut--->requestBackData-----CancelOrder---->" + data);
                            // As with retry, only a 200 reply is passed on; any other code leaves
                            // the screen open with the cancel button disabled.
                            if(responseCode == 200) {
                                Message msg = new Message();
                                msg.obj = data;
                                CancelOrderhandler.sendMessage(msg);
                            }
                        }
                        @Override
                        public void ConnectTimeoutCallBack(Exception e) {
                            Message msg = new Message();
                            msg.obj = e;
                            Exceptionhandler.sendMessage(msg);
                        }
            });
        }
    }

    /** A failed request is shown, and its button can be tapped again. */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            retry_orders_btn.setClickable(true);
            cancel_orders_btn.setClickable(true);
            // msg.obj is the exception from the failed request; its toString gives its class name
            // and message.
            Toast.makeText(PinSearchFailNoServerActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Handles a 200 retry reply. The accept and expiry times are formatted only for the log. What
     * is passed on is the raw reply JSON and the id taken from the reply, which shadows the
     * demandId field. Finishing after startActivity keeps this screen off the back stack.
     */
    @SuppressLint("HandlerLeak")
    public Handler RetrySearchhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strjson = (String)msg.obj;
            DemandAction demandaction = JsonUtil.fromJson(strjson,DemandAction.class);
            String AcceptTime = timeStamp2Date(demandaction.getAcceptTime() + "","yyyy-MM-dd HH:mm:ss");
            String StatusExpireTime = timeStamp2Date(demandaction.getStatusExpireTime() + "","yyyy-MM-dd HH:mm:ss");
            int status= demandaction.getStatus();
            int amount = demandaction.getAmount();
            String statusName = demandaction.getStatusName();
            String acceptDescription = demandaction.getAcceptDescription();

            String demandId = demandaction.getId();

            Log.i("jackjiao","PinSearchFailNoServerActivity--->requestBackData-----" +
                    "RetrySearchhandler--->AcceptTime:" + AcceptTime + "--->StatusExpireTime:" + StatusExpireTime + "--->status:" + status + "--->statusName:" + statusName +
            "--->acceptDescription:" + acceptDescription + "--->amount:" + amount);

            Intent it = new Intent();
            it.setClass(PinSearchFailNoServerActivity.this,WaitTradeHallActivity.class);
            it.putExtra("orderdata",strjson);
            it.putExtra("demandId",demandId);
            startActivity(it);
            PinSearchFailNoServerActivity.this.finish();
        }
    };

    /**
     * Handles a 200 cancel reply: when the reply's status is above 10 it toasts the formatted
     * reply timestamp and the error text; in every case the screen then closes.
     */
    @SuppressLint("HandlerLeak")
    public Handler CancelOrderhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strjson = (String)msg.obj;
            DemandAction demandaction = JsonUtil.fromJson(strjson,DemandAction.class);
            int status = demandaction.getStatus();
            if(status > 10)
            {
                String error = demandaction.getError();
                long timestamp = demandaction.getTimestamp();
                String statusExpireTime = timeStamp2Date(timestamp + "","yyyy-MM-dd HH:mm:ss");
                Toast.makeText(getApplicationContext(),statusExpireTime + "\n" + error,Toast.LENGTH_SHORT).show();
            }
            PinSearchFailNoServerActivity.this.finish();
        }
    };

    /**
     * The value goes to Date(long), which counts milliseconds since the epoch: "1500" is 1.5
     * seconds in, shown as 1970-01-01 00:00:01 when the default zone is UTC. Returns "" for null,
     * "" or "null"; the last covers a null reference concatenated with "", which gives the text
     * null. A null or empty format falls back to yyyy-MM-dd HH:mm:ss, and a non-numeric value
     * makes Long.valueOf throw NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }
}
