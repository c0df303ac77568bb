package com.selrorex.iosdev.yunlin.fragments;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 首页的 FragmentTabHost
 */
public class FragmentTabHostS extends FragmentTabHost {

    /**
     * Adds nothing to FragmentTabHost. Both constructors pass straight through.
     */
    public FragmentTabHostS(Context context) {
        super(context);
    }

    public FragmentTabHostS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
