/*
 * Polls the server for the outcome of a PIN lookup order. onCreate reads the order id and car
 * details from the launching intent, then starts a Timer that calls requestData on its own thread.
 * Each 200 response goes through runHandler to dealTheBackData on the main thread. A "-1" status
 * opens PinSearchFailActivity and a "1" status opens PinSearchSuccessAct; both stop the timer and
 * finish, and any other status leaves polling running. A connection exception goes through
 * Exceptionhandler, which stops polling and shows an error toast.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Model.PinQuery;
import com.selrorex.iosdev.yunlin.NetData.PinCarModel;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.net.ConnectException;
import java.util.Timer;
import java.util.TimerTask;

public class PinSearchingActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    private Timer timer;
    ImageView homeimgview;
    String pinqueryorderid;
    String carName;
    String carVIN;
    @SuppressLint("HandlerLeak")
    private Handler runHandler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            String data = (String)message.obj;
            dealTheBackData(data);
        }
    };

    /**
     * Only two status values end the polling: "-1" leads to the fail screen, and "1" leads to the
     * success screen with the raw JSON passed on as "pinquery". Any other status returns without
     * effect, and the timer polls again. getStatus must not return null, because equals is called
     * on it.
     */
    private void dealTheBackData(String data) {
        PinQuery pinqueryobject =  JsonUtil.fromJson(data,PinQuery.class);
        if(pinqueryobject.getStatus().equals("-1")){
            // Stopping first keeps the timer from sending another request after this activity has
            // finished.
            stopTimer();
            Intent failintent = new Intent();
            failintent.setClass(PinSearchingActivity.this,PinSearchFailActivity.class);
            startActivity(failintent);
            finish();
        }else if(pinqueryobject.getStatus().equals("1")){
            stopTimer();
            Intent successintent = new Intent();
            successintent.putExtra("pinquery",data);
            successintent.putExtra("carName",carName);
            successintent.putExtra("carVIN",carVIN);
            successintent.setClass(PinSearchingActivity.this,PinSearchSuccessAct.class);
            startActivity(successintent);
            finish();

        }
    }

    PinCarModel pincarmodel;
    PinQuery pinqueryobject;
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message message){
            super.handleMessage(message);
            stopTimer();
            TastyToast.makeText(PinSearchingActivity.this,""+message.obj.toString(),TastyToast.LENGTH_LONG,TastyToast.ERROR);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        initView();
        Intent carintent = getIntent();
        String pinquery = carintent.getStringExtra("pinquery");
        pinqueryorderid = carintent.getStringExtra("pinqueryorderid");
        carName = carintent.getStringExtra("carName");
        carVIN = carintent.getStringExtra("carVIN");
        Log.i("jackjiao","PinSearchingActivity--->onCreate----->pinqueryorderid:"+pinqueryorderid);
        String carobjectStr = carintent.getStringExtra("pincarobject");
        pinqueryobject = JsonUtil.fromJson(pinquery,PinQuery.class);
        pincarmodel = JsonUtil.fromJson(carobjectStr,PinCarModel.class);
        //开启定时器
        startTimer();
    }

    /**
     * Calling stopTimer first means a second call replaces the timer instead of adding another
     * one. The first poll runs 1.5 seconds after start, and later polls follow with 10 seconds
     * between runs.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestData();
            }
        },1500,10000);
    }

    /**
     * Setting the field to null makes repeated calls harmless, as when a final status stops the
     * timer and onDestroy runs later.
     */
    private void stopTimer() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
    /**
     * Runs on the Timer thread. With no saved login string it sends nothing, and the next tick
     * tries again. For order id "123" the path is "pin/query/order/123" before Tool.requestUrl
     * builds the full URL. Responses other than 200 are dropped. Only a ConnectException in the
     * timeout callback reaches Exceptionhandler; other exceptions leave polling running.
     */
    public void requestData(){
        Context context = getApplicationContext();
        String usermessage = SpUtils.getString(context,"yunlinloginmessage",null);
        if(usermessage != null){
            UserLogin  userLogin = JsonUtil.fromJson(usermessage,UserLogin.class);
            String access_token = userLogin.getAccess_token();
            String url = "pin/query/order/"+pinqueryorderid;
            YunlinRequest yunlinRequest = new YunlinRequest();
            yunlinRequest.requestGet(PinSearchingActivity.this,null, Tool.requestUrl(url),access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data,int resultCode) {
                    Log.i("jackjiao","PinSearchingActivity--->requestData--->requestBackData--->data:"+data);
                    if(resultCode == 200){
                        Message dmes = new Message();
                        dmes.obj = data;
                        runHandler.sendMessage(dmes);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    if(e instanceof ConnectException){
                        Message message = new Message();
                        String timeoutstring = getResources().getString(R.string.network_timeout_exception);
                        message.obj = timeoutstring;
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("查询中");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PinSearchingActivity.this.finish();
            }
        });
        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the timer thread would keep polling after the back button closes the
        // screen.
        stopTimer();
    }
}
