/*
 * Shows the help-result page. Its back button returns to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, which finishes every activity above an existing MainActivity in the
 * task, this page included.
 */
package com.selrorex.iosdev.yunlin.Activity.TradeHall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.R;

public class TradeHallErrorActivity extends AppCompatActivity {

    TextView title;//页面标题
    ImageView backup;//返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradehallerror);

        initView();
    }


    public void initView(){

        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("帮助结果");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If no MainActivity is in the task, a new one starts on top and this page stays
                // in the stack beneath it.
                Intent intent = new Intent(TradeHallErrorActivity.this, MainActivity.class);
                //关闭目标页面之上已打开的其他页面
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }


}
