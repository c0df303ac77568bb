/*
 * Runs the first step of the user's filing form. It collects name, QQ number, ID number and an
 * address built from a picked region plus free text, and posts them as a form to
 * account/record/step1. A 200 reply makes handler open RecordSecondActivity from the main thread;
 * addressAction fills the region text through a picker.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.androidpickers.AddressPickTask;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class RecordOneActivity extends AppCompatActivity {
    TextView lianxidizhi;
    EditText zhenshixingming,shenfenzhenghaoma,qqnumber,xiangxidizhi;
    ImageView signbutton;
    ImageButton backup;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_first);
        backup = findViewById(R.id.backupbutton);
        signbutton = findViewById(R.id.signbutton);
        lianxidizhi = findViewById(R.id.lianxidizhi);
        zhenshixingming = findViewById(R.id.zhenshixingming);
        shenfenzhenghaoma = findViewById(R.id.shenfenzhenghaoma);
        qqnumber = findViewById(R.id.qqnumber);
        xiangxidizhi = findViewById(R.id.xiangxidizhi);
        title = findViewById(R.id.mytitlename);
        title.setText("个人中心");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent();
            intent.setClass(RecordOneActivity.this, RecordSecondActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Name, QQ, ID number and the picked region are required, but the detail address may be empty.
     * The address field joins region and detail with no separator, e.g. region text "贵州毕节" plus
     * "XX路" gives "贵州毕节XX路".
     */
    public void NextAction(View view) {
        if(zhenshixingming.getText().length() ==0 || qqnumber.getText().length() ==0||
                shenfenzhenghaoma.getText().length() ==0 || lianxidizhi.getText().length() ==0){
            Toast.makeText(this,"填写详细信息", Toast.LENGTH_SHORT).show();
            return;
        }
        UserLogin userlogin;
        String strlogjson = SpUtils.getString(this.getApplicationContext(),"yunlinloginmessage",null);
        userlogin = JsonUtil.fromJson(strlogjson,UserLogin.class);
        String strHeadValue = userlogin.getAccess_token();
        Map map = new HashMap<>();
        map.put("name", zhenshixingming.getText().toString());
        map.put("qq", qqnumber.getText().toString());
        map.put("idCardNumber", shenfenzhenghaoma.getText().toString());
        map.put("address", lianxidizhi.getText().toString()+xiangxidizhi.getText().toString());
        Log.i("jackjiao", "maps:"+map.toString());
        new YunlinRequest().requestPostFormBackCode(getApplicationContext(), map, Tool.requestUrl("account/record/step1"), strHeadValue, new YunlinRequest.appYunlinRequestCodeListener() {
            @Override
            public void requestBackData(int responseCode) {
                // A code other than 200 posts nothing, so the user stays on this page with no
                // message.
                if(responseCode == 200){
                    Message msg = new Message();
                    msg.arg1 =0;
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Opens a region picker with province and county both shown, and writes the chosen names into
     * lianxidizhi.
     */
    public void addressAction(View view) {
        AddressPickTask task = new AddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                Log.i("jackjiao", "数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // When no county is returned, only the province and city names are joined.
                if (county == null) {

                    lianxidizhi.setText(province.getAreaName() + city.getAreaName());
                } else {

                    lianxidizhi.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }

            }
        });
        // The three names are passed to the task as the province, city and county to start from.
        task.execute("贵州","毕节","纳雍");
    }
}
