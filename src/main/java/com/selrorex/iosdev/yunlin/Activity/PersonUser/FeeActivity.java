/*
 * Pays a service fee through either WeChat Pay or Alipay. onCreate reads the fee JSON from the
 * "fee" intent extra into feeobject, shows its amount, and registers a local receiver for WeChat
 * payment results. weixinAction and zhifubaoAction set paytypeindex and swap the check images.
 * feeAction uses that index to pick which order endpoint to request, then either hands the
 * returned fields to the WeChat API or runs Alipay's PayTask on a worker thread, whose result
 * mHandler shows in a toast. WeChat results arrive later as a broadcast, and onDestroy unregisters
 * the receiver.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.Model.AliPayObject;
import com.selrorex.iosdev.yunlin.Model.FeeObject;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.LocalReceiver;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.Map;

import org.json.JSONObject;

public class FeeActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    TextView feemoneylabel;
    ImageView weixinbutton;
    ImageView zhifubaobutton;
    FeeObject feeobject;
    private LocalBroadcastManager localBroadcastManager;
    private LocalReceiver localReceiver;
    /**
     * Starts at 0, so WeChat is chosen until zhifubaoAction runs; both feeAction and its reply
     * callback read it.
     */
    int paytypeindex;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because the pay thread is the only sender and always puts the Map
            // returned by payV2 in obj.
            PayResult result = new PayResult((Map<String, String>) msg.obj);
            /**
             对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            Log.i("feepay", "" + result.toString());
            Toast.makeText(FeeActivity.this, result.getResult(), Toast.LENGTH_LONG).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee);

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);

        title.setText("服务费支付系统");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The JSON is parsed before initView, because initView reads the amount from feeobject.
        String fee = getIntent().getStringExtra("fee");
        FeeObject feeob = JsonUtil.fromJson(fee, FeeObject.class);
        feeobject = feeob;
        initView();


        addNotifi();
    }


    private void addNotifi() {

        // Sets the static flag in Tool; nothing in this class sets it back.
        Tool.isUserPayAppid = true;
        IntentFilter filter = new IntentFilter();
        // The receiver gets only broadcasts with the Tool.wxRespNotifi action.
        filter.addAction(Tool.wxRespNotifi);
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, filter);

        localReceiver.callBack = new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {

                Bundle weixinbundle = intent.getBundleExtra(Tool.wxResp);
                intent.getIntExtra(Tool.wxRespType, 0);

                // Rebuilds the WeChat PayResp from the bundle carried in the broadcast.
                PayResp resp = new PayResp();
                resp.fromBundle(weixinbundle);

                // In the WeChat SDK an errCode of 0 means success; every other code, including a
                // user cancel, shows the failure toast.
                if(resp.errCode == 0){

                    Toast.makeText(FeeActivity.this,"充值成功",Toast.LENGTH_SHORT).show();

                }else{

                    Toast.makeText(FeeActivity.this,"充值失败",Toast.LENGTH_SHORT).show();
                }

            }
        };
    }

    //选择微信支付
    public void weixinAction(View view) {

        // Both selectors swap the two check images so only one looks chosen; they need initView to
        // have found the buttons first.
        zhifubaobutton.setImageResource(R.drawable.pay_nochoose);
        weixinbutton.setImageResource(R.drawable.pay_choose);
        paytypeindex = 0;

    }

    public void zhifubaoAction(View view) {

        zhifubaobutton.setImageResource(R.drawable.pay_choose);
        weixinbutton.setImageResource(R.drawable.pay_nochoose);
        paytypeindex = 1;


    }



    public void feeAction(View view){


        //开始支付的流程

        String loginstring = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(loginstring,UserLogin.class);
        String token = user.getAccess_token();

        String url = "";

        // Index 0 asks for payType=13; any other value asks for payType=23 and later takes the
        // Alipay path.
        if (paytypeindex == 0) {

            url = Tool.requestUrl("account/mobile/activate?payType=13");

        } else {
            url = Tool.requestUrl("account/mobile/activate?payType=23");
        }


        YunlinRequest request = new YunlinRequest();

        request.requestGet(FeeActivity.this, null, url, token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String data, int code) {

                Log.i("feepay", "data:" + data);
                // paytypeindex is read again when the reply arrives, so a switch made while the
                // request is in flight changes how the reply is parsed.
                if (paytypeindex == 0) {
                    try {

                        // Expects a JSON object carrying appid, partnerid, prepayid, noncestr,
                        // timestamp, package and sign; any missing field throws and is caught
                        // below, so no request reaches WeChat.
                        JSONObject obj = new JSONObject(data);

                        PayReq req = new PayReq();
                        req.appId = obj.getString("appid");
                        req.partnerId = obj.getString("partnerid");
                        req.prepayId = obj.getString("prepayid");
                        req.nonceStr = obj.getString("noncestr");
                        req.timeStamp = obj.getString("timestamp");
                        req.packageValue = obj.getString("package");
                        req.sign = obj.getString("sign");
                        req.extData = "云领智库";
                        // Opens WeChat to pay; the outcome comes back through the broadcast
                        // handled in addNotifi, not through this callback.
                        App.payWxApi.sendReq(req);


                    } catch (Exception e) {
                        Log.e("feepay", "weixin_pay" + "Exception：" + e.getMessage());
                    }
                } else {

                    // The Alipay reply is parsed into AliPayObject, and its payUrl is the order
                    // string given to payV2.
                    final AliPayObject object = JsonUtil.fromJson(data, AliPayObject.class);
                    final String orderInfo = object.getPayUrl();
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(FeeActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // A new thread is started on each Alipay reply.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();


                }


                Log.i("feepay", "" + data);
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {

                // A timeout posts an empty message to Exceptionhandler.
                Message message = new Message();
                Exceptionhandler.sendMessage(message);

            }
        });



    }

    /**
     * Called from onCreate after feeobject is set; it finds the views that the pay-type selectors
     * later change.
     */
    public void initView() {

        feemoneylabel = findViewById(R.id.feemoneylabel);
        weixinbutton = findViewById(R.id.weixinbutton);
        zhifubaobutton = findViewById(R.id.zhifubaobutton);

        feemoneylabel.setText(feeobject.getAmount());

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("FeeActivity", "onResume: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in addNotifi from onCreate.
        localBroadcastManager.unregisterReceiver(localReceiver);
        Log.i("FeeActivity", "onDestroy: ");

    }
}
