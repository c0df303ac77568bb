package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.sdsmdg.tastytoast.TastyToast;
import com.selrorex.iosdev.yunlin.Adapter.PinCalAdapterS;
import com.selrorex.iosdev.yunlin.Model.PinQuery;
import com.selrorex.iosdev.yunlin.NetData.PinMenu;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.fields;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PIN码计算：PinTreeActivity 中类型为 1 的菜单（extra "autocars" 为 PinMenu 的 JSON）。
 * 填写菜单要求的各项，提交计算后进入 PinSearchingActivity 等待结果
 */
public class LockSmithPinCalculateActivity extends AppCompatActivity {

    private PinMenu pinMenu;
    private PinCalAdapterS adapter;
    private Button calculateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_calculate);
        pinMenu = JsonUtil.fromJson(getIntent().getStringExtra("autocars"), PinMenu.class);
        ImageButton backup = findViewById(R.id.backupbutton);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.mytitlename)).setText(pinMenu.getName());
        // 每一项一行，输入长度由 ByteLimitWatcher 限制在该项的最大字节数
        adapter = new PinCalAdapterS(this, pinMenu.getFields());
        adapter.setContext(this);
        ((ListView) findViewById(R.id.pin_fields)).setAdapter(adapter);
        calculateBtn = findViewById(R.id.pin_calculate_btn);
        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });
    }

    private void calculate() {
        UserLogin userLogin = JsonUtil.fromJson(SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null), UserLogin.class);
        if (userLogin == null) {
            return;
        }
        List<fields> menuFields = pinMenu.getFields();
        final Map<String, String> params = new HashMap<>();
        params.put("menuId", pinMenu.getId());
        for (int i = 0; i < menuFields.size(); i++) {
            String value = adapter.getEdittexts().get(i).getText().toString();
            if (value.length() == 0) {
                TastyToast.makeText(this, "请填写" + menuFields.get(i).getName(), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                return;
            }
            params.put(menuFields.get(i).getKey(), value);
        }
        calculateBtn.setEnabled(false);
        new YunlinRequest().requestPinCalSPost(getApplicationContext(), params, Tool.requestUrl("pin/query"), userLogin.getAccess_token(), new YunlinRequest.appYunlinRequestListener() {
            @Override
            public void requestBackData(final String data, final int code) {
                Log.i("jackjiao", "LockSmithPinCalculateActivity--->calculate--->code:" + code + "--->data:" + data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calculateBtn.setEnabled(true);
                        if (code == 200) {
                            gotoSearching(data, params.get("vin"));
                        } else {
                            TastyToast.makeText(LockSmithPinCalculateActivity.this, data, TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        }
                    }
                });
            }

            @Override
            public void ConnectTimeoutCallBack(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        calculateBtn.setEnabled(true);
                        TastyToast.makeText(LockSmithPinCalculateActivity.this, getResources().getString(R.string.network_timeout_exception), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    }
                });
            }
        });
    }

    private void gotoSearching(String data, String vin) {
        PinQuery pinQuery = JsonUtil.fromJson(data, PinQuery.class);
        Intent intent = new Intent(this, PinSearchingActivity.class);
        intent.putExtra("pinquery", data);
        intent.putExtra("pinqueryorderid", pinQuery.getId());
        intent.putExtra("carName", pinMenu.getName());
        intent.putExtra("carVIN", vin);
        try {
            intent.putExtra("pincarobject", new JSONObject().put("name", pinMenu.getName()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }
}
