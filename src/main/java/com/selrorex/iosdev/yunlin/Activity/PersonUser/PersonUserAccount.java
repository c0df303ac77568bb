/*
 * Shows the signed-in user's account page: avatar, name and phone, three asset counters, and
 * sign-in, promotion, recharge and fund-history actions that appear only once verification is far
 * enough along. Each time the page resumes, onPostResume calls fetchUser. Its callback posts the
 * account JSON to handler, which parses it into accountobject and fills the views. The other
 * requests read the access token from the login JSON stored under "yunlinloginmessage" and send
 * GET requests through YunlinRequest. Their callbacks hand results to Handler fields, which are
 * created while the activity is built, so handleMessage runs on that thread's looper rather than
 * the thread the callback arrives on.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.Recharge.RechageActivity;
import com.selrorex.iosdev.yunlin.Activity.custom.AccountHeadItemView;
import com.selrorex.iosdev.yunlin.NetData.AccountObject;
import com.selrorex.iosdev.yunlin.NetData.LoggerFund;
import com.selrorex.iosdev.yunlin.NetData.LoggerFundContent;
import com.selrorex.iosdev.yunlin.NetData.LoggerFundPageable;
import com.selrorex.iosdev.yunlin.NetData.LoggerFundSort;
import com.selrorex.iosdev.yunlin.NetData.Promotion;
import com.selrorex.iosdev.yunlin.NetData.RecordObject;
import com.selrorex.iosdev.yunlin.NetData.UserAsset;
import com.selrorex.iosdev.yunlin.NetData.UserInfo;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetWork.AccountManager;
import com.selrorex.iosdev.yunlin.NetWork.UserInfoManager;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.sdsmdg.tastytoast.TastyToast;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PersonUserAccount extends AppCompatActivity {

    /**
     * Avatar target; handler loads the image URL from the parsed UserInfo into it with Glide.
     */
    ImageView headerImg;
    TextView title;
    ImageButton backup;
    TextView username;
    TextView userPhone;
    ImageView signbutton;
    RelativeLayout signbtnlayout;
    /**
     * Shown while verification status is below 4, and hidden from 4 upward, the opposite of
     * showbuttonviews and signbtnlayout.
     */
    LinearLayout beianbiew;
    LinearLayout showbuttonviews;

    /**
     * Last parsed account. It is overwritten by handler on every message and also by
     * requestAccountData.
     */
    AccountObject accountobject;
    /**
     * Filled only by the account/info callback in requestAccountInfo.
     */
    RecordObject recordObject;
    /**
     * Filled only by the account/asset callback in requestAccountAssetData.
     */
    Promotion promotionobject;

    /**
     * Custom header items showing one asset value each. onCreate makes each one open an
     * explanatory alert when tapped.
     */
    AccountHeadItemView tvintegral;
    AccountHeadItemView tvgold;
    AccountHeadItemView tvfood;
    //未处理的异常抛出到这里
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        // Shows msg.obj as a long error toast. Callers put a readable string in obj, such as the
        // network-timeout resource text.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TastyToast.makeText(PersonUserAccount.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    };

    /**
     * Receives the arg1 0 message from requestAccountInfo and only passes it to the base Handler,
     * so the UI does not change.
     */
    @SuppressLint("HandlerLeak")
    Handler AcountInfohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Main account renderer. msg.obj must hold the account JSON, because it is parsed before arg1
     * is checked. Only arg1 0 updates the views.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = msg.obj.toString();
            accountobject = JsonUtil.fromJson(data, AccountObject.class);
            if (msg.arg1 == 0) {
                UserInfo userInfo = accountobject.getUserInfo();
                // Tool.imageUrl turns the stored avatar value into the URL that Glide loads.
                String imageUrl = Tool.imageUrl(userInfo.getAvatar());
                //加载头像
                Glide.with(getApplicationContext()).load(imageUrl).into(headerImg);

                // Values are turned into strings by concatenation, so a gold count of 12 shows as
                // "12".
                UserAsset userAsset = accountobject.getUserAsset();
                tvintegral.setValue(""+userAsset.getIntegral());
                tvgold.setValue(""+userAsset.getGold());
                tvfood.setValue("" + userAsset.getFood());
                // With no real name, the cellphone fills both the name line and the phone line.
                if (userInfo.getRealName()!=null){
                    username.setText(userInfo.getRealName());
                    userPhone.setText(accountobject.getCellphone());
                }else{
                    username.setText(accountobject.getCellphone());
                    userPhone.setText(accountobject.getCellphone());
                }

                // Status 4 or higher shows the action buttons and the sign-in control and hides
                // the banner. Status 3, for example, does the reverse. requestRecord applies the
                // same rule.
                if ( userInfo.getVerifyStatus() >=4){
                     beianbiew.setVisibility(View.GONE);
                     showbuttonviews.setVisibility(View.VISIBLE);
                     signbtnlayout.setVisibility(View.VISIBLE);
                }else{
                    beianbiew.setVisibility(View.VISIBLE);
                    showbuttonviews.setVisibility(View.GONE);
                    signbtnlayout.setVisibility(View.GONE);
                }

            }
        }
    };


    /**
     * Shows the sign-in reply text. Status 200 shows a default toast and any other status shows an
     * info toast. Both paths switch the button to the sign_click image.
     */
    @SuppressLint("HandlerLeak")
    private Handler signhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (msg.what == 200) {
                TastyToast.makeText(PersonUserAccount.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.DEFAULT);
                signbutton.setImageDrawable(getResources().getDrawable(R.drawable.sign_click));
            } else {
                signbutton.setImageDrawable(getResources().getDrawable(R.drawable.sign_click));
                TastyToast.makeText(PersonUserAccount.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.INFO);
            }
        }
    };

    /**
     * Forwards the raw fund-log JSON unparsed to TradeHistoryActivity under the "loggerfundd"
     * extra. It runs only when requsetData got status 200.
     */
    @SuppressLint("HandlerLeak")
    public Handler sendhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;

            Intent intent = new Intent();
            intent.putExtra("loggerfundd", data);
            intent.setClass(PersonUserAccount.this, TradeHistoryActivity.class);
            startActivity(intent);
        }
    };


    /**
     * Binds every view before any handler can touch them. onPostResume runs after onCreate, so the
     * handlers fill views that already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        title = findViewById(R.id.mytitlename);
        backup = findViewById(R.id.backupbutton);
        username = findViewById(R.id.username);
        userPhone = findViewById(R.id.userPhone);
        signbutton = findViewById(R.id.signbutton);
        signbtnlayout = findViewById(R.id.signbtnlayout);
        beianbiew = findViewById(R.id.beianbiew);
        showbuttonviews = findViewById(R.id.showbuttonviews);

        headerImg = findViewById(R.id.header);

        // These are AccountHeadItemView instances, so findViewById infers that type from the
        // field.
        tvfood = findViewById(R.id.food);
        tvgold =  findViewById(R.id.gold);
        tvintegral =  findViewById(R.id.integral);


        title.setText("\u4e2a\u4eba\u4e2d\u5fc3");
        // The back button closes only this activity.
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each asset item opens a single-button alert. Its title and text come from string
        // resources for that asset.
        tvintegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new AlertView.Builder().setContext(PersonUserAccount.this)
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(
                                PersonUserAccount.this.getResources()
                                       .getString(R.string.integral_title_alert))
                       .setMessage(PersonUserAccount.this.getResources().getString(R.string.integral_description))
                        .setCancelText("OK")
                        .build()
                        .show();
            }
        });

        tvgold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView.Builder().setContext(PersonUserAccount.this)
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(
                                PersonUserAccount.this.getResources()
                                        .getString(R.string.gold_title_alert))
                        .setMessage(PersonUserAccount.this.getResources().getString(R.string.gold_description))
                        .setCancelText("OK")
                        .build()
                        .show();
            }
        });

        tvfood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertView.Builder().setContext(PersonUserAccount.this)
                        .setStyle(AlertView.Style.Alert)
                        .setTitle(
                                PersonUserAccount.this.getResources()
                                        .getString(R.string.food_title_alert))
                        .setMessage(PersonUserAccount.this.getResources().getString(R.string.food_description))
                        .setCancelText("OK")
                        .build()
                        .show();
            }
        });

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.i("devlog", "RechageActivity--->onPostResume");
        // Refetches on every resume, so returning from recharge or promotion screens shows current
        // assets and verification state.
        fetchUser(this);
    }


    /**
     * Takes a View, as a layout android:onClick handler needs. It opens RecordOneActivity.
     */
    public void gotoRecord(View v){
        Intent intent = new Intent();
        intent.setClass(PersonUserAccount.this, RecordOneActivity.class);
        PersonUserAccount.this.startActivity(intent);
    }
    /**
     * Reads the cached record JSON under "localuserrecord" rather than calling the network, then
     * applies the same status-4 visibility rule as handler.
     */
    public void requestRecord() {
        String data = SpUtils.getString(getApplicationContext(), "localuserrecord", null);
        RecordObject recordObject = JsonUtil.fromJson(data, RecordObject.class);

        int status = recordObject.getVerifyStatus();

        if ( status  >=4){
            beianbiew.setVisibility(View.GONE);
            showbuttonviews.setVisibility(View.VISIBLE);
            signbtnlayout.setVisibility(View.VISIBLE);
        }else{
            beianbiew.setVisibility(View.VISIBLE);
            showbuttonviews.setVisibility(View.GONE);
            signbtnlayout.setVisibility(View.GONE);
        }

    }
    /**
     * Requests account/asset with the stored token and keeps the reply as a Promotion in
     * promotionobject.
     */
    public void requestAccountAssetData() {

        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin loginmessageuser = JsonUtil.fromJson(data, UserLogin.class);
        String accesstoken = loginmessageuser.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account/asset"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }

            @Override
            public void requestBackData(String data, int position) {
                Promotion promotion = JsonUtil.fromJson(data, Promotion.class);
                promotionobject = promotion;

                Log.i("devlog","PersonUserAccount--->requestAccountAssetData-->data:"+data);
                Message msg = new Message();
                // Sets only arg2, with no obj and arg1 left at its default of 0.
                msg.arg2 = 1;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Takes the account from UserInfoManager synchronously and posts arg1 0 to handler without
     * attaching JSON in obj.
     */
    public void requestAccountData() {
        accountobject = UserInfoManager.getAccountObject(getApplicationContext());
        Message msg = new Message();
        msg.arg1 = 0;
        handler.sendMessage(msg);

    }

    /**
     * 从服务器读取最新的UserInfo 信息
     */
    public  void  fetchUser(Context context){
        // AccountManager.fetchUser passes the latest account JSON as a string. That string travels
        // in msg.obj with arg1 0, the only case handler renders.
        AccountManager.fetchUser(context, new AccountManager.fetchUserDoneLinster() {
            @Override
            public void fetchUserDone(String object) {
                Message msg = new Message();
                msg.arg1 = 0;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * Requests account/info and stores the parsed RecordObject in recordObject before notifying
     * AcountInfohandler.
     */
    public void requestAccountInfo() {

        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin loginmessageuser = JsonUtil.fromJson(data, UserLogin.class);
        String accesstoken = loginmessageuser.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account/info"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }

            @Override
            public void requestBackData(String data, int position) {
                RecordObject recordObject = JsonUtil.fromJson(data, RecordObject.class);
                PersonUserAccount.this.recordObject = recordObject;

                Message msg = new Message();
                msg.arg1 = 0;
                AcountInfohandler.sendMessage(msg);

            }
        });
    }

    /***
     * 检查APP 版本
     */
    public void requestVersion() {
        // Requests version/new with the stored token. Any reply is ignored, and only a failure
        // reaches Exceptionhandler.
        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin loginmessageuser = JsonUtil.fromJson(data, UserLogin.class);
        String accesstoken = loginmessageuser.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("version/new"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }

            // The reply body and status go unused here.
            @Override
            public void requestBackData(String data, int position) {

            }
        });
    }

    /**
     * Sign-in button handler. Without stored login JSON, the user is null and no request is sent.
     */
    public void signAction(View view) {
        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(data, UserLogin.class);
        if (user != null) {
            String accesstoken = user.getAccess_token();
            new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("account/sign"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // Only a ConnectException turns into the timeout toast. Other exceptions post
                    // nothing.
                    if (e instanceof ConnectException) {
                        Message msg = new Message();
                        msg.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(msg);
                    }
                }

                @Override
                public void requestBackData(String data, int position) {
                    // position carries the reply status. Both branches send it as msg.what, so
                    // signhandler picks its toast style by comparing with 200.
                    if (position == 200) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 200;
                        signhandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = position;
                        signhandler.sendMessage(msg);
                    }


                }
            });
        }
    }


    /**
     * Opens the promotion screen, PersonUserPromition.
     */
    public void tuiGuangAction(View view) {

        //推广去
        Intent intent = new Intent();
        intent.setClass(PersonUserAccount.this, PersonUserPromition.class);
        startActivity(intent);

    }

    /**
     * Opens RechageActivity. When the user comes back, onPostResume refetches the account.
     */
    public void chongZhiAction(View view) {
        Intent intent = new Intent();
        intent.setClass(PersonUserAccount.this, RechageActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing when tapped.
     */
    public void shopAction(View view) {

    }

    /**
     * Requests the logger/fund page and parses it into LoggerFund, then reads its content list,
     * paging and sort fields into locals.
     */
    public void tradeActionss(View view) {
        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin loginmessageuser = JsonUtil.fromJson(data, UserLogin.class);
        String accesstoken = loginmessageuser.getAccess_token();
        new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("logger/fund"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                Message msg = new Message();
                Exceptionhandler.sendMessage(msg);
            }

            @Override
            public void requestBackData(String data, int position) {
                Log.i("devlog", "---===--->data:" + data);
                LoggerFund loggerFund = JsonUtil.fromJson(data, LoggerFund.class);
                List<LoggerFundContent> loggerFundContents = loggerFund.getContent();
                LoggerFundPageable loggerFundPageable = loggerFund.getPageable();
                LoggerFundSort loggerFundSort = loggerFund.getSort();
                int psize = loggerFund.getSize();
                int pnumber = loggerFund.getNumber();
                int pNumberofElement = loggerFund.getNumberOfElements();
                boolean bislast = loggerFund.isLast();
                int pTotalPages = loggerFund.getTotalPages();
                int pTotalElement = loggerFund.getTotalElements();
                boolean bfirst = loggerFund.isFirst();

                // Walks each content entry by index. The list comes from getContent, so the loop
                // expects it to be present.
                for (int i = 0; i < loggerFundContents.size(); i++) {
                    long ltime = loggerFundContents.get(i).getTime();
                    String lsub = loggerFundContents.get(i).getSub();
                    String sObj = loggerFundContents.get(i).getObj();
                    String sCurr = loggerFundContents.get(i).getCurr();
                    double dAmount = loggerFundContents.get(i).getAmount();
                    String sFlow = loggerFundContents.get(i).getFlow();
                    String sAction = loggerFundContents.get(i).getAction();
                    double dBalance = loggerFundContents.get(i).getBalance();
                    String sChannel = loggerFundContents.get(i).getChannel();
                    String sremarks = loggerFundContents.get(i).getRemarks();
                }
                int offect = loggerFundPageable.getOffset();
                int pageNumber = loggerFundPageable.getPageNumber();
                int pageSize = loggerFundPageable.getPageSize();
                boolean bispager = loggerFundPageable.isPaged();
                boolean bisunpager = loggerFundPageable.isUnpaged();
                boolean bissorted = loggerFundSort.isSorted();
                boolean bisUnsorted = loggerFundSort.isUnsorted();

            }
        });
    }

    /**
     * Fetches logger/fund and passes the body to sendhandler only on status 200. Any other status
     * is dropped, and nothing is shown.
     */
    public void requsetData() {
        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(data, UserLogin.class);

        // Skipped entirely when no login JSON is stored.
        if (user != null) {
            String accesstoken = user.getAccess_token();
            new YunlinRequest().requestGet(getApplicationContext(), null, Tool.requestUrl("logger/fund"), accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    if (e instanceof ConnectException) {
                        Message msg = new Message();
                        msg.obj = getResources().getString(R.string.network_timeout_exception);
                        Exceptionhandler.sendMessage(msg);
                    }

                }

                @Override
                public void requestBackData(String data, int position) {
                    Log.i("devlog", "PersonUserAccount--->requsetData-->data:" + data);

                    if (position == 200) {
                        Message msg = new Message();
                        msg.obj = data;
                        msg.arg1 = 0;
                        sendhandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Trade button handler. It goes through requsetData, so it opens the history screen only after
     * a successful fetch.
     */
    public void tradeAction(View view) {
        requsetData();
    }

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param seconds   精确到毫秒的字符串
     * @param formatStr 日期格式，为空时使用 yyyy-MM-dd HH:mm:ss
     */
    public static String timeStamp2Date(String seconds, String formatStr) {
        // Empty, null or the literal text "null" gives "" instead of a parse error. Non-numeric
        // text still fails in Long.valueOf.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        // Falls back to the full date-time pattern when no format is given.
        if (formatStr == null || formatStr.isEmpty()) {
            formatStr = "yyyy-MM-dd HH:mm:ss";
        }
        // The input is read as milliseconds since the epoch and formatted in the default time
        // zone. For example, "61000" with format "ss" gives "01".
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return sdf.format(new Date(Long.valueOf(seconds)));
    }

    /**
     * Calls only the base implementation and adds no cleanup of its own.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
