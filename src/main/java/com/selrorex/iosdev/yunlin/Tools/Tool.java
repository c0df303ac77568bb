/*
 * Static helpers for the whole app: choosing server addresses, loading images from assets or
 * files, and turning strings and errors into display text. Each URL builder checks for a marker
 * file in the app's private directory on every call. If the file exists, the test host is used.
 * Otherwise the public host is used, and its value can be overridden by the yunlin.server and
 * yunlin.push system properties. Asset images are found by a zero-padded number and decoded
 * through getImageFromAsset.
 */
package com.selrorex.iosdev.yunlin.Tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.selrorex.iosdev.yunlin.R;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.List;

public class Tool {

    public static String wxResp = "wxResp";
    public static String wxRespType = "wxRespType";
    public static String wxRespNotifi = "com.wxRespNotifi.LOCAL_BROADCAST";
    public static boolean isPayOpen = true;
    public static boolean isUserPayAppid;

    private static final String localUrl = "http://192.168.2.98:12360";
    private static final String testUrl = "http://192.168.2.197";
    private static final String testSignalRUrl = "http://192.168.2.98:8888/signalr";
    /**
     * Read once when the class loads, and the system property wins over the built-in default.
     */
    private static final String outerUrl = System.getProperty("yunlin.server", "https://cloud.carapp.example");
    private static final String outerSignalRUrl = System.getProperty("yunlin.push", "https://push.carapp.example/signalr");
    private static final String apiPath  = "/api/";
    private static final String test_share_wx = "http://192.168.2.197/api/account/p?c=";
    /**
     * Built from outerUrl, so it follows any yunlin.server override.
     */
    private static final String outer_share_wx = outerUrl + "/api/account/p?c=";
    // 应用私有目录，其他应用无法在此创建文件
    static final String privateDir = Environment.getDataDirectory()+"/data/com.selrorex.iosdev.yunlin/files/yunling/";
    // 测试服务器的标记文件放在应用私有目录
    private static final String TestURL = privateDir+"test.txt";

    /**
     * 判断当前 Activity 是否的最顶层
     * @param context
     * @return
     */
    public static boolean isTopActivity(Activity context) {
        // Looks only at the top activity of the first running task. contains() also matches when
        // the local class name is part of a longer class name, e.g. "ui.Main" inside
        // "pkg.ui.MainActivity".
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = rti.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        if (componentName.getClassName().contains(context.getLocalClassName())) {
            return true;
        }
        return false;
    }


    /**
     * The path is appended directly to the host with no separator added, so it must start with its
     * own slash, e.g. "/img/a.png".
     */
    public static String imageUrl(String path){
        if(new File(TestURL).exists()){
            return appendImageStr(testUrl,path);
        }else{
            return appendImageStr(outerUrl,path);
        }
    }

    /**
     * API calls go under host + "/api/", so the path "account/login" becomes host +
     * "/api/account/login".
     */
    public static String requestUrl(String path){
        if(new File(TestURL).exists()){
            return appendApiStr(testUrl,path);
        }else{
            return appendApiStr(outerUrl,path);
        }
    }

    /**
     * Unlike imageUrl and requestUrl, this and requestShare2WXUrl return a fixed address with
     * nothing appended.
     */
    public static String requestSignalRUrl(){
        if(new File(TestURL).exists()){
            return testSignalRUrl;
        }else{
            return outerSignalRUrl;
        }
    }

    public static String requestShare2WXUrl(){
        if(new File(TestURL).exists()){
            return test_share_wx;
        }else{
            return outer_share_wx;
        }
    }

    private static String appendImageStr(String url,String path){
        return  url + path;
    }

    private static String appendApiStr(String url,String path){
        return url  + apiPath + path;
    }

    /** 请求失败时给用户看的文字：连不上服务器时是网络超时的提示，其他失败是异常本身 */
    public static String failureText(Context context, Exception e) {
        return e instanceof ConnectException ? context.getString(R.string.network_timeout_exception) : e.toString();
    }

    public static String checkStr(String str) {
        // instanceof is false for null, so null gives "". The texts "null" and "Null" also give
        // "", while other casings such as "NULL" are returned unchanged.
        if (!(str instanceof String)) {
            return "";
        }

        if("null".equals(str) || "Null".equals(str)){
            str = "";
        }
        return str;
    }

    public static Bitmap getAssetsImage(int name,Activity context){
        AssetManager mAssetsManager = context.getResources().getAssets();
        String pre_name = "ic00";
        // Pads the number to three digits: 7 looks for "ic007", 42 for "ic042" and 123 for
        // "ic123".
        if(name < 10){
            pre_name = "ic00";
        }else if(9 < name && name < 100){
            pre_name = "ic0";
        }else {
            pre_name = "ic";
        }

        try {
            String[] file = mAssetsManager.list("");
            for (String str :
                    file ) {
                // The first listed asset whose name contains the pattern is used, so "ic007" also
                // matches a name such as "ic0071.png" if that one is listed first.
                if(str.indexOf(pre_name+name) != -1){
                    return getImageFromAsset(str,context);
                }

            }
        } catch (Exception e) {
            // A failure while listing assets is printed, and the method then returns null, as it
            // does when nothing matches.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 解码图片文件，边长超过 maxSide 时按 1/2、1/4… 缩小，以免几张相机原图占满内存；无法解码时为 null
     */
    public static Bitmap decodeFile(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. Example: for a 4000x3000 image with maxSide
        // 1024, the sample size doubles from 1 to 2 to 4, because 4000/4 = 1000 is the first value
        // not above 1024, so the image is decoded at 1000x750.
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels with the sample size chosen above.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static  Bitmap getImageFromAsset(String txt,Activity context){
        Bitmap bm = null;
        AssetManager mAssetsManager = context.getResources().getAssets();
        try {
            InputStream is = mAssetsManager.open(txt);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds =false;
            // Returns null if the asset can't be opened or decoded, because the exception is
            // caught below.
            bm = BitmapFactory.decodeStream(is, null, options);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bm;
    }
}
