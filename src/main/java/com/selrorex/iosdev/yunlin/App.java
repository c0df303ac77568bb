package com.selrorex.iosdev.yunlin;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Application：持有支付与分享两个微信 API，无论从哪个页面进入应用都已创建
 */
public class App extends Application {

    /**
     * Pay and share use separate app IDs, and each one has its own IWXAPI stored on App.
     */
    private static final String WePay_AppID    = "WECHAT_PAY_APP_ID";
    private static final String WeShare_AppID  = "WECHAT_SHARE_APP_ID";

    public static IWXAPI wxapi;
    public static IWXAPI twowxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        //微信登录注册初始化
        wxapi = WXAPIFactory.createWXAPI(this, WePay_AppID);
        wxapi.registerApp(WePay_AppID);
        //微信登录注册初始化微信分享
        twowxApi = WXAPIFactory.createWXAPI(this, WeShare_AppID);
        twowxApi.registerApp(WeShare_AppID);
    }
}
