/*
 * Shows a fixed failure screen from the activity_pin_fail layout; initView sets its title, makes
 * the back button close the activity and hides the home button, and there is no other logic.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;

public class PinSearchFailActivity extends AppCompatActivity{

    ImageButton backup;
    TextView title;
    ImageView homeimgview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_fail);
        initView();
    }

    /**
     * Must run after setContentView, since each findViewById here looks up a view in that layout.
     */
    public void initView()
    {
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        title.setText("查询失败");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinSearchFailActivity.this.finish();
            }
        });
        homeimgview = findViewById(R.id.homebtn);
        homeimgview.setVisibility(View.GONE);
    }
}
