/*
 * Shows the details of one past query and lets the user rate its demand. onCreate fills the text
 * views from intent extras, formats the done time with timeStamp2Date and keeps demandId for the
 * request. The rating rows set evaluate and the highlighted icon as in the failed-query screen.
 * SubmitEvaluate disables the submit button, posts the score, and routes either the reply or the
 * exception text through SubmitEvaluatehandler, which shows a toast and finishes the activity.
 * onStart and onPostResume make the button clickable again.
 */
package com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PinSearchHistoryEvaluate extends AppCompatActivity {
    TextView title;
    ImageButton backup;
    ImageView homeimgview;

    LinearLayout llayout_haopin;
    LinearLayout llayout_zhongpin;
    LinearLayout llayout_chapin;

    ImageView iv_haopin;
    ImageView iv_zhongpin;
    ImageView iv_chapin;

    //好评：10
    //中评：5
    //差评：0
    int evaluate=0;

    //需求
    String id;//需求的id

    String accepterId;

    //车型名
    TextView tv_carmodelname;
    //需求类别
    TextView tv_category_name;
    //需求结果
    TextView tv_handle_result;
    //承接方
    TextView tv_group_name;
    //办理完成时间
    TextView tv_handle_donetime;
    //具体说明
    TextView tv_descriptions;
    //需求状态
    TextView tv_status_name;

    TextView Tv_pincode;
    TextView Tv_server;


    /**
     * SubmitEvaluate makes this button unclickable, and initView, onStart and onPostResume make it
     * clickable again.
     */
    Button submit_evaluate_btn;

    String carModelName;
    String categoryName;
    String handleResult;
    String groupName;
    /**
     * Holds the done time in milliseconds since the epoch; it comes from a primitive long extra,
     * so in this flow it is never null.
     */
    Long handleDoneTime;
    String handleDescription;
    int score;
    String statusName;
    String AccepterId;
    /**
     * Identifies the demand being scored; SubmitEvaluate sends it as the "id" parameter.
     */
    String demandId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_searchhistory_evalute);
        Log.i("jackjiao","PinSearchHistoryEvaluate----->onCreate()");
        // initView must come before the setText calls below, since those calls use the views it
        // looks up.
        initView();

        Intent intent = getIntent();
        carModelName = intent.getStringExtra("carModelName");
        categoryName = intent.getStringExtra("categoryName");
        handleResult = intent.getStringExtra("handleResult");
        groupName = intent.getStringExtra("groupName");
        // A missing extra gives 0, which timeStamp2Date formats as the epoch start rather than as
        // blank, because only null, empty or "null" input gives "".
        handleDoneTime = intent.getLongExtra("handleDoneTime",0);
        handleDescription = intent.getStringExtra("handleDescription");
        score = intent.getIntExtra("score",0);
        statusName = intent.getStringExtra("statusName");
        AccepterId = intent.getStringExtra("AccepterId");
        demandId = intent.getStringExtra("demandId");

        tv_carmodelname.setText(carModelName);
        // The category is shown as a label, so "Repair" is displayed as "Repair: ".
        tv_category_name.setText(categoryName+": ");
        tv_handle_result.setText(handleResult);
        tv_group_name.setText(groupName);
        tv_descriptions.setText(handleDescription);
        tv_status_name.setText(statusName);
        // The Long is turned into decimal text, for example "1500000000000", and timeStamp2Date
        // parses it back with Long.valueOf before formatting.
        tv_handle_donetime.setText(timeStamp2Date(handleDoneTime+"","yyyy-MM-dd HH:mm:ss"));

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        submit_evaluate_btn.setClickable(true);
        Log.i("jackjiao","PinSearchHistoryEvaluate----->onPostResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        submit_evaluate_btn.setClickable(true);
        Log.i("jackjiao","PinSearchHistoryEvaluate----->onStart()");
    }

    /**
     * Finds every view the rest of the class writes to, so it must run right after setContentView.
     */
    public void initView() {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        llayout_haopin= findViewById(R.id.llayout_haopin);
        llayout_zhongpin= findViewById(R.id.llayout_zhongpin);
        llayout_chapin= findViewById(R.id.llayout_chapin);

        iv_haopin= findViewById(R.id.iv_haopin);
        iv_zhongpin= findViewById(R.id.iv_zhongpin);
        iv_chapin= findViewById(R.id.iv_chapin);

        tv_carmodelname= findViewById(R.id.carmodelname);
        tv_category_name= findViewById(R.id.category_name);
        tv_handle_result= findViewById(R.id.handle_result);
        tv_group_name= findViewById(R.id.group_name);
        tv_handle_donetime= findViewById(R.id.handle_donetime);
        tv_descriptions= findViewById(R.id.descriptions);
        tv_status_name= findViewById(R.id.status_name);

        Tv_pincode= findViewById(R.id.pincode);
        Tv_server= findViewById(R.id.servername);

        submit_evaluate_btn= findViewById(R.id.submit_evaluate);
        submit_evaluate_btn.setClickable(true);

        title.setText(R.string.demand_6);

        backup.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          finish();
                                      }
                                  });

        homeimgview= findViewById(R.id.homebtn);
        // The home button in the shared title bar is hidden on this screen, so only the back
        // button navigates away.
        homeimgview.setVisibility(View.GONE);
        // Same three-way choice as in the failed-query screen: the tapped row sets 10, 5 or 0, and
        // the other two icons revert to their normal drawables.
        llayout_haopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate=10;
                iv_haopin.setBackgroundResource(R.drawable.high_praise_choose);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
            }
        });

        llayout_zhongpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate=5;
                iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_choose);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
            }
        });

        llayout_chapin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate=0;
                iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_choose);
            }
        });
    }

    /**
     * timeStamp转时间
     */
    public static String timeStamp2Date(String timestampString, String formats) {
        // Returns "" for null, empty or literal "null" text; the "null" case covers a null Long
        // that has been concatenated into a string.
        if(timestampString==null || timestampString.isEmpty() || timestampString.equals("null"))
            return "";
        // The pattern passed in wins; the default is used only when formats is null or empty.
        String format = "yyyy-MM-dd HH:mm:ss";
        if (formats != null && !formats.isEmpty()) {
            format = formats;
        }
        // SimpleDateFormat uses the device's default locale and time zone, so the same timestamp
        // can print differently on different devices; a new instance per call avoids sharing a
        // formatter that is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Long.valueOf throws NumberFormatException on any text that is not an integer, since only
        // the empty and "null" cases are filtered above.
        return sdf.format(new Date(Long.valueOf(timestampString)));
    }


    /**
     * A reply of exactly "200" shows a short success toast with its icon; any other text,
     * including an exception string, shows a long error toast. Both branches finish the activity.
     */
    @SuppressLint("HandlerLeak")
    public Handler SubmitEvaluatehandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String getback = (String) msg.obj;

            if(getback.equals("200")){
                Toasty.success(PinSearchHistoryEvaluate.this, getResources().getString(R.string.demand_6_complete), Toast.LENGTH_SHORT,true).show();
                finish();
            }else {
                Toasty.error(PinSearchHistoryEvaluate.this,getback,Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    public void SubmitEvaluate(View view) {
        // Disabled first so that repeated taps during one request do not send duplicate scores; if
        // no login is found, the button stays disabled until onStart or onPostResume runs again.
        submit_evaluate_btn.setClickable(false);
        String userlogin=SpUtils.getString(getApplicationContext(),  "yunlinloginmessage",null);
        UserLogin user_login= JsonUtil.fromJson(userlogin, UserLogin.class);
        if(user_login!=null) {
            String access_token = user_login.getAccess_token();
            String url = Tool.requestUrl("demand/action");

            Map<String, String> paramsMap = new HashMap<>();
            // Uses demandId taken from the intent extras as the demand to score.
            paramsMap.put("id", demandId);
            paramsMap.put("action", "score");
            paramsMap.put("value", evaluate + "");

            new YunlinRequest().requestEvaluatePost(getApplicationContext(),paramsMap, url,  access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {

                    Log.i("jackjiao","PinSearchHistoryEvaluate-->requestBackData-----SubmitEvaluate--->"+data);
                    Message msg_addyunlinservice = new Message();
                    msg_addyunlinservice.obj = data;
                    SubmitEvaluatehandler.sendMessage(msg_addyunlinservice);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // A failed request is shown as an error, as a refused rating is.
                    Message msg_addyunlinservice = new Message();
                    // e.toString() gives the exception class name followed by its message, and
                    // that text becomes the error toast.
                    msg_addyunlinservice.obj = e.toString();
                    SubmitEvaluatehandler.sendMessage(msg_addyunlinservice);
                }
            });
        }
    }
}
