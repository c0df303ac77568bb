/*
 * A LinearLayout subclass that adds no behaviour. Each constructor only passes its arguments to
 * the matching LinearLayout constructor, so attributes are handled as for a plain LinearLayout,
 * and any children come from the layout that uses it.
 */
package com.selrorex.iosdev.yunlin.Activity.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PayItemView extends LinearLayout {
    public PayItemView(Context context) {
        super(context);
    }

    public PayItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PayItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PayItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



}
