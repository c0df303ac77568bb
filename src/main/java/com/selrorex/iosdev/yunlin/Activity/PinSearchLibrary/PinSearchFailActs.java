/*
 * Lets the user rate a demand after a failed query. onCreate reads the demand id from the JSON in
 * the "result" extra. Each of the three rating rows stores 10, 5 or 0 in evaluate and highlights
 * its own icon. SubmitEvaluate posts id, action "score" and the current evaluate to demand/action
 * with the stored access token. The reply string goes as a Message to SubmitEvaluatehandler, which
 * shows a toast and closes the screen whatever the reply was.
 */
package com.selrorex.iosdev.yunlin.Activity.PinSearchLibrary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

import java.util.HashMap;
import java.util.Map;

public class PinSearchFailActs extends AppCompatActivity {

    TextView title;
    ImageButton backup;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_fail);
        initView();

        // The "result" extra must hold DemandResult JSON that parses, because the parsed result is
        // dereferenced on the next line.
        String result_string = getIntent().getStringExtra("result");
        DemandResult result=JsonUtil.fromJson(result_string,DemandResult.class);
        id = result.getId();
        accepterId = result.getAccepterId();
    }

    /**
     * Must run after setContentView, or findViewById finds no views; onCreate calls it before
     * reading the extras.
     */
    public void initView() {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("查询失败");

        iv_haopin= findViewById(R.id.iv_haopin);
        iv_zhongpin= findViewById(R.id.iv_zhongpin);
        iv_chapin= findViewById(R.id.iv_chapin);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        llayout_haopin= findViewById(R.id.llayout_haopin);
        llayout_zhongpin= findViewById(R.id.llayout_zhongpin);
        llayout_chapin= findViewById(R.id.llayout_chapin);

        // Each row listener sets the score and resets the other two icons to their normal
        // drawables, so after any tap only the tapped row shows its chosen drawable.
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
     * msg.obj is the raw reply from the request listener; only the exact string "200" counts as
     * success, and any other text is shown verbatim in a long toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler SubmitEvaluatehandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String getback = (String) msg.obj;

            if(getback.equals("200")){
                Toast.makeText(getApplicationContext(),R.string.demand_6_complete,Toast.LENGTH_LONG).show();
                finish();
            }else {
                Toast.makeText(getApplicationContext(),getback,Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    /**
     * Reads the login JSON saved under "yunlinloginmessage"; when it yields no UserLogin, the
     * method returns without sending anything or showing any message.
     */
    public void SubmitEvaluate(View view) {
        String userlogin=SpUtils.getString(getApplicationContext(),  "yunlinloginmessage",null);
        UserLogin user_login= JsonUtil.fromJson(userlogin, UserLogin.class);
        if(user_login!=null) {
            String access_token = user_login.getAccess_token();
            String url = Tool.requestUrl("demand/action");

            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("id", id);
            paramsMap.put("action", "score");
            // The score goes out as decimal text, so tapping the middle row sends "5".
            paramsMap.put("value", evaluate + "");

            new YunlinRequest().requestEvaluatePost(getApplicationContext(),paramsMap, url,  access_token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String data, int type) {

                    Log.i("jackjiao","PinSearchFailActs-----SubmitEvaluate---requestBackData--->"+data);
                    // The reply is wrapped in a Message instead of being toasted here, so the
                    // toast and finish run in handleMessage on the thread that created the
                    // handler.
                    Message msg_addyunlinservice = new Message();
                    msg_addyunlinservice.obj = data;
                    SubmitEvaluatehandler.sendMessage(msg_addyunlinservice);
                }

                @Override
                public void ConnectTimeoutCallBack(Exception e) {
                }
            });
        }
    }
}
