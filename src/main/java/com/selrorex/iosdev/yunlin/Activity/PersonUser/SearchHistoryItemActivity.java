/*
 * Shows the details of one query record, all passed in through the starting intent's string
 * extras, under a fixed page title; the back button just closes the screen.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchHistoryItemActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    int position;

    TextView tv_title;
    TextView tv_vin;
    TextView tv_created;
    TextView tv_statusName;
    TextView tv_groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history_item);
        backup = findViewById(R.id.backupbutton);
        title = findViewById(R.id.mytitlename);
        tv_title = findViewById(R.id.title);
        tv_vin = findViewById(R.id.vin);
        tv_created = findViewById(R.id.created);
        tv_statusName = findViewById(R.id.statusname);
        tv_groupName = findViewById(R.id.groupname);
        title.setText("查询记录");

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViews();
    }

    // Fills the detail views from the intent extras
    private void initViews() {
        // Each extra is read as a string, so a missing key gives null, and TextView.setText(null)
        // shows an empty field rather than failing.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String vin = intent.getStringExtra("vin");
        String created = intent.getStringExtra("created");
        String statusName = intent.getStringExtra("statusName");
        String groupName = intent.getStringExtra("groupName");

        tv_title.setText(title);
        tv_vin.setText(vin);
        tv_created.setText(created);
        tv_groupName.setText(groupName);
        tv_statusName.setText(statusName);
    }

    /**
     * Turns an epoch value held as text into a date string; a null or empty format falls back to
     * the full date-and-time pattern.
     */
    public static String timeStamp2Date(String seconds, String format) {
        // The literal "null" is checked because a caller that builds the argument as "" + value
        // gets the text "null" when the value is null.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Long.valueOf throws NumberFormatException on non-numeric text. Date reads the number as
        // milliseconds since the epoch and formats it in the device's default time zone, so "1000"
        // is one second past the epoch.
        return sdf.format(new Date(Long.valueOf(seconds)));
    }
}
