/*
 * Shows the result of a VIN lookup in a WebView. onCreate reads the "vincode" extra, sets up the
 * WebView behind a loading spinner and calls vinCodeAnalysis, which sends an authorised GET for
 * that code. Every HTTP reply goes to handler, which renders a 200 body as HTML and shows any
 * other body as an error toast. Connection failures go to Exceptionhandler, which toasts a message
 * from Tool.failureText. Both handlers swap the spinner for the WebView, so the screen leaves the
 * loading state whichever way the request ends.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.github.ybq.android.spinkit.SpinKitView;
import com.sdsmdg.tastytoast.TastyToast;
import com.tencent.bugly.crashreport.CrashReport;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;


public class VinAnalysisActivity extends AppCompatActivity
{

    ImageButton backup;
    ImageView homeimg;
    TextView title;
    WebView vinanalyswebview;
    private SpinKitView spin_kit_vinanalysis;

    /**
     * msg.what holds the HTTP status and msg.obj the response body; 200 loads the body as an HTML
     * string with no base URL, and any other status shows the body in a long error toast.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            vinanalyswebview.setVisibility(View.VISIBLE);
            spin_kit_vinanalysis.setVisibility(View.GONE);
            if(msg.what==200)
            {
                // JavaScript and a WebChromeClient are set only on the success path, right after
                // the load call.
                vinanalyswebview.loadDataWithBaseURL(null, msg.obj.toString(), "text/html", "utf-8", null);
                vinanalyswebview.getSettings().setJavaScriptEnabled(true);
                vinanalyswebview.setWebChromeClient(new WebChromeClient());
            }
            else {
                TastyToast.makeText(VinAnalysisActivity.this, "" + msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }

        }
    };

    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            vinanalyswebview.setVisibility(View.VISIBLE);
            spin_kit_vinanalysis.setVisibility(View.GONE);
            TastyToast.makeText(VinAnalysisActivity.this,""+msg.obj.toString(), TastyToast.LENGTH_LONG, TastyToast.ERROR);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_vin_analysis);
        backup=findViewById(R.id.backupbutton);
        title=findViewById(R.id.mytitlename);
        vinanalyswebview=findViewById(R.id.vinanalyswebview);
        // The WebView stays hidden behind the spinner until one of the handlers runs.
        vinanalyswebview.setVisibility(View.GONE);
        spin_kit_vinanalysis=findViewById(R.id.spin_kit_vinanalysis);
        spin_kit_vinanalysis.setVisibility(View.VISIBLE);
        homeimg=findViewById(R.id.homebtn);
        title.setText(R.string.autorepair_vinsearch_result);
        // If the extra is missing, vincode is null and string concatenation puts the text "null"
        // into the request path.
        String vincode=getIntent().getStringExtra("vincode");

        CrashReport.setJavascriptMonitor(vinanalyswebview, true);
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        vinanalyswebview.getSettings().setSupportZoom(true);
        vinanalyswebview.getSettings().setDisplayZoomControls(false);
        vinanalyswebview.getSettings().setBuiltInZoomControls(true);

        vinCodeAnalysis(vincode);
        backup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                VinAnalysisActivity.this.finish();
            }
        });
        homeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent=new Intent();
                // Opens MainActivity with a plain intent; this screen is not finished.
                intent.setClass(VinAnalysisActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    public void vinCodeAnalysis(String vincode)
    {
        String data = SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
        UserLogin user = JsonUtil.fromJson(data, UserLogin.class);
        // When no stored user comes back, no request is sent and the spinner stays visible.
        if (user != null)
        {
            final String token = user.getAccess_token();
            String sub="tpq/query/vinCode/"+vincode;
            YunlinRequest r = new YunlinRequest();
            r.requestGet(getApplicationContext(), null, Tool.requestUrl(sub), token, new YunlinRequest.appYunlinRequestListener()
            {
                @Override
                public void requestBackData(String result, int result_state)
                {
                    // Both branches go to handler with the status in what and the body in obj, so
                    // handler, not this callback, picks the success or error display.
                    if (result_state == 200)
                    {
                        Message msg=new Message();
                        msg.obj=result;
                        msg.what=200;
                        handler.sendMessage(msg);
                    } else {
                        Message msg=new Message();
                        msg.obj=result;
                        msg.what=result_state;
                        handler.sendMessage(msg);
                    }
                }
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                    // A ConnectException is told as a timeout, any other exception as itself.
                    Message msg=new Message();
                    msg.obj=Tool.failureText(VinAnalysisActivity.this, e);
                    Exceptionhandler.sendMessage(msg);
                }
            });
        }
    }

}
