/*
 * Shows the app's version name from the package manager in Tv_SN as soon as the screen opens.
 * requestVersion is a separate server path: with the stored login token, it fetches version
 * entries, copies them into versionInfoList, and passes that list to the main-thread handler,
 * which shows the first entry's name in the same text view. onCreate calls only requestAppVer, and
 * the back button closes the screen.
 */
package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.NetData.VersionInfo;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.YunlinRequest;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity {
    TextView Tv_SN;
    ImageButton backup;
    TextView righttitle;
    TextView lefttitle;
    int currentindex;
    ImageView homeimgview;
    List<VersionInfo> versionInfoList=new ArrayList<>();

    //处理链接超时的异常
    @SuppressLint("HandlerLeak")
    private Handler Exceptionhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The list in msg.obj is the shared versionInfoList field. get(0) needs at least one
            // entry, so an empty response would throw here.
            List<VersionInfo> versionInfos = (List<VersionInfo>) msg.obj;
            String name=versionInfos.get(0).getName();
            Tv_SN.setText(name);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Tv_SN = this.findViewById(R.id.jiamigouxuliehao);

        backup = findViewById(R.id.backupbutton);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        homeimgview = findViewById(R.id.homebtn);
        // The home button is hidden on this screen.
        homeimgview.setVisibility(View.GONE);
        requestAppVer();
    }
    //请求获取App版本号并更新
    public void requestAppVer()
    {
        // 获取软件版本号，对应AndroidManifest.xml下android:versionName
        String versionname="";
        try {
            // Reads versionName for this app's own package. If the package lookup fails, the stack
            // trace is printed and the text view keeps its layout value.
            versionname = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            Tv_SN.setText(versionname);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //网络请求app的版本
    public void requestVersion() {

        // The login response saved as JSON under "yunlinloginmessage" supplies the access token.
        // When it yields no UserLogin, no request is sent.
        String loginmessage = SpUtils.getString(this.getApplicationContext(), "yunlinloginmessage", null);
        UserLogin userLogin = JsonUtil.fromJson(loginmessage, UserLogin.class);
        if (userLogin != null) {
            String token = userLogin.getAccess_token();

            YunlinRequest request = new YunlinRequest();
            String url = "version/new?appId=YOUR_APP_ID&version=1";
            url = Tool.requestUrl(url);
            request.requestGet(this.getApplicationContext(), null, url, token, new YunlinRequest.appYunlinRequestListener() {
                @Override
                public void requestBackData(String result, int requestCode) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<VersionInfo>>() {
                    }.getType();
                    // The JSON is parsed into a fresh list, and its entries are then copied into
                    // the field list after clearing it, so older entries do not carry over.
                    List<VersionInfo> versionInfos = gson.fromJson(result, type);
                    versionInfoList.clear();
                    //更新类型数据
                    for (VersionInfo versionInfo : versionInfos) {
                        versionInfoList.add(versionInfo);
                    }
                    Message message = new Message();
                    // The message carries the field list itself, not a copy, to the handler on the
                    // main thread.
                    message.obj = versionInfoList;
                    handler.sendMessage(message);
                }
                //处理链接超时异常返回处理的callback
                @Override
                public void ConnectTimeoutCallBack(Exception e)
                {
                    Message message = new Message();
                    // A timeout only reaches a handler that does nothing, so the text view keeps
                    // the local version name.
                    Exceptionhandler.sendMessage(message);
                }
            });
        }
    }
}
