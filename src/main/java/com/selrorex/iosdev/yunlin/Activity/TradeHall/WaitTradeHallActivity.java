/*
 * Shows a waiting screen with a minute:second countdown while a demand waits to be accepted, then
 * moves to another screen depending on what happens first. onCreate takes the deadline either from
 * a "TimeRemain" extra (when "fromHistory" is set) or from the expire time inside the "orderdata"
 * JSON. It stores the deadline as an absolute terminateTime and starts a CountDownTimer whose end
 * opens the no-server page. onStop drops that timer and onPostResume rebuilds it from
 * terminateTime, so the countdown stays tied to the wall clock while the screen is in the
 * background. Two handlers turn push messages and a demand lookup into navigation to a confirm,
 * result or fail page, and a broadcast finishes the screen.
 */
package com.selrorex.iosdev.yunlin.Activity.TradeHall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchFailActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchFailNoServerActivity;
import com.selrorex.iosdev.yunlin.Activity.LockSmith.PinSearchResultActivity;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchConfirmOrderAct;
import com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary.PinSearchFailActs;
import com.selrorex.iosdev.yunlin.NetData.DemandAction;
import com.selrorex.iosdev.yunlin.NetData.DemandResult;
import com.selrorex.iosdev.yunlin.NetData.SearchPathForm;
import com.selrorex.iosdev.yunlin.NetData.TradeHallBackMessage;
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

