/*
 * Runs the recharge screen. The user picks a category (points or canteen vouchers) with the
 * segment bar, picks WeChat or Alipay, and the pay button posts an order to account/recharge. A
 * 200 reply goes to payhandler, which either builds a WeChat PayReq or runs an Alipay PayTask on a
 * worker thread. WeChat results come back as a local broadcast caught by the receiver set up in
 * addNotifi, and Alipay results come back through mHandler. The balance line is filled by
 * reloadNumber from accountobject, which requestAccountData loads at start and reports to the main
 * thread through handler.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.selrorex.iosdev.yunlin.Activity.custom.SegmentBar;
import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.Model.AliPayObject;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.UserAsset;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;
import com.selrorex.iosdev.yunlin.Tools.LocalReceiver;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RechageActivity extends AppCompatActivity implements View.OnClickListener{

    SegmentBar segmentBar;
    /**
     * Sent as "amount" by RechargeAction, which refuses to place an order while it is 0; onClick
     * resets it to 0.
     */
    int nChargeAmount = 0;
    /**
     * Sent as "rechargeType": 1 for points and 2 for canteen vouchers, set by
     * integralRechargeAction and foodRechargeAction.
     */
    int nRechargeType = 1;
    int nPayType = 13;
    /**
     * Picks the balance that reloadNumber shows: 0 for points, 1 for canteen vouchers.
     */
    int chargetypeindex= 0;
    /**
     * 0 means WeChat and 1 means Alipay. As an int field it starts at 0, so WeChat is used until
     * zhifubaoAction is tapped.
     */
    int paytypeindex;
    LinearLayout integralnumblayout;
    TextView curIntegNumber,rechargeType;
    ImageView wechatbutton,zhifubaobutton;

    /**
     * Failed requests land here: the pay button that RechargeAction disabled is enabled again,
     * and a failed order is shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            paybtn.setEnabled(true);
            if (msg.obj != null) {
                Toast.makeText(RechageActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            }
        }};
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.arg1){
                case 0:
                    reloadNumber();
                    break;

            }
        }
    };
    LinearLayout Integral30YLayout,Integral50YLayout,Integral80YLayout,
            Integral100YLayout,Integral200YLayout,Integral300YLayout,
            Integral500YLayout,Integral800YLayout,
            Food50YLayout,Food80YLayout,Food100YLayout,Food300YLayout,Food500YLayout;
    LinearLayout integralrechargelayout, foodrechargelayout;
    Button paybtn;
    ImageView backup;
    TextView title;

    AccountObject accountobject;

    @SuppressLint("HandlerLeak")
    public Handler payhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strret = (String)msg.obj;
            if (paytypeindex == 0){
                try {
                    // The WeChat body must be a JSON object holding all seven string keys below; a
                    // missing key throws, is logged below, and no request reaches WeChat.
                    JSONObject jsonObject = new JSONObject(strret);
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appid");
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId= jsonObject.getString("prepayid");
                    request.nonceStr= jsonObject.getString("noncestr");
                    request.timeStamp= jsonObject.getString("timestamp");
                    request.packageValue= jsonObject.getString("package");
                    request.sign= jsonObject.getString("sign");
                    request.extData= "云领智库";
                    // The payment result does not come back here; WeChat's answer arrives later as
                    // the Tool.wxRespNotifi broadcast handled in addNotifi.
                    App.payWxApi.sendReq(request);
                } catch (Exception e) {
                    Log.e("jackjiao", "weixin_pay Exception："+e.getMessage());
                }
            }
            else {
                try {
                    // For Alipay the body is parsed into AliPayObject, and its payUrl is the order
                    // string passed to payV2.
                    String sign = JsonUtil.fromJson(strret, AliPayObject.class).getPayUrl();
                    final  String orderInfo = sign;
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(RechageActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo,true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            // The result map goes back through mHandler so the Toast is shown from
                            // the main thread.
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 在后台线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } catch (Exception e) {
                    Log.e("jackjiao", "ali_pay Exception："+e.getMessage());
                }

            }
            // Re-enabled even when parsing failed, so the user can retry; a failed order
            // re-enables it in Exceptionhandler.
            paybtn.setEnabled(true);
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String strRet;
            strRet = payResult.toString();
            Log.i("jackjiao", strRet+"");

            Toast.makeText(RechageActivity.this,  payResult.getResult() ,Toast.LENGTH_LONG).show();

        };
    };

    private LocalBroadcastManager localBroadcastManager;
    private  LocalReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        segmentBar = findViewById(R.id.segementBar);
        integralnumblayout = findViewById(R.id.integnumberlayout);
        curIntegNumber = findViewById(R.id.currentintegnumber);
        rechargeType = findViewById(R.id.currentcode);
        wechatbutton = findViewById(R.id.wechatbutton);
        zhifubaobutton = findViewById(R.id.zhifubaobutton);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Item 0 switches to points; any other index switches to canteen vouchers.
        segmentBar.setClickLinster(new InterfaceDefine.DefaultClickLinster() {
            @Override
            public void onClick() {

            }

            @Override
            public void clickItem(int a) {
                if(a ==0){
                    integralRechargeAction(null);
                }else{

                    foodRechargeAction(null);
                }
            }
        });

        paybtn = findViewById(R.id.rechargebtn);
        integralrechargelayout = findViewById(R.id.integralrechargelayout);
        foodrechargelayout = findViewById(R.id.foodrechargelayout);

        // Runs before any category is chosen; reloadNumber shows nothing before this reply
        // arrives.
        requestAccountData();
        addNotifi();

    }
    /**
     * Called from both onCreate and onResume. The receiver registered before is released first, so
     * only one stays registered until onStop.
     */
    private void addNotifi(){
        Tool.isUserPayAppid = true;
        if (localReceiver != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Tool.wxRespNotifi);
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);

        // The receiver unpacks the PayResp stored in the Tool.wxResp bundle. errCode 0 shows
        // success, and any other code shows failure, a cancel included.
        localReceiver.callBack = new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {
                Bundle bundle = intent.getBundleExtra(Tool.wxResp);
                intent.getIntExtra(Tool.wxRespType,0);
                PayResp baseReq = new PayResp();
                baseReq.fromBundle(bundle);
                if(baseReq.errCode == 0){
                    Toast.makeText(RechageActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(RechageActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                }
            }
        };

    }
    /**
     * Sends a GET to version/new with the stored access token. The reply body is not used, and a
     * timeout only re-enables the pay button through Exceptionhandler.
     */
    public  void requestVersion(){
        String strlogjson = SpUtils.getString(this.getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userlogin = JsonUtil.fromJson(strlogjson,UserLogin.class);
        String strHeadValue = userlogin.getAccess_token();
        Map map = null;
        new YunlinRequest().requestGet(this.getApplicationContext(),map, Tool.requestUrl("version/new"), strHeadValue, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void ConnectTimeoutCallBack( Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }
            @Override
            public void requestBackData(String obj, int code) {


            }
        });



    }
    /**
     * Reads the login JSON stored under "yunlinloginmessage" and sends its access token with a GET
     * to account. Without a stored login nothing is sent and accountobject stays null.
     */
    public void requestAccountData(){
        UserLogin userlogin;
        String strlogjson = SpUtils.getString(this.getApplicationContext(),"yunlinloginmessage",null);
        userlogin = JsonUtil.fromJson(strlogjson,UserLogin.class);
        if(userlogin!=null) {
            String strHeadValue = userlogin.getAccess_token();
            Map map = null;
            new YunlinRequest().requestGet(this.getApplicationContext(),map, Tool.requestUrl("account"), strHeadValue, new YunlinRequest.appYunlinRequestListener() {

                @Override
                    public void requestBackData(String obj, int code) {
                        // The reply code is not checked here, so any body is parsed into
                        // accountobject before handler refreshes the balance.
                        accountobject = JsonUtil.fromJson(obj,AccountObject.class);
                        Message msg = new Message();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void ConnectTimeoutCallBack(Exception e) {
                        Message msg = new Message();
                        // No obj is set, so Exceptionhandler only re-enables the pay button and
                        // shows no Toast.
                        Exceptionhandler.sendMessage(msg);
                    }
                }
            );
        }

    }

	@Override
	public void onClick(View v) {
		v.getId();
        nChargeAmount = 0;
    }

    /**
     * Swaps the two check images and selects WeChat; zhifubaoAction does the reverse and selects
     * Alipay.
     */
    public void wechatAction(View view) {

        zhifubaobutton.setImageResource(R.drawable.pay_nochoose);
        wechatbutton.setImageResource(R.drawable.pay_choose);
        paytypeindex = 0;
    }

    public void zhifubaoAction(View view) {
        zhifubaobutton.setImageResource(R.drawable.pay_choose);
        wechatbutton.setImageResource(R.drawable.pay_nochoose);
        paytypeindex =1;
    }

    /**
     * Does nothing without a stored login. Otherwise it sends rechargeType, amount and payType,
     * where payType is "13" for WeChat and "23" for Alipay. Example: points, amount 50, WeChat
     * gives rechargeType "1", amount "50", payType "13".
     */
    public void RechargeAction(View view) {
        UserLogin userlogin;
        String strlogjson = SpUtils.getString(this.getApplicationContext(),"yunlinloginmessage",null);
        userlogin = JsonUtil.fromJson(strlogjson,UserLogin.class);
        if(userlogin !=null){
            String strHeadValue = userlogin.getAccess_token();
            if (nChargeAmount == 0){
                Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_LONG).show();
                return;
            }
            // Disabled to stop duplicate orders. The reply re-enables it, through payhandler or
            // Exceptionhandler.
            paybtn.setEnabled(false);
            Map map = new HashMap();
            map.put("rechargeType", nRechargeType + "");	//充值类别:1:积分;2:食堂券
            map.put("amount", nChargeAmount + "");			//充值金额
            if (paytypeindex == 0){
                map.put("payType", "13");
            }
            else {
                map.put("payType", "23");
            }
            new YunlinRequest().requestPost(this.getApplicationContext(),map, Tool.requestUrl("account/recharge"), strHeadValue, new YunlinRequest.appYunlinRequestListener() {

                @Override
                public void requestBackData(String obj, int code) {
                    // Only HTTP 200 continues to payment. Any other code passes the body to
                    // Exceptionhandler, which shows it as a Toast.
                    if (code == 200){
                        Message msg = new Message();
                        msg.obj = obj;
                        payhandler.sendMessage(msg);
                    }else{
                        Message msg = new Message();
                        msg.obj = obj;
                        Exceptionhandler.sendMessage(msg);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    Message msg = new Message();
                    // The exception itself is the obj, so the Toast shows its toString text.
                    msg.obj = e;
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Shows the points panel and hides the canteen panel, then sets both indices before
     * refreshing, because reloadNumber reads chargetypeindex.
     */
    public void integralRechargeAction(View view) {

        foodrechargelayout.setVisibility(View.GONE);
        integralrechargelayout.setVisibility(View.VISIBLE);
        chargetypeindex = 0;
        nRechargeType = 1;
        reloadNumber();
    }
    public void foodRechargeAction(View view) {

        foodrechargelayout.setVisibility(View.VISIBLE);
        integralrechargelayout.setVisibility(View.GONE);
        chargetypeindex = 1;
        nRechargeType = 2;
        reloadNumber();
    }
    private void reloadNumber(){
        // Nothing to show until the account reply has arrived, or with no user logged in.
        if (accountobject == null) {
            return;
        }
        UserAsset asset = accountobject.getUserAsset();
        // Example: with chargetypeindex 1 the number is asset.getFood() and the label is
        // current_food; any value other than 0 or 1 leaves the text as it was.
        if(chargetypeindex == 0){
            curIntegNumber.setText(""+asset.getIntegral());
            rechargeType.setText(R.string.current_integral);
        }else if(chargetypeindex ==1 ){
            curIntegNumber.setText(""+asset.getFood());
            rechargeType.setText(R.string.current_food);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        addNotifi();
        Log.i("RechageActivity", "onResume: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Between onStop and the next onResume no receiver is registered, so a wxRespNotifi
        // broadcast sent in that time is not shown here.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("RechageActivity", "onStop: ");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
