package com.selrorex.iosdev.yunlin;

import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Application：持有支付与分享两个微信 API
 */
public class App extends Application {

    public static IWXAPI payWxApi;
    public static IWXAPI shareWxApi;
}
