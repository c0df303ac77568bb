package com.selrorex.iosdev.yunlin.Tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

/**
 * Static, stateless helpers for views: margins in pixels or dp, conversion between dp and pixels,
 * rounded backgrounds, a WebView zoom chosen by screen density, string checks and screen size. The
 * size helpers read the display metrics of the Context passed in.
 */
public class UITools {

    public static void setMargins(View v, int l, int t, int r, int b) {

        // A view whose layout params carry no margins is left unchanged. requestLayout makes the
        // new margins take effect in the next layout pass.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public static void setDPMargins(View v,Context context, float l, float t, float r, float b) {

        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // Each dp value is converted and truncated separately through dip2px.
            p.setMargins(UITools.dip2px(context,l), UITools.dip2px(context,t), UITools.dip2px(context,r), UITools.dip2px(context,b));
            v.requestLayout();
        }
    }

    public static int dip2px(Context context, float dpValue) {
        // The cast truncates toward zero: at density 2.0, 10.5 dp gives 21 px, and 1.7 dp gives 3
        // px rather than 3.4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px, without truncation: at density 2.0, 30 px gives 15.0.
        return pxValue / scale;
    }

    // 设置圆角
    public static void setCons(View v,float radius,int bgColor){
        // Each call creates a new drawable, so views never share one background object.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(radius);
        gd.setColor(bgColor);
        v.setBackground(gd);
    }

    public static void setConsBorder(View v,float radius,int bgColor, int bw,int bdColor){
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setCornerRadius(radius);
        gd.setColor(bgColor);
        // bw is the stroke width in pixels.
        gd.setStroke(bw,bdColor);
        v.setBackground(gd);
    }

    /**
     * 根据不同的densityDpi选用不同的Zoom比例
     *
     * @param settings
     *            WebSettings
     * @param context
     *            Context
     */
    public static void scaleTowebview(WebSettings settings, Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Only 160 dpi gets MEDIUM and only 120 dpi gets CLOSE. Every other density, including
        // higher ones such as 320, gets FAR.
        if (densityDpi == 160) {
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        } else if (densityDpi == 120) {
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
        } else {
            zoomDensity = WebSettings.ZoomDensity.FAR;
        }
        settings.setDefaultZoom(zoomDensity);
    }

    public static boolean isVailedStr(String str){
        if(str == null){
            return  false;
        }

        if(!(str instanceof  String)){
            return  false;
        }

        // Any non-null, non-empty string passes, including one made only of spaces.
        return str.length() > 0 ? true : false;
    }

    public static String checkString(String str) {
        if(str == null){
            return "";
        }

        if(!(str instanceof  String)){
            return  "";
        }

        return str;
    }

    public static int screenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static  int screenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int scaleImgHeight(Context context,int imageWidth,int imageHeight){
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Keeps the aspect ratio at full screen width: a 750x500 image on a screen 1080 px wide
        // gives 500*1080/750 = 720. The float cast makes the product a float, so it can't overflow
        // int.
        return (int) ((float) imageHeight * width / imageWidth);
    }

}
