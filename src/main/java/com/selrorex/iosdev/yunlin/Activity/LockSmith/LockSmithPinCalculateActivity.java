package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;
import com.selrorex.iosdev.yunlin.NetData.PinMenu;

/**
 * PIN码计算：PinTreeActivity 中类型为 1 的菜单（extra "autocars" 为 PinMenu 的 JSON）
 */
public class LockSmithPinCalculateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PinMenu pinMenu = JsonUtil.fromJson(getIntent().getStringExtra("autocars"), PinMenu.class);
        TextView title = new TextView(this);
        title.setText(pinMenu == null ? "" : pinMenu.getName());
        setContentView(title);
    }
}
