/*
 * Looks up the fault code passed in the "faultcode" extra and shows the server's HTML answer in a
 * WebView. onCreate hides the WebView, shows a spinner, sets up zoom and calls faultCodeSearch.
 * faultCodeSearch sends a GET request with the saved access token and posts the body and status to
 * handler. handler swaps the spinner for the WebView and either renders the HTML (status 200) or
 * shows the body as an error toast. Connection failures reach Exceptionhandler, which also removes
 * the spinner and shows the text from Tool.failureText.
 */
package com.selrorex.iosdev.yunlin.Activity.AutoRepair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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


public class FaultCodeActivity extends AppCompatActivity {

  WebView faultcodewebview;

  ImageButton backup;
  TextView title;
  ImageView homeimg;

  @SuppressLint("HandlerLeak")
  public Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      faultcodewebview.setVisibility(View.VISIBLE);
      spin_kit_faultcode.setVisibility(View.GONE);
      if (msg.what==200){
        // The body is loaded as UTF-8 HTML with no base URL.
        faultcodewebview.loadDataWithBaseURL(null, msg.obj.toString(), "text/html", "utf-8", null);
        faultcodewebview.getSettings().setJavaScriptEnabled(true);
        faultcodewebview.setWebChromeClient(new WebChromeClient());
      }else{
        TastyToast.makeText(FaultCodeActivity.this, msg.obj.toString() + "", TastyToast.LENGTH_LONG, TastyToast.ERROR);
      }
    }
  };

  /**
   * Visible from onCreate until a handler runs. When no login is stored, no request is sent and
   * the spinner stays visible.
   */
  private SpinKitView spin_kit_faultcode;

  @SuppressLint("HandlerLeak")
  private Handler Exceptionhandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      faultcodewebview.setVisibility(View.VISIBLE);
      spin_kit_faultcode.setVisibility(View.GONE);
      TastyToast.makeText(FaultCodeActivity.this, msg.obj.toString() + "", TastyToast.LENGTH_LONG, TastyToast.ERROR);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acitivity_fault_code);
    backup = findViewById(R.id.backupbutton);
    title = findViewById(R.id.mytitlename);
    faultcodewebview= findViewById(R.id.faultcodewebview);
    faultcodewebview.setVisibility(View.GONE);
    spin_kit_faultcode= findViewById(R.id.spin_kit_faultcode);
    spin_kit_faultcode.setVisibility(View.VISIBLE);
    homeimg= findViewById(R.id.homebtn);

    title.setText(R.string.fault_code_result);
    Intent intent=getIntent();
    String faultcode=intent.getStringExtra("faultcode");
    // Attaches the crash-reporting JavaScript monitor to the WebView before any content is loaded.
    CrashReport.setJavascriptMonitor(faultcodewebview,true);
    WebSettings webSettings = faultcodewebview.getSettings();
    // Allows pinch zoom while hiding the on-screen zoom buttons.
    webSettings.setSupportZoom(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setBuiltInZoomControls(true);

    // Called after the WebView settings are configured, so the answer is rendered with them.
    faultCodeSearch(faultcode);
    backup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    homeimg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens MainActivity without finishing this screen.
        Intent intent=new Intent();
        intent.setClass(FaultCodeActivity.this, MainActivity.class);
        startActivity(intent);
      }
    });
  }

  public void faultCodeSearch(String faultcode){
    String jsonstring= SpUtils.getString(getApplicationContext(), "yunlinloginmessage", null);
    UserLogin userLogin=JsonUtil.fromJson(jsonstring,UserLogin.class);
    if (userLogin!=null){
      String access_token=userLogin.getAccess_token();
      // The fault code is appended to the path as given; for example, "P0300" gives
      // "tpq/query/faultCode/P0300".
      String url= Tool.requestUrl("tpq/query/faultCode/"+faultcode);
      Log.i("devlog","requesturl:"+url);
      new YunlinRequest().requestGet(getApplicationContext(), null, url, access_token, new YunlinRequest.appYunlinRequestListener() {
        @Override
        public void requestBackData(String s, int i) {
          Log.i("devlog","FaultCodeActivity--->submitAction--->"+s);
          // Both branches send the body. what carries the status, so handler can tell a 200 result
          // from an error; for any non-200 status, the body itself is shown as the toast text.
          if (i==200){
            Message message=new Message();
            message.obj=s;
            message.what=200;
            handler.sendMessage(message);
          }else{
            Message message=new Message();
            message.obj=s;
            message.what=i;
            handler.sendMessage(message);
          }
        }

        @Override
        public void ConnectTimeoutCallBack(Exception e) {
          // A ConnectException is told as a timeout, any other failure as itself.
          Message message = new Message();
          message.obj = Tool.failureText(FaultCodeActivity.this, e);
          Exceptionhandler.sendMessage(message);
        }
      });
    }
  }
}
