/*
 * Signs a user in with phone number and password, then links the account to WeChat before leaving
 * for the main screen or the fee screen. loginAction checks the inputs and posts the credentials.
 * A token reply starts WeChat authorization through wechatAuth. The WeChat result comes back as a
 * local broadcast handled in addNotifi, which passes the code to bindWXAccount. A successful bind
 * saves the credentials, and requestMoney then chooses FeeActivity or MainActivity from the
 * account's mobile-activation flag. Network callbacks only post Messages, and the Handler fields
 * do every UI change and screen switch.
 */
package com.selrorex.iosdev.yunlin.Main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.FeeActivity;
import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.LocalReceiver;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * The Handler fields are built with the no-argument constructor while the activity is constructed,
 * so their handleMessage runs on that thread's looper.
 */
public class LoginActivity extends AppCompatActivity {


    /**
     * Set by the successful sign-in callback and read later by SaveSphandler, which writes them to
     * SpUtils only after the WeChat bind succeeds.
     */
    private volatile String yunlinloginmessage=null;//登陆信息
    private volatile String yunlinuserpassword=null;//用户登录密码
    private volatile String yunlinuserphone=null;//用户手机号
    /**
     * Loaded from the "isPwdChecked" cache key and decides whether the saved phone and password
     * are put back into the inputs.
     */
    private boolean isChecked=false;//用户手机号的记住密码属性


    private LinearLayout llayout_login;
    private FrameLayout loginloading_flayout;
    private LocalReceiver localReceiver;//本地广播的接受器
    private LocalBroadcastManager localBroadcastManager;//本地广播的管理器

    /**
     * Bound in initLoginView, so every method that uses them needs onCreate to have run first.
     */
    Button loginbutton;
    EditText loginphone;
    EditText loginpassword;

