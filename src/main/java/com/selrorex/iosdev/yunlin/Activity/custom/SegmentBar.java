/*
 * Hosts a SegmentView inflated from segement_bar and exposes only its click listener. The
 * constructors ignore any XML attributes; they just inflate the layout and look up the inner view.
 */
package com.selrorex.iosdev.yunlin.Activity.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;

public class SegmentBar extends LinearLayout {
    private Context mContext;
    SegmentView segmentView;
    /**
     * Kept here only as a copy; clicks are raised and delivered by SegmentView, which reads its
     * own field.
     */
    private InterfaceDefine.DefaultClickLinster clickLinster;

    /**
     * Forwards the listener into the inner SegmentView's public field, since that view raises the
     * clicks. Passing null stops callbacks. This relies on configItemView having found
     * segmentView, which every constructor does first.
     */
    public void setClickLinster(InterfaceDefine.DefaultClickLinster clickLinster) {
        this.clickLinster = clickLinster;
        segmentView.clickLinster=clickLinster;
    }


    public SegmentBar(Context context) {
        super(context);
        configItemView(context);
    }

    public SegmentBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configItemView(context);

    }

    public SegmentBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configItemView(context);

    }

    public SegmentBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configItemView(context);

    }

    private void configItemView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.segement_bar, this);
        segmentView = view.findViewById(R.id.segementview);

    }
}
