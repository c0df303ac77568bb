/*
 * Drives a password-reset screen where the user requests an SMS code for a phone number and then
 * submits the code with a new password and its confirmation. Requesting a code starts a 60-second
 * countdown in which a background thread posts to handler, which redraws the code button.
 * resetPwdAction validates the input, makes the reset button unclickable and posts the form. The
 * reply reaches backhandler and timeouts reach Exceptionhandler, and both of these, like
 * onPostResume, make the button clickable again. A reply of exactly "200" shows a success toast
 * and returns to LoginActivity.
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

import com.bigkoo.alertview.AlertView;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends AppCompatActivity {

    EditText registeredphonepic;
    EditText newpassword;
    EditText restpwdconfirm;
    EditText registeredphone;
    Button phonebutton;
    Button resetpwdBtn;
    Button cancelBtn;

    /**
     * Seconds left in the code countdown, written by the countdown thread and read on the main
     * thread by handler.
     */
    int totaltime;

    /**
     * Bound to the main looper because it is created during field initialisation on the main
     * thread. It reads totaltime rather than msg.arg1. Once totaltime reaches 0, it enables
     * phonebutton and restores its caption from the string resource.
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
                phonebutton.setText(R.string.resetpwd_phonebtncode);
            }
        }
    };


    //重置密码操作 {
    @SuppressLint("HandlerLeak")
    public Handler backhandler = new Handler()
    {
        // Makes the reset button clickable again first, so the user can retry whatever the
        // outcome. The reply in msg.obj is compared with "200" exactly. Any other text, such as a
        // server error message, is shown unchanged as the message of an action-sheet alert.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            //设置点击可用
            resetpwdBtn.setClickable(true);
            String str=(String)msg.obj;
            if(str.equals("200"))
            {
                //重置密码成功操作
                TastyToast.makeText(ResetPwdActivity.this,
                        ""+ResetPwdActivity.this.getResources().getString(R.string.change_pwd_succeed),
                        TastyToast.LENGTH_LONG, TastyToast.INFO);
                //跳转到登陆界面登陆
                gotoLoginAction();
            }else
            {
                new AlertView.Builder().setContext(ResetPwdActivity.this)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle(ResetPwdActivity.this.getResources().getString(R.string.search_fail_title))
                        .setMessage(str)
                        .setCancelText("OK")
                        .build()
                        .show();
            }
        }
    };
    //重置密码操作 }

    //网络异常
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        // Also makes the reset button clickable again. A toast appears only when msg.obj is set:
        // resetPwdAction's timeout passes text from Tool.failureText. The code request and
        // requestStatus send an empty Message, which only restores the button.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            resetpwdBtn.setClickable(true);
            if(msg.obj != null){
                TastyToast.makeText(ResetPwdActivity.this,
                        ""+msg.obj.toString(),
                        TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_resetpwd);
        initView();
    }

    public void initView() {


        registeredphone = findViewById(R.id.registeredphone);
        registeredphonepic = findViewById(R.id.registeredphonepic);
        newpassword = findViewById(R.id.newpassword);
        // The confirmation field is found under the id newpwdconfirm and kept in restpwdconfirm.
        restpwdconfirm = findViewById(R.id.newpwdconfirm);

        phonebutton = findViewById(R.id.phonebutton);
        resetpwdBtn = findViewById(R.id.resetpwd);
        resetpwdBtn.setClickable(true);
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setClickable(true);


    }

    @Override
    protected void onPause() {
        // Passing 0, 0 removes the transition animation when this screen is left.
        overridePendingTransition(0, 0);
        super.onPause();
        Log.i("jackjiao", "ResetPwdActivity---->onPause()");
    }

    @Override
    protected void onPostResume() {
        // Running on every resume, this leaves the reset button clickable when the user comes
        // back, even if a request was still pending when they left.
        super.onPostResume();
        resetpwdBtn.setClickable(true);
        Log.i("jackjiao", "ResetPwdActivity---->onPostResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("jackjiao", "ResetPwdActivity---->onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao", "ResetPwdActivity---->onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao", "ResetPwdActivity---->onDestroy()");
    }

    /**
     * An empty number shows the resource toast and returns before any countdown starts. Otherwise
     * the countdown starts before the code request is sent. The reply is only logged, and a
     * timeout reaches Exceptionhandler with no text.
     */
    public  void phoneImageAction(View v)
    {

        // 1.获取验证码 2.开启倒计时
        if (registeredphone.getText().length() == 0) {
            //提示输入账号
            Toast.makeText(this, R.string.resetpwd_toast_phonenumnull, Toast.LENGTH_LONG).show();
            return;
        }
        startTime();
        YunlinRequest request = new YunlinRequest();

        request.requestGet(getApplicationContext(), null, Tool.requestUrl("account/captcha/sms/" + registeredphone.getText().toString()), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int requestcode) {
                Log.i("jackjiao", "ResetPwdActivity---->phoneImageAction--->data:" + data);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
        });
    }

    /**
     * Counts from 60 on a new thread. Each pass lowers totaltime, posts to handler, stops at 0 and
     * otherwise sleeps one second. The posts carry 59 first and 0 last, about 59 seconds later,
     * when handler enables the button again. Until then the button is disabled, so no second
     * countdown thread can start.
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
        验证成功跳转到登陆界面
    */
    public void gotoLoginAction()
    {
        Intent intent = new Intent();
        // If LoginActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes every activity
        // above it, this screen included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(ResetPwdActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /*
        此方法主要用于检测用户的状态
     */
    public void requestStatus()
    {
        YunlinRequest request = new YunlinRequest();
        String results = "/account/exists/"+registeredphone.getText().toString();
        request.requestGet(ResetPwdActivity.this, null, Tool.requestUrl(""), null, new YunlinRequest.appYunlinRequestListener() {

            @Override
            public void requestBackData(String data, int requestcode) {

                // Any occurrence of "false" in the GET reply shows the toast. A timeout reaches
                // Exceptionhandler with no text, which only makes the reset button clickable
                // again.
                if (data.indexOf("false") != -1){
                    Toast.makeText(ResetPwdActivity.this, "账号已经存在，请直接登陆", Toast.LENGTH_SHORT).show();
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
        重置密码实现逻辑
    */
    public void resetPwdAction(View v)
    {
        // Each check shows a warning TastyToast and returns, so only the first failing rule is
        // reported per tap.
        if (registeredphone.getText().length() == 0) {
            //提示输入账号
            TastyToast.makeText(ResetPwdActivity.this,
                            ""+ResetPwdActivity.this.getResources().getString(R.string.resetpwd_toast_phonenumnull),
                            TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        if (registeredphonepic.getText().length() == 0) {
            //提示输入验证码
            TastyToast.makeText(ResetPwdActivity.this,
                    ""+ResetPwdActivity.this.getResources().getString(R.string.resetpwd_toast_phonevalidnull),
                    TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        // Lengths 0 to 5 are rejected here with the length message. For example "12345" fails and
        // "123456" passes.
        if (newpassword.getText().length() <= 5) {
            //提示密码长度不足
            TastyToast.makeText(ResetPwdActivity.this,
                    ""+ResetPwdActivity.this.getResources().getString(R.string.resetpwd_toast_pwdlength),
                    TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        if (newpassword.getText().length() == 0) {
            //提示输入密码
            TastyToast.makeText(ResetPwdActivity.this,
                    ""+ResetPwdActivity.this.getResources().getString(R.string.resetpwd_toast_pwdisnull),
                    TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        // The confirmation must be non-empty; it is posted as entered under confirmPassword, next
        // to newPassword.
        if (restpwdconfirm.getText().length() == 0) {
            TastyToast.makeText(ResetPwdActivity.this,
                    ""+ResetPwdActivity.this.getResources().getString(R.string.resetpwd_toast_confirmpwdisnull),
                    TastyToast.LENGTH_LONG, TastyToast.WARNING);
            return;
        }
        //防重复提交
        resetpwdBtn.setClickable(false);
        //创建PostMap对象
        Map<String, String> map = new HashMap<>();
        //cellphone,captcha,newPassword,confirmPassword
        map.put("cellphone", registeredphone.getText().toString());
        map.put("captcha", registeredphonepic.getText().toString());
        map.put("newPassword", newpassword.getText().toString());
        map.put("confirmPassword", restpwdconfirm.getText().toString());

        //post请求
        YunlinRequest request = new YunlinRequest();
        // Sent through requestPostResetPwd. The reply text goes to backhandler via msg.obj, so the
        // result is handled on the main thread.
        request.requestPostResetPwd(getApplicationContext(), map, Tool.requestUrl("account/password/reset"), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int requestcode) {
                //post返回重置信息
                Message msg=new Message();
                msg.obj=data;
                backhandler.sendMessage(msg);
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                //为了给用户更好的提示(ConnectException代表未连接到服务器端)
                Message message = new Message();
                // The exception is turned into display text here so Exceptionhandler can show it
                // as an error toast. A Message without obj would only restore the button.
                message.obj = Tool.failureText(ResetPwdActivity.this, e);
                Exceptionhandler.sendMessage(message);
            }
        });
    }
    public void cancelResetAction(View v)
    {
        // Closes this screen and returns to the activity beneath it in the task.
        finish();
    }

}
