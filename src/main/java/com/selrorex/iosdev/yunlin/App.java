package com.selrorex.iosdev.yunlin;

import android.app.Application;

import com.selrorex.iosdev.yunlin.Main.StartUpActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Application：持有支付与分享两个微信 API，无论从哪个页面进入应用都已创建
 */
public class App extends Application {

    public static IWXAPI wxapi;
    public static IWXAPI twowxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        wxapi = WXAPIFactory.createWXAPI(this, StartUpActivity.WePay_AppID);
        wxapi.registerApp(StartUpActivity.WePay_AppID);
        twowxApi = WXAPIFactory.createWXAPI(this, StartUpActivity.WeShare_AppID);
        twowxApi.registerApp(StartUpActivity.WeShare_AppID);
    }
}