public class WaitTradeHallActivity extends AppCompatActivity {
    /**
     * Action string that the receiver registered in onCreate listens for; a broadcast with it
     * closes this screen.
     */
    private static final String ACTION_FINISH_WAITING = "ACT_FINISH_WAITTING";
    TradeHallBackMessage backmessage;
    /**
     * java.util.Timer started by initTimer; stopTimer cancels it, and so does uihandler once it
     * shows the action sheet.
     */
    Timer timer;
    String orderdata;
    TextView title;
    TextView lasttime;
    /**
     * Id of the demand being waited on; it is compared against the target of incoming push
     * messages and forwarded to the no-server page.
     */
    volatile String demandId;
    /**
     * Remaining time in whole seconds, counted down by initTimer; totaltimeLong holds the same
     * span in milliseconds for the CountDownTimer.
     */
    volatile int totaltime;
    int progressCount;
    volatile long totaltimeLong;
    /**
     * Wall-clock deadline in milliseconds (now plus the remaining span at creation); onPostResume
     * derives the time left from it instead of from a stored count.
     */
    private volatile long terminateTime;
    /**
     * Number of push messages handled by uihandler; only the first one (count == 1) is acted on.
     */
    volatile int count = 0;
    /**
     * Null whenever no countdown is running: onStop and onDestroy cancel and clear it, and
     * onPostResume builds a new one only when it is null.
     */
    private CountDownTimer countDownTimers;
    private SearchPathForm searchPathForm;
    private mbroadcastReceiver mBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waittradehall);
        count = 0;
        Log.i("devlog", "WaitTradeHallActivity----->onCreate(Bundle)");
        initView();
        Boolean fromHistory = getIntent().getBooleanExtra("fromHistory", false);
        // -1 is the default when the extra is missing; with fromHistory set this puts
        // terminateTime in the past, so onPostResume finds no time left and opens the no-server
        // page.
        long timeRemain = getIntent().getLongExtra("TimeRemain", -1);
        if (fromHistory) {
            demandId = getIntent().getStringExtra("demandId");
            // The cast applies before the division, so the long is narrowed to int first; for
            // example, 125000 ms gives 125 seconds.
            totaltime = (int) timeRemain / 1000;
            Log.i("devlog", "WaitTradeHallActivity----->onCreate(Bundle)--fromHistory-->timeRemain:" + timeRemain + "---->demandId:" + demandId + "---->totaltime:" + totaltime);

            totaltimeLong = timeRemain;
            // orderdata is not read on this path, so it stays null and gotoNoServerPage forwards a
            // null "orderdata" extra.
            terminateTime = System.currentTimeMillis() + totaltimeLong;
            countDownTimers = new CountDownTimer(totaltimeLong, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("devlog", "WaitTradeHallActivity--->CountDownTimer--->onTick--->millisUntilFinished:" + millisUntilFinished + "--->TimeRemaining: " + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    // Minutes are not wrapped at 60: 125000 ms shows "02:05", and 3700000 ms shows
                    // "61:40".
                    lasttime.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));

                }

                @Override
                public void onFinish() {
                    gotoNoServerPage();
                    Log.i("devlog", "WaitTradeHallActivity--->CountDownTimer--->onFinish");
                }
            };
            countDownTimers.start();
        } else {

            orderdata = getIntent().getStringExtra("orderdata");
            DemandAction demandAction = JsonUtil.fromJson(orderdata, DemandAction.class);
            // The expire time is treated as epoch milliseconds, so the remaining span is that time
            // minus the current time; an expiry already in the past gives a negative span.
            long timeRemaining = demandAction.getStatusExpireTime() - System.currentTimeMillis();
            demandId = demandAction.getId();
            totaltime = (int) timeRemaining / 1000;
            Log.i("devlog", "WaitTradeHallActivity----->onCreate(Bundle)---->expire:" + timeRemaining + "---->demandId:" + demandId + "--------->orderdata:" + orderdata + "---->totaltime:" + totaltime);
            totaltimeLong = timeRemaining;
            terminateTime = System.currentTimeMillis() + totaltimeLong;
            countDownTimers = new CountDownTimer(totaltimeLong, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("devlog", "WaitTradeHallActivity--->CountDownTimer--->onTick--->millisUntilFinished:" + millisUntilFinished + "--->TimeRemaining: " + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    lasttime.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));

                }

                @Override
                public void onFinish() {
                    gotoNoServerPage();
                    Log.i("devlog", "WaitTradeHallActivity--->CountDownTimer--->onFinish");
                }
            };
            countDownTimers.start();
        }
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        mBroadcastReceiver = new mbroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FINISH_WAITING);
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("devlog", "WaitTradeHallActivity----->onPostResume()--->terminateTime:" + timeStamp2Date(terminateTime + "", "yyyy-MM-dd HH:mm:ss"));
        // The countdown is cancelled in onStop, so restart it with whatever time is left
        long timeRemaining = terminateTime - System.currentTimeMillis();
        if (timeRemaining > 0) {
            // After onCreate the timer built there is still set, so the first resume keeps it; a
            // new one is made with the time still left only after onStop has cleared it.
            if (countDownTimers == null) {
                countDownTimers = new CountDownTimer(timeRemaining, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.i("devlog", "WaitTradeHallActivity--->CountDownTimer--->onTick--->millisUntilFinished:" + millisUntilFinished + "--->TimeRemaining: " + String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                        lasttime.setText(String.format("%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));

                    }

                    @Override
                    public void onFinish() {
                        gotoNoServerPage();
                        Log.i("devlog", "WaitTradeHallActivity--->CountDownTimer--->onFinish");
                    }
                };
                countDownTimers.start();
            }
        } else {
            // The deadline passed while the screen was stopped, or was never in the future, so the
            // no-server page opens without any countdown.
            gotoNoServerPage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("devlog", "WaitTradeHallActivity----->onSaveInstanceState(Bundle)");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("devlog", "WaitTradeHallActivity----->onRestoreInstanceState(Bundle)");
    }

    /**
     * Built with the no-argument constructor during activity construction, so it runs messages on
     * the main thread's looper; initSingalRequest posts each raw push payload here as msg.obj.
     */
    @SuppressLint("HandlerLeak")
    public Handler uihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            // The counter rises before any check, so if the first message is not an ACCEPT, every
            // later message is ignored, including an ACCEPT.
            count++;
            Gson gson = new Gson();
            SearchPathForm mForm = gson.fromJson(data, new TypeToken<SearchPathForm>() {
            }.getType());
            String target = mForm.getTarget();
            String action = mForm.getAction();
            Log.i("devlog", "WaitTradeHallActivity----->uihandler--->action:" + action + "--->count:" + count + "---->demandId:" + demandId + "---->target:" + target);
            // An ACCEPT aimed at this demand opens the confirm page at once, passing the amount,
            // minute, explain and demand id carried in the message content.
            if (action.equals("ACCEPT") && target.equals(demandId) && count == 1) {
                // This local shadows the field; the forwarded id comes from the message content,
                // not from the field that was matched.
                String demandId = mForm.getContent().getDemandId();
                int amount = mForm.getContent().getAmount();
                int minute = mForm.getContent().getMinute();
                String explain = mForm.getContent().getExplain();
                Intent intent = new Intent();
                intent.setClass(WaitTradeHallActivity.this, PinSearchConfirmOrderAct.class);
                intent.putExtra("amount", amount);
                intent.putExtra("minute", minute);
                intent.putExtra("explain", explain);
                intent.putExtra("demandId", demandId);
                startActivity(intent);
                finish();
            } else if (action.equals("ACCEPT") && !target.equals(demandId) && count == 1) {
                final String demandId = mForm.getContent().getDemandId();
                final int amount = mForm.getContent().getAmount();
                final int minute = mForm.getContent().getMinute();
                final String explain = mForm.getContent().getExplain();
                new AlertView.Builder()
                        .setContext(WaitTradeHallActivity.this)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle(getResources().getString(R.string.order_accepted) + " ")
                        .setMessage("评估时间：" + minute + "\n" + "需要狗粮：" + amount + "\n" + "商家留言：" + explain)
                        .setDestructive("OK", "Cancel")
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(WaitTradeHallActivity.this, PinSearchConfirmOrderAct.class);
                                    intent.putExtra("amount", amount);
                                    intent.putExtra("minute", minute);
                                    intent.putExtra("explain", explain);
                                    intent.putExtra("demandId", demandId);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        })
                        .build()
                        .show();

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }
    };

    /**
     * Returns "" for null, empty or "null" input and falls back to yyyy-MM-dd HH:mm:ss when format
     * is missing. The string is parsed as milliseconds since the epoch, as onPostResume passes
     * terminateTime; a non-numeric string makes Long.valueOf throw NumberFormatException.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) format = "yyyy-MM-dd HH:mm:ss";
        // The value is read as an instant in the device time zone; the countdowns format their
        // remaining milliseconds as minutes and seconds themselves.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    /**
     * Reads the "data" and "demandId" extras and works out the time left before expiry, but only
     * to log it; it stores nothing besides orderdata and demandId.
     */
    public void getData() {
        Intent intent = getIntent();
        orderdata = intent.getStringExtra("data");
        demandId = intent.getStringExtra("demandId");
        Long expire = Long.valueOf(JsonUtil.fromJson(orderdata, DemandAction.class).getStatusExpireTime()) - System.currentTimeMillis();
        Log.i("devlog", "WaitTradeHallActivity----->onCreate(Bundle)--->getData()-->orderdata:" + orderdata + "--->demandId:" + demandId + "--->" + expire);
    }

    public void initView() {
        title = findViewById(R.id.mytitlename);
        lasttime = findViewById(R.id.lasttime);

        title.setText("查询");
    }

    public void gotoNextPage(String data) {
    }

    /**
     * Ticks every second with no initial delay on a background thread, decrementing totaltime
     * before showing it, so a start of 125 first shows "02:04". Reaching 00:00 calls stopTimer,
     * which opens the no-server page. Label updates are posted to the UI thread because the task
     * does not run there.
     */
    public void initTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                totaltime = totaltime - 1;
                progressCount++;
                int minute = totaltime / 60;
                int second = totaltime % 60;
                if (minute == 0 && second == 0) {
                    stopTimer();
                } else {
                    WaitTradeHallActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lasttime.setText((minute >= 10 ? minute + "" : "0" + minute) + ":" + (second >= 10 ? second + "" : "0" + second));
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * Cancels and clears the timer, then always leaves for the no-server page, so calling it also
     * ends this screen.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        gotoNoServerPage();
    }


    /**
     * Needs the saved login JSON under "yunlinloginmessage", whose id opens the push stream. Each
     * payload is wrapped in a Message and sent to uihandler, so parsing and navigation happen on
     * the main thread.
     */
    public void initSingalRequest() {
        String userlogin = SpUtils.getString(this, "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(userlogin, UserLogin.class);
        String id = userLogin.getId();
        SingalRequest.getInstance().shareConnectRequestManager(Tool.requestSignalRUrl(), id, getApplicationContext(), new SingalRequest.appYunlinSingalRequestStreamListener() {
            @Override
            public void requestBackSingal(String data) {
                Log.i("devlog", "WaitTradeHallActivity---->initSingalRequest--->requestBackSingal--->" + data);
                Message message = new Message();
                message.obj = data;
                uihandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches demand/{demandId} with the saved access token and hands the response body to
     * ShowResulthandler. The timeout callback is empty, so on a timeout nothing is shown and the
     * screen keeps waiting.
     */
    public void requestResult(String demandId) {
        String userlogin = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(userlogin, UserLogin.class);
        String token = userLogin.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();
        yunlinRequest.requestGet(getApplicationContext(), null, Tool.requestUrl("demand/" + demandId), token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int status) {
                Log.i("devlog", "WaitTradeHallActivity----->requestResult--->data:" + data);
                Message message = new Message();
                message.arg1 = 0;
                message.obj = data;
                ShowResulthandler.sendMessage(message);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception exception) {

            }
        });
    }

    /**
     * Picks the next page from handleStatus: above zero opens the result page, and zero or below
     * opens the fail page. Both get the raw response as "result", and this screen finishes.
     */
    @SuppressLint("HandlerLeak")
    public Handler ShowResulthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            DemandResult demandResult = JsonUtil.fromJson(data, DemandResult.class);
            int handleStatus = demandResult.getHandleStatus();
            if (handleStatus > 0) {
                Intent intent = new Intent();
                intent.setClass(WaitTradeHallActivity.this, PinSearchResultActivity.class);
                intent.putExtra("result", data);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(WaitTradeHallActivity.this, PinSearchFailActs.class);
                intent.putExtra("result", data);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * The data argument is not used and this screen is not finished, so it stays on the back stack
     * under the fail page.
     */
    public void gotoNextErrorPage(String data) {
        Intent intent = new Intent();
        intent.setClass(this, PinSearchFailActivity.class);
        startActivity(intent);
    }

    /**
     * Reached from the countdown's end, from onPostResume when no time is left, and from
     * stopTimer; it finishes this screen after starting the next one.
     */
    public void gotoNoServerPage() {
        Intent intent = new Intent();
        intent.setClass(WaitTradeHallActivity.this, PinSearchFailNoServerActivity.class);
        intent.putExtra("orderdata", orderdata);
        intent.putExtra("demandId", demandId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("devlog", "WaitTradeHallActivity----->onPostCreate(Bundle)");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("devlog", "WaitTradeHallActivity----->onStart()");
    }

    /**
     * Cancelling here stops ticks while the screen is hidden; onPostResume then rebuilds the
     * countdown from terminateTime.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimers != null) {
            countDownTimers.cancel();
            countDownTimers = null;
        }
        Log.i("devlog", "WaitTradeHallActivity----->onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimers != null) {
            countDownTimers.cancel();
            countDownTimers = null;
        }
        unregisterReceiver(mBroadcastReceiver);
        Log.i("devlog", "WaitTradeHallActivity----->onDestroy()");
    }
    /**
     * Closes the screen when the finish action arrives; the filter set up in onCreate holds only
     * that one action, so no other action reaches this receiver.
     */
    public class mbroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_FINISH_WAITING)) {
                finish();
            }
        }
    }
}
