/*
 * Drives a sign-up screen where the user enters a phone number, asks for an SMS code, and submits
 * the number, code and password. Requesting a code starts a background countdown thread that
 * lowers the shared totaltime once a second and posts to handler, which redraws the code button on
 * the main thread. Network replies come back through YunlinRequest listener callbacks and are
 * forwarded as Message objects to backhandler or Exceptionhandler. A sign-up reply equal to "注册失败"
 * triggers requestStatus, which asks the server whether the number already exists.
 */
package com.selrorex.iosdev.yunlin.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.Tools.Tool;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    EditText registerphonepic;
    EditText registerpassword;
    EditText registerphone;
    Button phonebutton;

    /**
     * Seconds left in the SMS countdown; the countdown thread writes it and handler reads it on
     * the main thread.
     */
    int totaltime;

    //网络异常
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler()
    {
        // Receives an empty Message from the timeout callbacks and only calls the base
        // handleMessage, so a timeout shows nothing on this screen.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };
    /**
     * Created during field initialisation on the main thread, so this no-argument Handler is bound
     * to the main looper and lets the countdown thread update the button. It reads totaltime
     * rather than msg.arg1: at 59 the button shows "59", and at 0 it is enabled again with its
     * original caption.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(totaltime>0)
            {
                phonebutton.setText(""+totaltime);
            }else
            {
                phonebutton.setEnabled(true);
                phonebutton.setText("获取验证码");
            }
        }
    };

    //注册返回信息显示码 {
    @SuppressLint("HandlerLeak")
    public Handler backhandler = new Handler()
    {
        // msg.obj holds the raw sign-up reply, which is shown as a toast unchanged; only an exact
        // match of "注册失败" leads to the account-existence check.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String str=(String)msg.obj;
            Toast.makeText(getApplicationContext(),str,Toast.LENGTH_SHORT).show();
            if(str.equals("注册失败"))
            {
                requestStatus();
            }
        }
    };
    //注册返回信息显示码 }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register);
        initView();
    }

    public void initView() {
        registerphone= findViewById(R.id.registerphone);
        registerphonepic= findViewById(R.id.registerphonepic);
        registerpassword= findViewById(R.id.registerpassword);
        phonebutton = findViewById(R.id.phonebutton);

    }

    @Override
    protected void onPause() {
        // Passing 0, 0 removes the transition animation when this screen is left.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    public void loginAction(View v)
    {
        Intent intent = new Intent();
        intent.setClass(RegisterActivity.this, LoginActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public  void phoneImageAction(View v)
    {

        // 1.获取验证码 2.开启倒计时
        if (registerphone.getText().length() == 0) {
            //提示输入账号
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts before the request is sent, so the button is disabled at once. The
        // code reply is only logged.
        startTime();
        YunlinRequest request = new YunlinRequest();

        request.requestGet(getApplicationContext(), null, Tool.requestUrl("account/captcha/sms/" + registerphone.getText().toString()), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int requestcode) {
                Log.i("jackjiao", "data:" + data);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }

    /**
     * Counts down from 60 on a new thread. Each pass lowers totaltime, posts to handler, stops at
     * 0 and otherwise sleeps one second. The first post carries 59 and the one carrying 0 comes
     * about 59 seconds later. The button stays disabled until then, so a second tap cannot start
     * another thread.
     */
    public void startTime()
    {
        totaltime=60;
        phonebutton.setEnabled(false);
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                do {
                    try {
                        totaltime--;
                        Message msg = new Message();
                        msg.arg1 = totaltime;
                        handler.sendMessage(msg);
                        if(totaltime==0)break;
                        Thread.sleep(1000);
                    } catch (InterruptedException iex) {
                        iex.printStackTrace();
                    }
                } while (true);
            }
        };

        new Thread(runnable).start();

    }

    /*
        此方法主要用于检测用户的状态
     */
    public void requestStatus()
    {
        YunlinRequest request = new YunlinRequest();
        String results = "account/exists/"+registerphone.getText().toString();

        request.requestGet(RegisterActivity.this, null, Tool.requestUrl(results), null, new YunlinRequest.appYunlinRequestListener() {

            @Override
            public void requestBackData(String data, int requestcode) {

                // This is a substring test, so "false" anywhere in the reply shows the toast.
                // runOnUiThread shows it on the main thread whichever thread delivers the
                // callback.
                if (data.indexOf("false") != -1){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivity.this, "账号已经存在，请直接登陆", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
    /*
        注册账号实现逻辑
    */
    public void registerAction(View v)
    {
        // Phone, code and password are checked in that order, and the first empty one stops the
        // action with its own toast.
        if (registerphone.getText().length() == 0) {
            //提示输入账号
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (registerphonepic.getText().length() == 0) {
            //提示输入验证码
            Toast.makeText(this, "手机验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (registerpassword.getText().length() == 0) {
            //提示输入密码
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //创建PostMap对象
        Map<String, String> map = new HashMap<>();
        map.put("cellphone", registerphone.getText().toString());
        map.put("captcha", registerphonepic.getText().toString());
        map.put("password", registerpassword.getText().toString());
        //post请求
        YunlinRequest request = new YunlinRequest();
        // The reply string goes to backhandler as msg.obj, so the toast and any follow-up check
        // run on the main thread.
        request.requestPost(getApplicationContext(), map, Tool.requestUrl("account/signup"), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int requestcode) {

                //post返回注册信息
                Message msg=new Message();
                msg.obj=data;
                backhandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }
}
