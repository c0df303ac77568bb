/*
 * Shows one completed search record using only the values passed in Intent extras; nothing is
 * loaded from the network. onCreate reads the extras, fills the text views, formats the
 * millisecond timestamp with timeStamp2Date and highlights one of three rating icons by score. A
 * score of 10, 5 or 0 selects the first, second or third icon. Any other score leaves all three
 * icons with their layout backgrounds.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PinSearchHistoryOK extends AppCompatActivity {

    ImageButton backup;
    ImageView homeimgview;
    TextView title, tv_carmodelname;
    TextView tv_category_name, tv_group_name, tv_handle_result, tv_handle_donetime, tv_descriptions, tv_status_name;
    TextView Tv_pincode, Tv_server;
    LinearLayout llayout_haopin, llayout_zhongpin, llayout_chapin;
    ImageView iv_haopin, iv_zhongpin, iv_chapin;
    int evaluate = 0;

    String id, categoryName, groupName, handleResult, carModelName, handleDescription, accepterId, statusName;
    Long handleDoneTime;//本次维修的结束时间
    int score;//用户给评论分数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_searchhistory_ok);
        this.initView();

        Intent data = getIntent();
        carModelName = data.getStringExtra("carModelName");//车型名称
        categoryName = data.getStringExtra("categoryName");//问题对应的种类
        handleResult = data.getStringExtra("handleResult");//问题解决的结果
        groupName = data.getStringExtra("groupName");//编码对应的类别
        // A missing extra yields 0, which formats as the start of the epoch rather than as an
        // empty string.
        handleDoneTime = data.getLongExtra("handleDoneTime", 0);//本次维修的结束时间，格式为时间戳，单位为毫秒
        handleDescription = data.getStringExtra("handleDescription");//维修描述
        // A missing score yields 0, so the third (bad) rating icon is highlighted.
        score = data.getIntExtra("score", 0);//用户给评论分数
        statusName = data.getStringExtra("statusName");//检索状态的说明

        tv_carmodelname.setText(carModelName);
        // ": " is appended so the category reads as a label in front of the handle result.
        tv_category_name.setText(categoryName + ": ");
        tv_handle_result.setText(handleResult);
        tv_group_name.setText(groupName);
        tv_descriptions.setText(handleDescription);
        tv_status_name.setText(statusName);

        // The boxed Long is turned into a string and parsed back inside timeStamp2Date.
        // getLongExtra never returns null, so the "null" check there is for other callers.
        String time = timeStamp2Date(handleDoneTime+"", "yyyy-MM-dd HH:mm:ss");
        tv_handle_donetime.setText(time);

        // Each branch sets all three icons, so exactly one shows its "choose" drawable. For
        // example, score 5 highlights only the middle one.
        if (score == 10) {
            iv_haopin.setBackgroundResource(R.drawable.high_praise_choose);
            iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
            iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
        } else if (score == 5) {
            iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
            iv_zhongpin.setBackgroundResource(R.drawable.medium_review_choose);
            iv_chapin.setBackgroundResource(R.drawable.bad_review_normal);
        } else if (score == 0) {
            iv_haopin.setBackgroundResource(R.drawable.high_praise_normal);
            iv_zhongpin.setBackgroundResource(R.drawable.medium_review_normal);
            iv_chapin.setBackgroundResource(R.drawable.bad_review_choose);
        }
    }

    public void initView() {

        backup = this.findViewById(R.id.backupbutton);
        title = this.findViewById(R.id.mytitlename);
        llayout_haopin = this.findViewById(R.id.llayout_haopin);
        llayout_zhongpin = this.findViewById(R.id.llayout_zhongpin);
        llayout_chapin = this.findViewById(R.id.llayout_chapin);
        iv_haopin = this.findViewById(R.id.iv_haopin);
        iv_zhongpin = this.findViewById(R.id.iv_zhongpin);
        iv_chapin = this.findViewById(R.id.iv_chapin);


        tv_carmodelname = this.findViewById(R.id.carmodelname);
        tv_category_name = this.findViewById(R.id.category_name);
        tv_handle_result = this.findViewById(R.id.handle_result);
        tv_group_name = this.findViewById(R.id.group_name);
        tv_handle_donetime = this.findViewById(R.id.handle_donetime);
        tv_descriptions = this.findViewById(R.id.descriptions);
        tv_status_name = this.findViewById(R.id.status_name);

        Tv_pincode = this.findViewById(R.id.pincode);
        Tv_server = this.findViewById(R.id.servername);

        title.setText("结果");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinSearchHistoryOK.this.finish();
            }
        });

        homeimgview = this.findViewById(R.id.homebtn);
        // The home button is hidden, leaving back as the only way out of this screen.
        homeimgview.setVisibility(View.GONE);
    }
    /**
     * 毫秒时间戳转成time
     *
     * @param time
     * @param pattern
     * @return
     */
    public static String timeStamp2Date(String time,String pattern){
        // null, an empty string or the literal text "null" all return "" without formatting
        // anything.
        if(time == null || time.isEmpty() || time.equals("null")){
            return "";
        }
        // An empty or null pattern falls back to the full date-time form that onCreate also
        // passes.
        if(pattern == null || pattern.isEmpty()){
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Long.valueOf throws NumberFormatException for non-numeric text. The result uses the
        // device's default locale and time zone, so the same timestamp can show differently on
        // different devices.
        return sdf.format(new Date(Long.valueOf(time)));
    }
}
