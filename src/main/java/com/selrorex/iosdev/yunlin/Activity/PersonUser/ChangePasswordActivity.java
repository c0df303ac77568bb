/*
 * Lets the user change the account password. ChangePasswordAction checks the three fields in a
 * fixed order and stops at the first failure, showing an alert and focusing the offending field.
 * Once all checks pass and a stored login token exists, it disables the button and sends a PATCH
 * with the old, new and confirm values. SaveSphandler then handles the reply on the main thread:
 * it re-enables the button, and on "200" saves the new password locally and offers a path back to
 * LoginActivity; any other reply is shown as an alert. A ConnectException instead shows a toast
 * through Exceptionhandler.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.selrorex.iosdev.yunlin.Main.LoginActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends AppCompatActivity {

    EditText originpassword;
    EditText newpassword;
    EditText newpasswordagain;
    Button changepwdbtn;
    ImageButton backup;
    TextView title;
    ImageView imgviewhome;

    //处理链接超时的异常
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);     //此处可以更新UI
            // msg.obj holds the network timeout string set in ConnectTimeoutCallBack.
            TastyToast.makeText(ChangePasswordActivity.this,msg.obj.toString(),TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    };
    //处理修改密码的返回结果：保存新密码到SharedPreference，并根据返回数据弹出不同的提示
    @SuppressLint("HandlerLeak")
    Handler SaveSphandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //恢复按钮可点击
            changepwdbtn.setClickable(true);
            String data = (String) msg.obj;
            // Only a reply of exactly "200" counts as success; any other text is shown unchanged
            // as the alert message below.
            if(data.equals("200"))
            {
                //修改成功后，保存到本地的密码也变更
                SpUtils.putString(ChangePasswordActivity.this.getApplicationContext(),"yunlinuserpassword",newpasswordagain.getText().toString());
                new AlertView.Builder().setContext(ChangePasswordActivity.this)
                        .setStyle(AlertView.Style.ActionSheet)
                        .setTitle(ChangePasswordActivity.this.getResources().getString(R.string.search_fail_title))
                        .setMessage(ChangePasswordActivity.this.getResources().getString(R.string.change_pwd_succeed))
                        .setDestructive("OK")
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o,int position) {
                                // Position 0 is the sheet's single OK entry, and choosing it leads
                                // back to the login screen.
                                if(position==0)
                                {
                                    gotoLoginAction();
                                }
                            }
                        }).build()
                        .show();
            }
            else
            {
                new AlertView.Builder().setContext(ChangePasswordActivity.this)
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(ChangePasswordActivity.this.getResources().getString(R.string.search_fail_title))
                        .setMessage(data)
                        .setCancelText("OK")
                        .build()
                        .show();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        newpasswordagain = this.findViewById(R.id.newpasswordagain);
        newpassword = this.findViewById(R.id.newpassword);
        originpassword = this.findViewById(R.id.originpassword);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        imgviewhome = findViewById(R.id.homebtn);
        imgviewhome.setVisibility(View.GONE);

        changepwdbtn = findViewById(R.id.changepwdbtn) ;
        // The button starts clickable, and onPostResume also sets this on every resume.
        changepwdbtn.setClickable(true);

        title.setText("修改密码");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //验证修改密码的字符串
    public void ChangePasswordAction(View view) {

        // The checks run in order: original empty, new empty, confirm empty, length, then match.
        // Each failure returns, so only the first problem is reported.
        if(originpassword.getText().length()==0)//判断密码长度
        {
            new AlertView.Builder().setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(getResources().getString(R.string.search_fail_title))
                    .setMessage(getResources().getString(R.string.origin_pwd_null))
                    .setCancelText("OK")
                    .build()
                    .show();
            originpassword.setFocusable(true);
            originpassword.setFocusableInTouchMode(true);
            originpassword.requestFocus();
            originpassword.findFocus();
            return;
        }

        if(newpassword.getText().length()==0)//判断密码长度
        {
            new AlertView.Builder().setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(getResources().getString(R.string.search_fail_title))
                    .setMessage(getResources().getString(R.string.new_pwd_null))
                    .setCancelText("OK")
                    .build()
                    .show();

            newpassword.setFocusable(true);
            newpassword.setFocusableInTouchMode(true);
            newpassword.requestFocus();
            newpassword.findFocus();
            return;
        }

        if(newpasswordagain.getText().length()==0)//判断密码长度
        {
            new AlertView.Builder().setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(getResources().getString(R.string.search_fail_title))
                    .setMessage(getResources().getString(R.string.confirm_pwd_null))
                    .setCancelText("OK")
                    .build()
                    .show();

            newpasswordagain.setFocusable(true);
            newpasswordagain.setFocusableInTouchMode(true);
            newpasswordagain.requestFocus();
            newpasswordagain.findFocus();
            return;
        }
        // The length check runs before the match check. With new "abc12" and confirm "abc12",
        // length 5 fails here even though the two fields agree.
        if(newpassword.getText().length()<6||newpasswordagain.getText().length()<6)//判断密码长度
        {
            new AlertView.Builder().setContext(this)
                    .setStyle(AlertView.Style.Alert)
                    .setTitle(getResources().getString(R.string.search_fail_title))
                    .setMessage(getResources().getString(R.string.login_alert_pwd))
                    .setCancelText("OK")
                    .build()
                    .show();
            newpassword.setFocusable(true);
            newpassword.setFocusableInTouchMode(true);
            newpassword.requestFocus();
            newpassword.findFocus();
            return;
        }

        // The texts are compared exactly, so "abc123" and "abc123 " with a trailing space fail
        // here.
        if(!newpassword.getText().toString().equals(newpasswordagain.getText().toString()))
        {
            new AlertView.Builder().setContext(this).setStyle(AlertView.Style.Alert).setTitle(getResources().getString(R.string.search_fail_title)).setMessage(getResources().getString(R.string.confirm_pwd_fail)).setCancelText("OK")
                    .build()
                    .show();
            newpasswordagain.setFocusable(true);
            newpasswordagain.setFocusableInTouchMode(true);
            newpasswordagain.requestFocus();
            newpasswordagain.findFocus();
            return;
        }

        String loginmessage = SpUtils.getString(this.getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        // If no stored login parses into a UserLogin, nothing is sent and the button stays
        // clickable.
        if (userLogin != null) {
            String token = userLogin.getAccess_token();
            // Disabling the button keeps repeat taps from sending a second request while one is
            // pending.
            changepwdbtn.setClickable(false);

            YunlinRequest request = new YunlinRequest();
            Map<String, String> params=new HashMap<>();
            params.put("oldPassword",originpassword.getText().toString());
            params.put("newPassword",newpassword.getText().toString());
            params.put("confirmPassword",newpasswordagain.getText().toString());

            String url = "account/password";
            url = Tool.requestUrl(url);
            request.requestChangePwdPatch(this.getApplicationContext(), params, url, token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int requestCode) {
                    // Logs the raw reply and where "access_token" appears in it; indexOf gives -1
                    // when it is absent.
                    Log.i("jackjiao","ChangePasswordActivity--->ChangePasswordAction--->requestChangePwdPatch---->data:"+data+"--->data.indexOf(\"access_token\"):"+data.indexOf("access_token"));
                    Message message = new Message();
                    message.obj=data;
                    SaveSphandler.sendMessage(message);
                }
                //处理链接超时异常返回处理的callback
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                    // Only a ConnectException produces the toast. Any other exception sends no
                    // message, so the button stays disabled until the next onPostResume.
                    if(e instanceof ConnectException)
                    {
                        Message message = new Message();
                        message.obj=getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
        }
    }
    //退出到登录页面或者rootActivity
    public void gotoLoginAction() {
        Intent intent = new Intent();
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // finished and that instance is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//参数，这将确保使用"登录"的活动实例
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    //生命周期部分方法的回调
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-enables the button whenever the screen resumes, including when a request is still
        // pending.
        changepwdbtn.setClickable(true);
        Log.i("jackjiao","ChangePasswordActivity--->onPostResume()");
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.i("jackjiao","ChangePasswordActivity--->onStart()");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao","ChangePasswordActivity--->onStop()");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao","ChangePasswordActivity--->onDestroy()");
    }
}
