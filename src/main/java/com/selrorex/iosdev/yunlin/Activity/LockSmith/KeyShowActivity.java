/*
 * Shows a single HTML page bundled in the app's assets in a zoomable WebView, with a back button
 * that closes the screen and the home button hidden.
 */
package com.selrorex.iosdev.yunlin.Activity.LockSmith;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;
import com.tencent.bugly.crashreport.CrashReport;

public class KeyShowActivity extends AppCompatActivity {
    ImageButton backup;
    TextView title;
    WebView keywebview;
    ImageView homebtn;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keyshow);
        initView();
    }
    /**
     * Every view lookup here depends on the layout that onCreate set just before this call.
     */
    public void  initView(){
        backup = findViewById(R.id.backupbutton);
        homebtn = findViewById(R.id.homebtn);
        homebtn.setVisibility(View.GONE);
        title = findViewById(R.id.mytitlename);
        title.setText(R.string.key_show);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keywebview = findViewById(R.id.keywebview);
        keywebview.getSettings().setJavaScriptEnabled(true);
        // The crash-report JavaScript monitor is attached before the page loads, so scripts on the
        // page are covered from the first load.
        CrashReport.setJavascriptMonitor(keywebview,true);
        keywebview.getSettings().setSupportZoom(true);
        keywebview.getSettings().setDisplayZoomControls(false);
        keywebview.getSettings().setBuiltInZoomControls(true);
        // Used as the charset for the page when the page itself declares none.
        keywebview.getSettings().setDefaultTextEncodingName("utf-8");
        keywebview.loadUrl("file:///android_asset/yaoshipeiduizhao.html");

    }
}
