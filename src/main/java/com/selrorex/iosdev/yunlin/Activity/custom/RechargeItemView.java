/*
 * A two-line row inflated from recharge_item_view, showing a title and a subtitle. Construction
 * inflates the layout and caches both text views. When XML attributes are given, it then fills the
 * views from the accountItemView styleable. The one-argument constructor skips that step.
 */
package com.selrorex.iosdev.yunlin.Activity.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;

public class RechargeItemView extends LinearLayout {
    private Context mContext;

    /**
     * These fields are public so callers can change either text directly after construction, since
     * the class has no setter.
     */
    public TextView titleView, subtitleView;

    public RechargeItemView(Context context) {
        super(context);
        configItemView(context);
    }

    public RechargeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configItemView(context);
        configAttrs(attrs);
    }

    public RechargeItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configItemView(context);
        configAttrs(attrs);
    }

    public RechargeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configItemView(context);
        configAttrs(attrs);
    }

    private void configAttrs(@Nullable AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.accountItemView);
        // Index 2 of the shared styleable is used as the title and index 1 as the subtitle. A
        // missing attribute gives null, which leaves that line empty.
        String title = typedArray.getString(2);
        String subtitle = typedArray.getString(1);
        typedArray.recycle();
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    private void configItemView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.recharge_item_view, this);
        titleView = view.findViewById(R.id.title);
        subtitleView = view.findViewById(R.id.subtitle);
    }
}
