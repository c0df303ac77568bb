/*
 * Runs the recharge screen. The user picks points or food-card recharge on the segment bar, an
 * amount in the grid and WeChat or Alipay, and RechargeAction posts the order to account/recharge.
 * A 200 reply reaches payhandler, which sends the WeChat request or runs the Alipay payment on a
 * worker thread; other replies and network failures go to Exceptionhandler as toasts. WeChat's
 * result comes back as a local broadcast and Alipay's through mHandler, and a success in either
 * makes RefreshHandler fetch the account again one second later. The account is also fetched on
 * every onPostResume, parsed by handler into accountobject and shown by reloadNumber for the
 * selected segment.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser.Recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.selrorex.iosdev.yunlin.Activity.custom.SegmentBar;
import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.Model.AliPayObject;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.UserAsset;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetWork.UserInfoManager;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;
import com.selrorex.iosdev.yunlin.Tools.LocalReceiver;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechageActivity extends AppCompatActivity {
    ImageView backup;
    TextView curIntegNumber,rechargeType;
    RecyclerView recyclerView;
    LinearLayout integralnumblayout,integralrechargelayout;//积分数字布局，积分充值布局
    SegmentBar segmentBar;
    TextView title;
    Button paybtn;
    ImageView wechatbutton;//分别是微信和支付宝
    ImageView zhifubaobutton;

    /**
     * Amounts picked in the grid for points (nRechargeType 1) and food card (2) are kept apart, so
     * switching segments keeps each earlier pick; 0 means nothing picked, and RechargeAction then
     * only asks the user to choose.
     */
    int nChargeAmount=0;//充值金额
    int nChargeAmountOne=0;//饭卡充值金额
    int nRechargeType=1;//充值类型，1为积分，2为饭卡
    int nPayType=13;//支付类型，13为微信，23为支付宝
    RechargeAdapter adapter;
    /**
     * Null until the first account reply is parsed; while it is null, reloadNumber leaves the
     * balance text untouched.
     */
    AccountObject accountobject;//用户账户信息

    /**
     * Both are kept as fields so onDestroy can unregister the same receiver from the same manager.
     */
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        segmentBar= findViewById(R.id.segementBar);
        integralnumblayout= findViewById(R.id.integnumberlayout);//积分数字布局
        curIntegNumber= findViewById(R.id.currentintegnumber);//当前数量
        rechargeType= findViewById(R.id.currentcode);//充值类型
        integralrechargelayout= findViewById(R.id.integralrechargelayout);//积分充值布局
        recyclerView= findViewById(R.id.payrecyler);
        wechatbutton= findViewById(R.id.wechatbutton);
        zhifubaobutton= findViewById(R.id.zhifubaobutton);

        backup= findViewById(R.id.backupbutton);
        title= findViewById(R.id.mytitlename);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Segment 0 selects points recharge and any other position selects food card; passing null
        // works because neither action reads its View.
        segmentBar.setClickLinster(new InterfaceDefine.DefaultClickLinster() {
            @Override
            public void onClick() {

            }

            @Override
            public void clickItem(int position) {
                if(position==0){
                    integralRechargeAction(null);
                }else{
                    foodRechargeAction(null);
                }
            }
        });

        paybtn= findViewById(R.id.rechargebtn);

        // The adapter must exist before the segment bar is tapped, since both segment actions call
        // adapter.setType.
        layoutRecylerview();

        addNotifi();
    }

    /**
     * Fetches the account on every resume, so balances are also refreshed when the user returns
     * from the WeChat or Alipay app.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("paydebug","RechageActivity--->onPostResume");
        requestAccountData();
    }

    private void layoutRecylerview(){
        GridLayoutManager layoutmanage=new GridLayoutManager(this,4);//列数
        recyclerView.setLayoutManager(layoutmanage);
        setupAdapter();

    }

    private void setupAdapter(){
        adapter=new RechargeAdapter(this);
        // Receives the amount text without its unit, e.g. "200" from "200元", and stores it as an
        // int under the recharge type that is active at click time.
        adapter.listener=new InterfaceDefine.PayMountClickLinster() {
            @Override
            public void onClick(String type) {
                if(nRechargeType==1)
                    nChargeAmount=Integer.valueOf(type);
                else
                    nChargeAmountOne=Integer.valueOf(type);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
    *微信通知接口，支付成功为0，取消为-2
     */
    private void addNotifi(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Tool.wxRespNotifi);

        localReceiver=new LocalReceiver();
        localBroadcastManager=LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        localReceiver.callBack=new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {
                // The WeChat response arrives as a Bundle and is rebuilt into a PayResp so errCode
                // can be read.
                Bundle bundle=intent.getBundleExtra(Tool.wxResp);
                intent.getIntExtra(Tool.wxRespType,0);
                PayResp payResp = new PayResp();
                payResp.fromBundle(bundle);
                if(payResp.errCode == 0){
                    TastyToast.makeText(RechageActivity.this, "支付成功", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    //延时一秒
                    RefreshHandler.sendEmptyMessageDelayed(1,1000);
                }else if(payResp.errCode == -2){
                    TastyToast.makeText(RechageActivity.this, "支付取消", TastyToast.LENGTH_LONG, TastyToast.DEFAULT);
                }else{
                    TastyToast.makeText(RechageActivity.this, "支付失败", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                }
            }
        };
    }
    public void requestVersion(){
        String loginJson=SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin user=JsonUtil.fromJson(loginJson,UserLogin.class);
        String accessToken=user.getAccess_token();
        YunlinRequest myRequest=new YunlinRequest();
        myRequest.requestGet(getApplicationContext(),null, Tool.requestUrl("version/new"),
                accessToken,new YunlinRequest.appYunlinRequestListener() {
                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message message=new Message();
                        Exceptionhandler.sendMessage(message);
                    }

                    @Override
                    public void requestBackData(String result, int code) {
                    }
                });
    }

    /**
     * Shows the text in msg.obj and re-enables the pay button that RechargeAction disabled. A what
     * of 10086 marks a network failure and gets the error style; any other what, such as the HTTP
     * code of a non-200 recharge reply, gets the warning style.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messagetype=msg.what;
            paybtn.setEnabled(true);
            if(messagetype==10086){
                TastyToast.makeText(RechageActivity.this,"" + msg.obj.toString(),
                        TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }else{
                TastyToast.makeText(RechageActivity.this, ""+msg.obj.toString(),
                        TastyToast.LENGTH_LONG, TastyToast.WARNING);
            }
        }
    };

    //获取用户账户信息
    public void requestAccountData(){
        // The stored login JSON supplies the access token; with no stored login nothing is
        // requested and the shown balance stays as it was.
        String loginJson=SpUtils.getString(getApplicationContext(),"yunlinloginmessage", null);
        UserLogin user=JsonUtil.fromJson(loginJson,UserLogin.class);
        if(user!=null){
            String accessToken = user.getAccess_token();
            YunlinRequest myRequest=new YunlinRequest();
            myRequest.requestGet(getApplicationContext(), null, Tool.requestUrl("account"),
                    accessToken, new YunlinRequest.appYunlinRequestListener() {
                        @Override
                        public void requestBackData(String result, int code) {
                        // Replies with any code other than 200 are dropped without a message.
                        if(code==200){
                            Message message=new Message();
                            message.what=200;
                            message.obj=result;
                            handler.sendMessage(message);
                        }
                        }

                        @Override
                        public void ConnectTimeoutCallBack(Exception e) {
                            // Only a ConnectException produces a timeout toast here; other
                            // failures show nothing.
                            if(e instanceof ConnectException) {
                                Message message=new Message();
                                message.what=10086;
                                message.obj=getResources().getString(R.string.network_timeout_exception);
                                Exceptionhandler.sendMessage(message);
                            }
                        }
                    });
        }
    }

    /**
     * Parses the account reply into accountobject before it checks what; the only sender uses what
     * 200.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String dataString=msg.obj.toString();

            AccountObject accountObj=JsonUtil.fromJson(dataString,AccountObject.class);
            accountobject=accountObj;

            if(msg.what==200) {
                // Shows the balance of the segment currently selected.
                reloadNumber();
                //保存用户信息，时间和内容
                String ymd=timeStamp2Date(""+System.currentTimeMillis(),"yyyyMMdd");

                // Caches the raw account JSON, together with the yyyyMMdd day it was fetched,
                // under the key account_ymd.
                UserInfoManager.saveAccountObject(RechageActivity.this, dataString);
                SpUtils.putCacheString(RechageActivity.this,"account_ymd", ymd);
            }
        }
    };

    /**
     * Any message starts a new account fetch; both payment paths post what 1 with a one-second
     * delay after a success.
     */
    @SuppressLint("HandlerLeak")
    Handler RefreshHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            requestAccountData();
        }
    };

    /**
     * Formats a millisecond epoch string with SimpleDateFormat in the default time zone and
     * locale. Null, empty or the text "null" returns an empty string, and an empty format falls
     * back to yyyyMMdd; Long.valueOf throws NumberFormatException for non-numeric text.
     */
    public static String timeStamp2Date(String timeStamp, String format) {
        if (timeStamp == null || timeStamp.isEmpty() || timeStamp.equals("null"))
            return "";
        if (format == null || format.isEmpty())
            format = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(timeStamp)));
    }

    /**
     * 0 chooses WeChat (payType 13) and 1 chooses Alipay (payType 23); it starts at 0, so WeChat
     * is used until zhifubaoAction runs.
     */
    int paytypeindex;//支付类型
    /**
     * Bound from the layout, hence the View parameter; it swaps the two check images and records
     * the choice.
     */
    public void wechatAction(View view) {
        zhifubaobutton.setImageResource(R.drawable.pay_nochoose);
        wechatbutton.setImageResource(R.drawable.pay_choose);
        paytypeindex=0;
    }
    public void zhifubaoAction(View view) {
        zhifubaobutton.setImageResource(R.drawable.pay_choose);
        wechatbutton.setImageResource(R.drawable.pay_nochoose);
        paytypeindex=1;
    }

    /**
     * Receives the body of a 200 recharge reply and starts the payment with the method that
     * paytypeindex holds when the reply arrives.
     */
    @SuppressLint("HandlerLeak")
    public Handler payhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String datastring=(String ) msg.obj;
            if(paytypeindex==0){
            //调用微信支付
                try {
                    // For WeChat, the body is a JSON object whose appid, partnerid, prepayid,
                    // noncestr, timestamp, package and sign are copied one to one into PayReq. A
                    // missing key throws JSONException, which is only logged and stored as Bugly
                    // user data.
                    JSONObject json = new JSONObject(datastring);
                    PayReq request = new PayReq();
                    request.appId = json.getString("appid");
                    request.partnerId = json.getString("partnerid");
                    request.prepayId = json.getString("prepayid");
                    request.nonceStr = json.getString("noncestr");
                    request.timeStamp = json.getString("timestamp");
                    request.packageValue = json.getString("package");
                    request.sign = json.getString("sign");
                    request.extData = "示例应用"; // optional
                    Tool.isUserPayAppid=true;
                    // The outcome arrives later through the local broadcast handled in addNotifi.
                    App.payWxApi.sendReq(request);
                } catch (Exception e) {
                    CrashReport.putUserData(RechageActivity.this,"wxpayexception",""+e.toString());
                    Log.e("paydebug", "weixin_pay Exception："+e.getMessage());
                }
            }else{ //支付宝支付
                try {
                    // For Alipay, the body is parsed as an AliPayObject, and its payUrl is the
                    // order string given to payV2.
                    AliPayObject alipayObject=JsonUtil.fromJson(datastring,AliPayObject.class);
                    final String payInfoOk = alipayObject.getPayUrl();

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RechageActivity.this);
                            // payV2 blocks until the Alipay flow ends, so it runs on this thread
                            // and hands its result map to mHandler on the main thread.
                            Map<String,String> result = alipay.payV2(payInfoOk,true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } catch (Exception e) {
                    CrashReport.putUserData(RechageActivity.this,"alipayexception",""+e.toString());
                    Log.e("paydebug", "ali_pay Exception：" + e.getMessage());
                }
            }
            // The button is re-enabled as soon as the payment is launched, not when it finishes.
            paybtn.setEnabled(true);
        }
    };

    /**
     * 支付宝返回
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the result map from payV2; a resultStatus of 9000 is treated as success
            // and any other status as failure.
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                TastyToast.makeText(RechageActivity.this, "支付成功", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                RefreshHandler.sendEmptyMessageDelayed(1,1000);
            } else {//其他
                TastyToast.makeText(RechageActivity.this, "支付失败", TastyToast.LENGTH_LONG, TastyToast.DEFAULT);
            }
        }
    };

    /**
     * Takes the amount for the active recharge type and, when a login is stored and the amount is
     * non-zero, posts rechargeType, amount and payType as strings to account/recharge. For
     * example, points, 100 and Alipay send rechargeType "1", amount "100" and payType "23".
     */
    public void RechargeAction(View view) {
        String loginJson=SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin user=JsonUtil.fromJson(loginJson,UserLogin.class);
        if(user!=null) {
            String accessToken = user.getAccess_token();
            int chargeAmount = nRechargeType == 1 ? nChargeAmount : nChargeAmountOne;
            if (chargeAmount == 0) {
                TastyToast.makeText(this, "请选择充值金额", TastyToast.LENGTH_LONG, TastyToast.INFO);
            } else {
                // Stays disabled until payhandler or Exceptionhandler re-enables it, so a second
                // tap cannot post another order meanwhile.
                paybtn.setEnabled(false);
                Map params = new HashMap();
                params.put("rechargeType", "" + nRechargeType);
                params.put("amount", "" + chargeAmount);
                if (paytypeindex == 0) {
                    params.put("payType", "13");
                } else {
                    params.put("payType", "23");
                }
                YunlinRequest myRequest = new YunlinRequest();
                myRequest.requestPost(this.getApplicationContext(), params, Tool.requestUrl("account/recharge"), accessToken,
                        new YunlinRequest.appYunlinRequestListener() {
                            @Override
                            public void requestBackData(String result, int code) {
                                // A 200 body goes to payhandler to start payment; any other code
                                // goes to Exceptionhandler with the code as what, so its body is
                                // shown as a warning.
                                if (code == 200) {
                                    Message message = new Message();
                                    message.obj = result;
                                    payhandler.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.obj = result;
                                    message.what = code;
                                    Exceptionhandler.sendMessage(message);
                                }
                            }

                            @Override
                            public void ConnectTimeoutCallBack(Exception e) {
                                // A ConnectException is told as a timeout, any other failure as
                                // itself.
                                Message message = new Message();
                                message.what = 10086;
                                message.obj = Tool.failureText(RechageActivity.this, e);
                                Exceptionhandler.sendMessage(message);
                            }
                        });
            }
        }
    }

    /**
     * Switches the grid to the points list and the balance label to points; chargetypeindex and
     * nRechargeType change together, 0 with 1.
     */
    public void integralRechargeAction(View view) {
        adapter.setType(0);
        chargetypeindex=0;
        nRechargeType=1;
        reloadNumber();
    }

    /**
     * Food-card counterpart: adapter type 1, chargetypeindex 1, nRechargeType 2.
     */
    public void foodRechargeAction(View view) {
        adapter.setType(1);
        chargetypeindex=1;
        nRechargeType=2;
        reloadNumber();
    }

    /**
     * Mirrors the segment for reloadNumber: 0 shows the points balance and 1 the food-card
     * balance.
     */
    int chargetypeindex=0;
    private void reloadNumber(){
        //账户信息尚未加载
        if(accountobject==null){
            return;
        }
        UserAsset asset=accountobject.getUserAsset();
        if(chargetypeindex==0){
            curIntegNumber.setText(""+asset.getIntegral());
            rechargeType.setText(R.string.current_integral);
        }else if(chargetypeindex==1){
            curIntegNumber.setText(""+asset.getFood());
            rechargeType.setText(R.string.current_food);
        }
    }
    private void reloadNumberS(AccountObject accountobject){
        UserAsset asset=accountobject.getUserAsset();
        curIntegNumber.setText(""+asset.getIntegral());
        rechargeType.setText(R.string.current_integral);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("RechageActivity", "onResume: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the WeChat reply that arrives while WeChat
        // is in front is still received.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("RechageActivity", "onDestroy: ");
    }
}
