/*
 * Acts as the launch screen. It switches the window to immersive full screen, creates and
 * registers the pay and share WeChat API objects kept on App, starts crash reporting, and then
 * picks the next screen. If shared preferences hold a stored login under "yunlinloginmessage", a
 * delayed message to myHandler opens MainActivity after 1.5 seconds; otherwise LoginActivity opens
 * at once. loginDefault is a separate path: when nothing is stored, it signs in with fixed
 * credentials, saves the reply and credentials, and opens MainActivity.
 */
package com.selrorex.iosdev.yunlin.Main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class StartUpActivity extends AppCompatActivity {

    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * The "what" codes for myHandler. 101 opens MainActivity and 111 opens LoginActivity.
     */
    public static final int MESSAGE_TYPE_APP_INIT_COMPLETE = 101;
    public static final int MESSAGE_TYPE_APP_GOTO_LOGIN = 111;

    private View mFlayoutContentView;
    /**
     * Must exist before gotoLoginOrmain runs, because that method posts to it; onPostCreate
     * creates one only if it is still null.
     */
    private myHandler mMainHandler = null;
    /**
     * App ids passed to createWXAPI and registerApp for the pay and share API objects.
     */
    private static final String WePay_AppID    = "WECHAT_PAY_APP_ID";
    private static final String WeShare_AppID  = "WECHAT_SHARE_APP_ID";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        Log.i("jackjiao", "StartUpActivity--->onCreate()");
        // These flags hide the status and navigation bars and lay the content out as if they were
        // absent. IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the flags.
        mFlayoutContentView = findViewById(R.id.fullscreen_content_flayout);
        //请求全屏使用
        mFlayoutContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        //微信登录注册初始化
        //微信登录操作 {
        App.payWxApi = WXAPIFactory.createWXAPI(this, WePay_AppID);
        App.payWxApi.registerApp(WePay_AppID);
        //微信登录注册初始化微信分享
        App.shareWxApi = WXAPIFactory.createWXAPI(this, WeShare_AppID);
        App.shareWxApi.registerApp(WeShare_AppID);
        //微信登录操作 }

        if (mMainHandler == null) {
            mMainHandler = new myHandler();
        }
        // 注册时申请的APPID
        CrashReport.initCrashReport(this, "BUGLY_APP_ID", true);
        // Runs after mMainHandler is assigned, since the stored-login branch posts a delayed
        // message to it.
        gotoLoginOrmain();
    }

    //默认登陆系统
    private void loginDefault(){
        // A null value means no login has been stored yet, and only then is the sign-in request
        // sent.
        String ct = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        if(ct == null){
            Map<String, String> map = new HashMap<>();
            map.put("username", "DEFAULT_USERNAME");
            map.put("password", "DEFAULT_PASSWORD");

            YunlinRequest request = new YunlinRequest();
            request.requestPost(getApplicationContext(), map, Tool.requestUrl("oauth/signIn"), null, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int requestcode) {

                    Log.i("jackjiao","loginDefault-------->"+data);
                    // Success is detected by the substring "access_token" in the raw reply. Any
                    // other reply, and any timeout, leaves this screen open with nothing shown.
                    if (data.indexOf("access_token") != -1){
                        //成功获取TOKEN
                        UserLogin userLogin = JsonUtil.fromJson(data , UserLogin.class);
                        String access_token = userLogin.getAccess_token();
                        // The whole JSON reply is stored under the key that gotoLoginOrmain
                        // checks, so the next launch takes the stored-login branch.
                        SpUtils.putString(getApplicationContext(), "yunlinloginmessage",data);

                        SpUtils.putString(getApplicationContext(),"yunlinuserpassword","DEFAULT_PASSWORD");
                        SpUtils.putString(getApplicationContext(),"yunlinuserphone","DEFAULT_USERNAME");
                        // finish() before startActivity still launches MainActivity. finish() only
                        // schedules this activity to close.
                        finish();
                        Intent intent = new Intent(StartUpActivity.this,MainActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                }
            });
        }else{
            //自动登陆功能
            finish();
            startActivity(new Intent(StartUpActivity.this,MainActivity.class));
        }
    }

    public void gotoLoginAction()
    {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the
        // task, and the finish() call after startActivity closes this launch screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(StartUpActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    /* gotoLoginOrmain() :判断是否已经登陆 {*/
    private void gotoLoginOrmain(){
        String ct = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        // With a stored login, this screen stays up for 1500 ms before MainActivity opens; without
        // one, LoginActivity opens with no delay.
        if(ct != null){
            //自动登陆功能
            mMainHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_APP_INIT_COMPLETE,1500);
        }else{
            gotoLoginAction();
        }
    }
    /* gotoLoginOrmain() :判断是否已经登陆 }*/
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.i("jackjiao", "--->onPostCreate");
        if (mMainHandler == null) {
            mMainHandler = new myHandler();
        }
    }

    /**
     * 处理登陆检测消息
     */
    private class myHandler extends Handler {
        /**
         * Runs on the main thread, since it is constructed there with the no-argument Handler
         * constructor. Each known what code starts its target activity and then finishes this one,
         * so Back does not return to the launch screen. Any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_TYPE_APP_GOTO_LOGIN:
                    //跳转到登陆界面
                    Intent intent = new Intent();
                    intent.setClass(StartUpActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case MESSAGE_TYPE_APP_INIT_COMPLETE:
                    //跳转到主界面
                    Intent intent1 = new Intent();
                    intent1.setClass(StartUpActivity.this,MainActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
