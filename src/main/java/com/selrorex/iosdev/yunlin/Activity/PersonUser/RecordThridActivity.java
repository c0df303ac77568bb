/*
 * Shows the activity_record_third layout with a fixed header title, and closes the screen when the
 * header's back button is tapped.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;

public class RecordThridActivity extends AppCompatActivity {

    //返回按钮
    ImageButton backup;
    //标题
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.activity_record_third);
        backup= findViewById(R.id.backupbutton);
        title= findViewById(R.id.mytitlename);
        title.setText("我的备案");
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity so the previous screen shows again.
                finish();
            }
        });
    }
}