    //记住密码checkbox
    private CheckBox remember_pwd_chb;
    /**
     * Views must be bound before addNotifi and the restore step, because the restore step writes
     * into remember_pwd_chb and the two EditTexts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login);
        Log.i("jackjiao","LoginActivity---->onCreate()");

        initLoginView();
        addNotifi();

        // Both values stay null until a WeChat bind has succeeded once, because only SaveSphandler
        // writes these keys.
        yunlinuserphone=SpUtils.getString(getApplicationContext(),"yunlinuserphone",null);
        yunlinuserpassword=SpUtils.getString(getApplicationContext(),"yunlinuserpassword",null);
        isChecked=SpUtils.getCacheBoolean(getApplicationContext(),"isPwdChecked",false);
        remember_pwd_chb.setChecked(isChecked);

        // The phone and password are filled in only when the checkbox was saved as checked; with
        // it unchecked, any stored values are left out of the inputs.
        if(yunlinuserphone != null && isChecked==true){
            loginphone.setText(""+yunlinuserphone);
        }

        if(yunlinuserpassword != null && isChecked == true){
            loginpassword.setText(""+yunlinuserpassword);
        }
    }

    /**
     * The button is made clickable at start because loginAction turns it off while a request is in
     * flight.
     */
    public void initLoginView(){
        loginpassword= findViewById(R.id.loginpassword);
        loginphone= findViewById(R.id.loginphone);
        loginbutton= findViewById(R.id.loginbutton);
        loginbutton.setClickable(true);

        llayout_login= findViewById(R.id.login_llayout);
        loginloading_flayout= findViewById(R.id.loginloading_flayout);

        //remember_pwd_chb
        remember_pwd_chb= findViewById(R.id.remember_pwd_chb);
        // Each toggle is saved at once, so the next onCreate restores the checkbox even if sign-in
        // never finishes.
        remember_pwd_chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.putCacheBoolean(getApplicationContext(),"isPwdChecked",isChecked);
            }
        });

    }

    /**
     * Passing 0, 0 turns off the transition animation when the activity pauses.
     */
    protected void onPause(){
        overridePendingTransition(0, 0);
        super.onPause();
        }


    /**
     * Reads the token from the saved login JSON. If nothing has been saved, userLogin is null, no
     * request is sent and the button stays as it is.
     */
    public void requestFee(){
        UserLogin userLogin=JsonUtil.fromJson(SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null),UserLogin.class);
        if(userLogin!=null){
            String token=userLogin.getAccess_token();
            YunlinRequest yunlinRequest=new YunlinRequest();
            // The raw reply body goes to feehandler, which opens FeeActivity with it. A timeout
            // passes the Exception itself, so Exceptionhandler shows its toString text.
            yunlinRequest.requestGet(this,null, Tool.requestUrl("account/mobile/activate/fee"), token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data,int statuscode) {
                    Message message=new Message();
                    message.obj=data;
                    feehandler.sendMessage(message);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message=new Message();
                    message.obj=e;
                    Exceptionhandler.sendMessage(message);
                }
            });
        }

    }


    /**
     * Called from requestMoney with the account JSON. An inactive mobile account goes on to the
     * fee request; an active one goes straight to the main screen.
     */
    public void backReadUser(String data){
        boolean isMobileActive;
        AccountObject accountObject=JsonUtil.fromJson(data,AccountObject.class);
        isMobileActive=accountObject.isMobileActivated();
        if(isMobileActive==false){
            requestFee();
        }else {
            //goto main
            Message message = new Message();
            message.arg1 = 0;
            GotoMainhandler.sendMessage(message);
        }
    }

    /**
     * Fetches the "account" resource with the bind-time token. Only a reply containing "username"
     * moves the flow forward; any other reply sends no Message, so no screen change follows.
     */
    public void requestMoney(String token){
        YunlinRequest yunlinRequest=new YunlinRequest();
        String requrl= Tool.requestUrl("account");
        yunlinRequest.requestGet(this, null, requrl, token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data,int statuscode) {
                if(data.indexOf("username")!=-1){
                    backReadUser(data);
                }
            }
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message=new Message();
                message.obj=e;
                Exceptionhandler.sendMessage(message);
            }
        });
    }

    /**
     * The checks run in a fixed order: empty fields, password shorter than 6, phone shorter than
     * 6, then WeChat installed. For example, password "abcdef" and phone "13800" pass the first
     * two checks and fail the phone length check.
     */
    public void loginAction(View v){

        if(loginpassword.getText().length()==0 || loginphone.getText().length() ==0 ){
            Toasty.error(this,""+getResources().getString(R.string.login_alert_empty),Toast.LENGTH_LONG,true).show();
        }else if(loginpassword.getText().length()<6){
            Toasty.error(this,""+getResources().getString(R.string.login_alert_pwd),Toast.LENGTH_LONG,true).show();
        }else if(loginphone.getText().length()<6){
            Toasty.error(this,""+getResources().getString(R.string.login_alert_usr),Toast.LENGTH_LONG,true).show();

        }else if(!App.shareWxApi.isWXAppInstalled()){
            // Sign-in is blocked here because the flow after sign-in needs the WeChat app for
            // authorization.
            final AlertView alertView = new AlertView.Builder().setContext(this)
                    .setStyle(AlertView.Style.ActionSheet).setTitle(getResources().getString(R.string.search_fail_title)).setMessage(getResources().getString(R.string.alert_wx_notinstall)).setCancelText("OK")
                    .build();
            alertView.show();
        }else {

            // Disabling the button stops repeat taps from sending parallel sign-ins; every result
            // handler and onPostResume turn it back on.
            loginbutton.setClickable(false);
            Map<String, String> params = new HashMap<>();
            params.put("username", loginphone.getText().toString());
            params.put("password", loginpassword.getText().toString());
            YunlinRequest request = new YunlinRequest();
            String requrl= Tool.requestUrl("oauth/signIn/seniorLimit");
            loginloading_flayout.setVisibility(View.VISIBLE);
            // A reply counts as success only when the status is 200 and the body contains
            // "access_token". Any other reply goes to Limitmsghandler, which shows the body text
            // as the alert message.
            request.requestLoginPost(getApplicationContext(), params, requrl, null, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int statuscode) {
                    Log.i("jackjiao", "LoginActivity--->loginAction--->requestBackData---->data.indexOf(\"access_token\"):" + data.indexOf("access_token"));
                    if (data.indexOf("access_token") != -1 && statuscode == 200) {
                        //goto main
                        UserLogin userLogin = JsonUtil.fromJson(data, UserLogin.class);
                        Log.i("jackjiao", "LoginActivity--->loginAction--->expires_in:" + userLogin.getExpires_in());

                        // These values are kept in memory only; they are persisted after the
                        // WeChat bind succeeds, not at this point.
                        yunlinloginmessage = data;
                        yunlinuserpassword = loginpassword.getText().toString();
                        yunlinuserphone = loginphone.getText().toString();

                        Message message = new Message();
                        messagehandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = data;
                        Limitmsghandler.sendMessage(message);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message message=new Message();
                    // This path sends Tool.failureText's result, while the other timeout callbacks
                    // send the raw Exception.
                    message.obj=Tool.failureText(LoginActivity.this, e);
                    Exceptionhandler.sendMessage(message);
                }

            });
        }
    }



    /**
     * After sign-in succeeds, hides the loading overlay and starts WeChat authorization. The
     * button stays disabled until a later handler or onPostResume enables it.
     */
    @SuppressLint("HandlerLeak")
    Handler messagehandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("jackjiao","LoginActivity--->loginAction--->messagehandler");
            loginloading_flayout.setVisibility(View.GONE);
            wechatAuth();
        }
    };

    /**
     * Runs after a successful bind. It writes the in-memory login JSON, password and phone to
     * SpUtils, then uses the token parsed from that JSON to ask for the account state.
     */
    @SuppressLint("HandlerLeak")
    Handler SaveSphandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // requestFee and the next onCreate both read these keys, so they must be written
            // before requestMoney's reply leads to requestFee.
            SpUtils.putString(getApplicationContext(),"yunlinloginmessage",yunlinloginmessage);
            SpUtils.putString(getApplicationContext(),"yunlinuserpassword",yunlinuserpassword);
            SpUtils.putString(getApplicationContext(),"yunlinuserphone",yunlinuserphone);
            Log.i("jackjiao","LoginActivity--->bindWeChatAccount--->SaveSphandler--->");
            // 登录后先查移动支付是否开通：未开通去缴费页，已开通进主页
            requestMoney(JsonUtil.fromJson(yunlinloginmessage,UserLogin.class).getAccess_token());
        }
    };

    /**
     * Opens MainActivity and finishes this activity, so going back from the main screen does not
     * return to sign-in.
     */
    @SuppressLint("HandlerLeak")
    Handler GotoMainhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("jackjiao","LoginActivity--->bindWeChatAccount--->GotoMainhandler--->");
            loginbutton.setClickable(true);
            Intent intent=new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // finish also runs onDestroy, which unregisters the WeChat broadcast receiver.
            finish();
        }
    };

    /**
     * Shows a failed bind's reply body as the alert message and turns the button back on so the
     * user can retry.
     */
    @SuppressLint("HandlerLeak")
    Handler wechatloginhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginbutton.setClickable(true);
            String datas=(String)msg.obj;
            Log.i("jackjiao","LoginActivity--->bindWeChatAccount--->wechatloginhandler--->datas:"+datas);

            //alert
            final AlertView alertView = new AlertView.Builder().setContext(LoginActivity.this)
                    .setStyle(AlertView.Style.ActionSheet).setTitle(getResources().getString(R.string.search_fail_title)).setMessage(datas).setCancelText("OK")
                    .build();
            alertView.show();
        }
    };

    /**
     * The fee reply body is handed to FeeActivity unparsed under the "fee" extra. This activity is
     * not finished, so returning from the fee screen lands back here.
     */
    @SuppressLint("HandlerLeak")
    Handler feehandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginbutton.setClickable(true);
            String msgs=(String)msg.obj;
            Intent intent=new Intent();
            intent.setClass(LoginActivity.this,FeeActivity.class);
            intent.putExtra("fee",msgs);
            startActivity(intent);
        }
    };

    /**
     * Shared by all timeout callbacks. msg.obj may be failure text or an Exception, and toString
     * turns either into the toast message.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loginloading_flayout.setVisibility(View.GONE);
            loginbutton.setClickable(true);
            // Assumes a non-null obj; every sender in this class sets one.
            String msgs=msg.obj.toString();
            Log.i("jackjiao","LoginActivity--->Exceptionhandler--->msgs:"+msgs);
            TastyToast.makeText(LoginActivity.this,""+msgs,TastyToast.LENGTH_LONG,TastyToast.ERROR);
        }
    };

    /**
     * Shows the sign-in reply body when no token came back or the status was not 200.
     */
    @SuppressLint("HandlerLeak")
    Handler Limitmsghandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgs=(String)msg.obj;
            loginloading_flayout.setVisibility(View.GONE);
            final AlertView alertView = new AlertView.Builder().setContext(LoginActivity.this)
                    .setStyle(AlertView.Style.ActionSheet).setTitle(getResources().getString(R.string.search_fail_title)).setMessage(msgs).setCancelText("OK")
                    .build();
            alertView.show();
            loginbutton.setClickable(true);
        }
    };


    /**
     * Opens the registration screen without finishing this one, so going back returns to sign-in.
     */
    public void registerAction(View v){
        Intent intent=new Intent();
        intent.setClass(this,RegisterActivity.class);
        // Called before startActivity, so it applies to the current transition state and not to
        // the launch that follows.
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public void resetPwdAction(View v){
        Intent intent=new Intent();
        intent.setClass(this,ResetPwdActivity.class);
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * Sends a user-info authorization request through the shared WeChat API. The result does not
     * come back from this call; it arrives later as the local broadcast handled in addNotifi.
     */
    private void wechatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        App.shareWxApi.sendReq(req);
        Log.i("jackjiao", "LoginActivity---->wechatAuth--->req:" + req.toString());
    }


    /**
     * Registers a local broadcast receiver for Tool.wxRespNotifi and resets the shared
     * Tool.isUserPayAppid flag to false. The receiver stays registered until onDestroy.
     */
    private void addNotifi(){
        Tool.isUserPayAppid=false;
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Tool.wxRespNotifi);
        localReceiver=new LocalReceiver();
        localBroadcastManager=LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
        localReceiver.callBack=new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {
                //and here to auth
                Bundle bundle=intent.getBundleExtra(Tool.wxResp);
                // If the type extra is missing it reads as 0, which falls to the unhandled branch
                // and is only logged.
                int type=intent.getIntExtra(Tool.wxRespType,0);
                Log.i("jackjiao","LoginActivity--->addNotifi--->receiveLocal--->type:"+type+"--->action:"+intent.getAction());
                // Only type 1 is treated as a sign-in authorization; the response is rebuilt from
                // the Bundle stored under Tool.wxResp.
                if(type == 1){
                    //for LOGIN
                    SendAuth.Resp resp=new SendAuth.Resp();
                    resp.fromBundle(bundle);

                    // Only ERR_OK moves the flow on, using the one-time code in resp.code. The
                    // other named error codes are only logged, and any unlisted code shows a
                    // toast.
                    if(resp.errCode==BaseResp.ErrCode.ERR_OK){
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_OK--->resp.errCode:"+resp.errCode);
                        bindWXAccount(resp.code);
                    }else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                        //userCancelLoginWeChat
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_USER_CANCEL");
                    }else if(resp.errCode==BaseResp.ErrCode.ERR_AUTH_DENIED){
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_AUTH_DENIED");
                    }else if(resp.errCode==BaseResp.ErrCode.ERR_BAN){
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_BAN");
                    }else if(resp.errCode==BaseResp.ErrCode.ERR_SENT_FAILED){
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_SENT_FAILED");
                    }else if(resp.errCode==BaseResp.ErrCode.ERR_UNSUPPORT){
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_UNSUPPORT");
                    }else if(resp.errCode==BaseResp.ErrCode.ERR_COMM){
                        Log.i("jackjiao","LoginActivity--->addNotifi--->ERR_COMM");
                    }else {
                        Toast.makeText(LoginActivity.this,"授权失败!!",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Log.i("jackjiao","LoginActivity--->addNotifi--->receiveLocal------!!!!!---->type:"+type);
                }

            }
        };
    }



    private void bindAccount(String code){
        loginbutton.setClickable(true);
        String userphone=SpUtils.getString(getApplicationContext(),"yunlinuserphone",null);
        String userpwd=SpUtils.getString(getApplicationContext(),"yunlinuserpassword",null);

        Map<String,String> params=new HashMap<String,String>();
        params.put("username",userphone);
        params.put("password",userpwd);
        params.put("code",code);
        YunlinRequest yunlinRequest=new YunlinRequest();
        yunlinRequest.requestPost(getApplicationContext(), params, Tool.requestUrl("account/bind/wechatNew"), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int statuscode) {
                Log.i("jackjiao","LoginActivity--->bindAccount--->requestBackData--->data:"+data);
                if(statuscode==200){
                    Message message=new Message();
                    message.arg1=0;
                    GotoMainhandler.sendMessage(message);
                }else {
                    Message message=new Message();
                    message.obj=data;
                    wechatloginhandler.sendMessage(message);
                }

            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message=new Message();
                message.obj=e;
                Exceptionhandler.sendMessage(message);
            }
        });
    }

    /**
     * Sends the phone and password still in the inputs, plus the WeChat code, to the bind
     * endpoint. A 200 status goes to SaveSphandler, any other status shows the reply body, and a
     * timeout shows Tool.failureText's message.
     */
    private void bindWXAccount(String wxcode){
        Map<String,String> params=new HashMap<String,String>();
        params.put("username",loginphone.getText().toString());
        params.put("password",loginpassword.getText().toString());
        params.put("code",wxcode);
        YunlinRequest yunlinRequest=new YunlinRequest();
        yunlinRequest.requestBindWXPost(getApplicationContext(), params, Tool.requestUrl("account/bind/wechatNew"), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int statuscode) {
                Log.i("jackjiao","LoginActivity--->bindWXAccount--->requestBackData--->data:"+data);

                // Success is judged by HTTP status alone; the reply body is only logged.
                if(statuscode==200){
                    //goto main
                    SaveSphandler.sendEmptyMessage(0);
                }else {
                    Message message=new Message();
                    message.obj=data;
                    wechatloginhandler.sendMessage(message);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message=new Message();
                message.obj=Tool.failureText(LoginActivity.this, e);
                Exceptionhandler.sendMessage(message);

            }
        });
    }

    private void bindWeChatAccount(String code){

        Map<String,String> params=new HashMap<String,String>();
        params.put("username",loginphone.getText().toString());
        params.put("password",loginpassword.getText().toString());
        params.put("code",code);

        YunlinRequest yunlinRequest=new YunlinRequest();
        yunlinRequest.requestWeChatPost(getApplicationContext(), params, Tool.requestUrl("account/bind/wechatNew"), null, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int statuscode) {
                Log.i("jackjiao","LoginActivity--->bindWeChatAccount--->requestBackData--->data:"+data);


                if(data.equals("200")){
                    //goto main
                    SaveSphandler.sendEmptyMessage(0);
                }else {
                    Message message=new Message();
                    message.obj=data;
                    wechatloginhandler.sendMessage(message);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message message=new Message();
                message.obj=e;
                Exceptionhandler.sendMessage(message);
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Hides the overlay whenever the screen comes back, for example after returning from the
        // WeChat app or the fee screen.
        loginloading_flayout.setVisibility(View.GONE);
        Log.i("LoginActivity","onResume()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("LoginActivity","onStop()");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Turns the button back on after every resume, so a flow that ended without a handler call
        // cannot leave sign-in disabled.
        loginbutton.setClickable(true);
        Log.i("LoginActivity","onPostResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("LoginActivity","onStart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in addNotifi, so only a live activity receives WeChat
        // results.
        localBroadcastManager.unregisterReceiver(localReceiver);
        loginloading_flayout.setVisibility(View.GONE);
        Log.i("LoginActivity","onDestroy()");
    }


}
