/*
 * Shows the logged-in user's promotion screen: the stored login JSON under "yunlinloginmessage" is
 * parsed into a UserLogin, and its token is used to fetch account details, reward figures and a QR
 * image when the screen is created. Each network callback stores what it parsed in a field and
 * posts a Message to a Handler, and that Handler updates the views on the main thread. Sharing to
 * WeChat goes through App.shareWxApi. Share results come back as local broadcasts, which a
 * LocalReceiver turns into a toast. addNotifi registers that receiver and onDestroy unregisters
 * it, so the two calls must stay paired.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.Activity.custom.MyPromotionItemview;
import com.selrorex.iosdev.yunlin.App;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.Promotion;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.LocalReceiver;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;

public class PersonUserPromition extends AppCompatActivity {

    ImageButton backup;
    TextView title;
    ImageView homebtn, imgQRcode, header;
    TextView username,promotion_notice;
    /**
     * fulihandler fills these four rows: getRecommendCount goes into yituiguangshu, getReward into
     * dailingfuli, getRewardTotal into zongjifuli and getRewardGot into yilingfuli.
     */
    MyPromotionItemview yituiguangshu, dailingfuli, yilingfuli, zongjifuli;

    /**
     * Set in addNotifi and used again in onDestroy to unregister the same localReceiver instance.
     */
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personprotion);
        this.initViews();
        title.setText("我的推广");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonUserPromition.this.finish();
            }
        });
        // The three requests are started together and each updates its own views, so their
        // responses may arrive in any order.
        requestData();//请求用户个人信息
        requestUserMessage();//推广相关的费用信息
        requestQRCode();//获取推荐的二维码
        // Registered at the end of onCreate and unregistered in onDestroy.
        addNotifi();
    }

    private void initViews() {

        title = this.findViewById(R.id.mytitlename);
        backup = this.findViewById(R.id.backupbutton);
        homebtn = this.findViewById(R.id.homebtn);
        homebtn.setVisibility(View.GONE);
        imgQRcode = this.findViewById(R.id.img_qrcode);


        header = this.findViewById(R.id.header);
        username = this.findViewById(R.id.username);

        yituiguangshu = this.findViewById(R.id.yituiguangshu);
        dailingfuli = this.findViewById(R.id.dailingfuli);
        yilingfuli = this.findViewById(R.id.yilingfuli);
        zongjifuli = this.findViewById(R.id.zongjifuli);

        promotion_notice = this.findViewById(R.id.promotion_notice);

        // Tapping the notice opens a single-button alert whose body is the promotion_description
        // string resource.
        promotion_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView.Builder().setContext(PersonUserPromition.this)
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(PersonUserPromition.this.getResources().getString(R.string.search_fail_title))
                        .setMessage(PersonUserPromition.this.getResources().getString(R.string.promotion_description))
                        .setCancelText("OK")
                        .build()
                        .show();
            }
        });
    }

    private void addNotifi() {
        // Resets the static Tool.isUserPayAppid flag every time this screen registers for share
        // results.
        Tool.isUserPayAppid = false;
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying the Tool.wxRespNotifi action reach localReceiver.
        intentFilter.addAction(Tool.wxRespNotifi);/*注册本地通知*/
        localReceiver = new LocalReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(localReceiver, intentFilter);

        // Rebuilds a SendMessageToWX.Resp from the Bundle stored under Tool.wxResp. An errCode of
        // 0 is the SDK's success code and shows the success toast; any other code shows the
        // failure toast.
        localReceiver.callBack = new LocalReceiver.ReceiverLocalCallBack() {
            @Override
            public void receiveLocal(Intent intent) {
                Bundle wxResp = intent.getBundleExtra(Tool.wxResp);
                intent.getIntExtra(Tool.wxRespType,0);
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.fromBundle(wxResp);
                if (resp.errCode == 0) {
                    Toasty.success(PersonUserPromition.this,"分享成功", Toast.LENGTH_LONG).show();
                } else {
                    Toasty.error(PersonUserPromition.this,"分享失败", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Fetches the bytes at account/p for this user's id and posts them to QRhandler, which draws
     * them into imgQRcode. It then sends a webpage share request with a fixed link and no scene or
     * thumbnail set.
     */
    public void requestPromotionHtml() {

        String yunlinloginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);//本地用户信息
        UserLogin userLogin = JsonUtil.fromJson(yunlinloginmessage, UserLogin.class);
        String access_token = userLogin.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();
        String picUrl = Tool.requestUrl("account/p?c="+userLogin.getId());
        yunlinRequest.requestGetStream(getApplicationContext(), null, picUrl, access_token, new YunlinRequest.appYunlinRequestStreamListener() {
            @Override
            public void requestBackData(byte[] BackData, int status) {

                // The raw byte[] response travels as message.obj; QRhandler passes it straight to
                // Glide.
                Message message = new Message();
                message.obj = BackData;
                QRhandler.sendMessage(message);

                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "http://cloud.example/api/account/p?c=00000000-0000-0000-0000-000000000000";
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "云领智库";
                msg.description = "云领智库";
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;//分享的数据
                App.shareWxApi.sendReq(req);
            }
        });
    }

    //点击分享给好友
    public void shareToWX(View view) {

        final String yunlinloginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);//本地用户信息
        UserLogin userLogin = JsonUtil.fromJson(yunlinloginmessage, UserLogin.class);
        try {
            WXWebpageObject webpage = new WXWebpageObject();
            // The shared link is the same base that requestQRCode encodes, followed by the user id
            // and an extra "&t=m" parameter.
            webpage.webpageUrl = Tool.requestShare2WXUrl()+userLogin.getId()+"&t=m";
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "云领智库";
            msg.description = "云领智库";

            // The app icon is decoded, PNG-encoded into thumbData and then recycled by
            // bmpToByteArray, because the Bitmap is not used again.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            msg.thumbData = bmpToByteArray(thumb, true);

            // req is final so the anonymous listener can capture it. The same request object gets
            // its scene chosen only when the user taps an option.
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each share request its own transaction
            // string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;//分享的数据

            new AlertView.Builder().setContext(this)
                    .setStyle(AlertView.Style.ActionSheet)
                    .setTitle(getResources().getString(R.string.share_to))
                    .setDestructive("微信好友","微信朋友圈")
                    .setCancelText(getResources().getString(R.string.cancel_share))
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o,int position) {
                            // The two destructive items sit at positions 0 (friends chat) and 1
                            // (timeline). Any other position, such as the cancel entry, sends
                            // nothing.
                            if (position==0) {
                                req.scene = SendMessageToWX.Req.WXSceneSession;//目标场景：发送到微信好友
                                App.shareWxApi.sendReq(req);
                            } else if (position==1) {
                                req.scene = SendMessageToWX.Req.WXSceneTimeline;//目标场景：发送到微信朋友圈
                                App.shareWxApi.sendReq(req);
                            }
                        }
                    }).build()
                    .show();
        } catch (Exception e) {
            // If building the message fails, for example while reading the login or the icon, the
            // error is only logged and no action sheet appears.
            Log.e("yunlin","" + e.getMessage());
        }
    }

    /**
     * Encodes as lossless PNG, so the quality argument of 100 has no effect on the output.
     * Recycling happens only after compress has read the pixels, because a recycled Bitmap cannot
     * be compressed.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are copied out before close. Closing a ByteArrayOutputStream has no effect, so
        // the catch is only a formality.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void requestQRCode() {

        String yunlinloginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);//本地用户信息
        UserLogin userLogin = JsonUtil.fromJson(yunlinloginmessage, UserLogin.class);
        String access_token = userLogin.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();
        // The QR endpoint receives the referral page address (encoded) as its "code" parameter,
        // so the scanned image points at that page for this user's id.
        String picUrl = Tool.requestUrl("account/qr?code="+ Uri.encode(Tool.requestShare2WXUrl()+userLogin.getId()));
        // The image bytes are handed to QRhandler. Its handleMessage runs on the main looper,
        // where imgQRcode may be changed.
        yunlinRequest.requestGetStream(getApplicationContext(), null, picUrl, access_token, new YunlinRequest.appYunlinRequestStreamListener() {
            @Override
            public void requestBackData(byte[] BackData, int status) {
                Message message = new Message();
                message.obj = BackData;
                QRhandler.sendMessage(message);
            }
        });
    }

    /**
     * Written by the requestData callback just before handler is posted, so handler always reads
     * the account that was just parsed.
     */
    AccountObject accountobject;//获取用户个人信息

    /**
     * Created with the no-argument constructor while the Activity is being built, so it binds to
     * the main thread's looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // requestData posts arg1 = 0; any other arg1 is ignored.
            switch (msg.arg1) {
                case 0://获取用户个人信息
                    // The avatar is loaded only when userInfo exists; otherwise header keeps
                    // whatever the layout gives it.
                    if (accountobject.getUserInfo()!=null) {
                        String url = Tool.imageUrl(accountobject.getUserInfo().getAvatar());
                        Glide.with(getApplicationContext()).
                                load(url).
                                into(header);
                    }
                    // Name fallback: with no userInfo, or with userInfo whose realName is null,
                    // the cellphone is shown; otherwise realName is shown. For example, userInfo
                    // present with realName null shows the cellphone.
                    if (accountobject.getUserInfo()==null) {
                        username.setText(accountobject.getCellphone());
                    } else if (accountobject.getUserInfo().getRealName()!=null) {
                        username.setText(accountobject.getUserInfo().getRealName());
                    } else {
                        username.setText(accountobject.getCellphone());
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler QRcodehandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Glide.with(getApplicationContext()).
                    load(msg.obj).
                    into(imgQRcode);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler QRhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Glide accepts the byte[] in msg.obj directly as an image model and decodes it into
            // imgQRcode.
            Glide.with(getApplicationContext()).
                    load(msg.obj).
                    into(imgQRcode);
        }
    };

    public void requestData() {

        //获取当前用户个人信息
        String yunlinloginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);//本地用户信息
        UserLogin userLogin = JsonUtil.fromJson(yunlinloginmessage, UserLogin.class);
        String access_token = userLogin.getAccess_token();
        YunlinRequest yunlinRequest = new YunlinRequest();
        String picUrl = Tool.requestUrl("account");
        // Only a 200 status updates the screen; any other status is dropped without a message to
        // the user.
        yunlinRequest.requestGet(getApplicationContext(), null, picUrl, access_token, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(String BackData, int status) {
                //服务器回调数据。
                if (status == 200) {
                    AccountObject accountObject = JsonUtil.fromJson(BackData, AccountObject.class);
                    accountobject = accountObject;
                    Message message = new Message();
                    message.arg1 = 0;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                //联网出错，提示用户。
                if (e instanceof ConnectException) {
                    Message message = new Message();
                    message.obj = getResources().getString(R.string.network_timeout_exception);
                    // The localized message is resolved here and carried as message.obj, so
                    // Exceptionhandler only has to display it.
                    Exceptionhandler.sendMessage(message);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be non-null, because toString is called on it. Both senders in this
            // class set it to a string resource.
            TastyToast.makeText(PersonUserPromition.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    };

    /**
     * Written by the requestUserMessage callback before fulihandler is posted.
     */
    Promotion promotionobject;//获得推广相关的费用信息

    @SuppressLint("HandlerLeak")
    Handler fulihandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("devlog", "promotionobject:" + promotionobject.toString());
            // The values are set in order, so an exception part-way leaves the earlier rows filled
            // and the later ones unchanged.
            try {
                yituiguangshu.setValue("" + promotionobject.getRecommendCount());

                dailingfuli.setValue("" + promotionobject.getReward());
                zongjifuli.setValue("" + promotionobject.getRewardTotal());
                yilingfuli.setValue("" + promotionobject.getRewardGot());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void requestUserMessage() {

        //获取当前用户个人推广相关的费用信息
        String yunlinloginmessage = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);//本地用户信息
        UserLogin userLogin = JsonUtil.fromJson(yunlinloginmessage, UserLogin.class);
        // Without a stored login no request is made, and the four reward rows keep their initial
        // values.
        if (userLogin!=null) {
            String access_token = userLogin.getAccess_token();
            YunlinRequest yunlinRequest = new YunlinRequest();
            String picUrl = Tool.requestUrl("account/asset");
            yunlinRequest.requestGet(getApplicationContext(), null, picUrl, access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String BackData, int status) {
                    //服务器回调数据。
                    if (status == 200) {
                        Promotion result = JsonUtil.fromJson(BackData, Promotion.class);
                        promotionobject = result;
                        Message message = new Message();
                        message.arg1 = 0;
                        fulihandler.sendMessage(message);
                    }
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    //联网出错，提示用户。
                    if (e instanceof ConnectException) {
                        Message message = new Message();
                        message.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(message);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("PersonUserPromition", "onResume: ");
    }
    /**
     * Assigned in addNotifi, which onCreate calls, before onDestroy unregisters it.
     */
    private LocalReceiver localReceiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in addNotifi.
        localBroadcastManager.unregisterReceiver(localReceiver);//注销本地通知
        Log.i("PersonUserPromition", "onDestroy: ");
    }

    @Override
    public void onDetachedFromWindow() {


        super.onDetachedFromWindow();
    }
}
