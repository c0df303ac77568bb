/*
 * Shows the outcome of a handled demand, read from the JSON in the result extra: the returned pin
 * code, the handling description and the real name of the user who handled it. The user picks one
 * of three ratings, which sets evaluate and swaps the three icons. SubmitEvaluates then posts a
 * score action with that value to demand/action. The submit button is unclickable while a request
 * is out; SubmitEvaluatehandler makes it clickable again on the main thread, shows a success or
 * error toast and closes the screen in both cases.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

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

import com.selrorex.iosdev.yunlin.NetData.DemandResult;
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

public class PinSearchResultActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    ImageView iv_chapin,iv_zhongpin,iv_haopin;
    TextView Tv_description,Tv_pincode,Tv_server;
    LinearLayout llayout_haopin,llayout_zhongpin,llayout_chapin;
    /**
     * Read from the result JSON in onCreate; demandId is sent as id in the score request.
     */
    String demandId,accepterId;
    Button submit_evaluates_btn;
    /**
     * Score sent as value: 10 for good, 5 for medium, 0 for bad. It starts at 0, so submitting
     * before any choice sends the same score as the bad rating.
     */
    int evaluate = 0;
    /**
     * Handled on the main thread where it was created. A data string of exactly "200" counts as
     * success; any other text, including an exception's text from a failed connection, is shown as
     * the error message.
     */
    @SuppressLint("HandlerLeak")
    public Handler SubmitEvaluatehandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String)msg.obj;
            // Re-enabled before either branch, though both branches then finish the screen and
            // leave the outcome in a toast.
            submit_evaluates_btn.setClickable(true);
            if (data.equals("200")){
                Toasty.success(PinSearchResultActivity.this,getResources().getString(R.string.demand_6_complete),Toast.LENGTH_SHORT,true).show();
                finish();
            }else {
                Toasty.error(PinSearchResultActivity.this,data,Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        Log.i("jackjiao","PinSearchResultActivity"+"------"+"onCreate");
        initView();
        Intent intent = getIntent();
        String result = intent.getStringExtra("result");
        // The result extra must hold JSON that parses to a DemandResult with a user card, since
        // both are dereferenced below without checks.
        DemandResult demandResult = JsonUtil.fromJson(result,DemandResult.class);
        String pincode = demandResult.getHandleResult();
        String description = demandResult.getHandleDescription();
        demandId = demandResult.getId();
        accepterId = demandResult.getAccepterId();
        String username = demandResult.getUserCard().getRealName();
        Tv_pincode.setText(pincode);
        Tv_description.setText(description);
        Tv_server.setText(username);
    }
    public void initView(){
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        llayout_haopin = findViewById(R.id.llayout_haopin);
        llayout_zhongpin = findViewById(R.id.llayout_zhongpin);
        llayout_chapin = findViewById(R.id.llayout_chapin);
        iv_haopin = findViewById(R.id.iv_haopin);
        iv_zhongpin = findViewById(R.id.iv_zhongpin);
        iv_chapin = findViewById(R.id.iv_chapin);
        Tv_pincode = findViewById(R.id.pincode);
        Tv_description = findViewById(R.id.descriptions);
        Tv_server = findViewById(R.id.servername);
        title.setText("查询结果");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submit_evaluates_btn = findViewById(R.id.submit_evaluates);
        submit_evaluates_btn.setClickable(true);
        // Each rating handler sets evaluate and then all three icon backgrounds, so only the
        // chosen one shows its choose drawable.
        llayout_haopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate = 10;//好评
                iv_haopin.setBackgroundResource(R.drawable.high_praise_choose);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
            }
        });
        llayout_zhongpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate = 5;// 中评
                iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_choose);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
            }
        });
        llayout_chapin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate = 0;//差评
                iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
                iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
                iv_chapin.setBackgroundResource(R.drawable.bad_review_choose);

            }
        });

    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Makes the button clickable whenever the screen resumes. This also undoes the disable in
        // SubmitEvaluates when no request was sent.
        submit_evaluates_btn.setClickable(true);
        Log.i("jackjiao","PinSearchResultActivity"+"------"+"onPostResume");
    }



    @Override
    protected void onStart() {
        super.onStart();
        Log.i("jackjiao","PinSearchResultActivity"+"------"+"onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("jackjiao","PinSearchResultActivity"+"------"+"onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("jackjiao","PinSearchResultActivity"+"------"+"onDestroy");
    }

    /**
     * Same conversion as in PinSearchOrdersActivity: the string is taken as epoch milliseconds,
     * and blank or "null" input gives an empty string.
     */
    public static String timeStamp2Date(String seconds, String format) {
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(Long.valueOf(seconds)));

    }
    /**
     * Disables the button first to block repeat taps while the request is out. If no stored login
     * parses, no request is sent and the button stays unclickable until onPostResume runs.
     */
    public void SubmitEvaluates(View view) {
        submit_evaluates_btn.setClickable(false);
        final String loginaccount = SpUtils.getString(getApplicationContext(),"yunlinloginmessage",null);
        UserLogin userLogin = JsonUtil.fromJson(loginaccount,UserLogin.class);
        if (userLogin!=null) {  //已经登录了
            /**开始请求数据**/
            String Accesstoken = userLogin.getAccess_token();
            Map<String,String> yunlinRequest = new HashMap<>();
            yunlinRequest.put("id",demandId);
            yunlinRequest.put("action","score");
            yunlinRequest.put("value",evaluate+"");
            YunlinRequest acceptOrder = new YunlinRequest();
            // Uses requestEvaluatePost rather than requestPost; the handler expects the data
            // string "200" on success.
            acceptOrder.requestEvaluatePost(getApplicationContext(), yunlinRequest, Tool.requestUrl("demand/action"), Accesstoken, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int status) {
                    Log.i("jackjiao","PinSearchResultActivity"+"-->"+"requestEvaluatePost-----SubmitEvaluate--->"+data);
                    Message msg = new Message();
                    msg.obj = data;
                    SubmitEvaluatehandler.sendMessage(msg);
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                    // A failed request is shown as an error, as a refused score is.
                    Message msg = new Message();
                    msg.obj = e.toString();
                    SubmitEvaluatehandler.sendMessage(msg);
                }
            });
        }
    }
}
