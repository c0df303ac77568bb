/*
 * A two-option segmented control: two title texts with an indicator line that slides under the
 * selected one. Tapping a title stores its index and notifies the listener with 0 or 1. It then
 * swaps the two text colours and animates the line over 300 ms. No attributes are read and nothing
 * is selected at start, so the initial look comes from segement_view.
 */
package com.selrorex.iosdev.yunlin.Activity.custom;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Tools.InterfaceDefine;
import com.selrorex.iosdev.yunlin.Tools.UITools;

public class SegmentView extends LinearLayout {
    private Context mContext;
    TextView oneText, twoText;
    View lineview;
    /**
     * Starts at -1, so the first tap on either title always counts. Later taps on the title
     * already selected return early, with no callback, colour change or animation.
     */
    private int clickIndex = -1;

    /**
     * Public so SegmentBar can set it. It may be null, in which case taps still change the look
     * but notify no one.
     */
    public InterfaceDefine.DefaultClickLinster clickLinster;

    public SegmentView(Context context) {
        super(context);
        configItemView(context);
    }

    public SegmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configItemView(context);

    }

    public SegmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configItemView(context);

    }

    public SegmentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configItemView(context);

    }

    private void configItemView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.segement_view, this);
        oneText = view.findViewById(R.id.titleOne);
        twoText = view.findViewById(R.id.titleTwo);
        lineview = view.findViewById(R.id.lineview);
        oneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickIndex == 0) return;
                clickIndex = 0;
                if (clickLinster != null)
                    clickLinster.clickItem(0);
                oneText.setTextColor(getResources().getColor(R.color.font_black));
                twoText.setTextColor(getResources().getColor(R.color.gray_title_color));
                // translationX is measured from the line's laid-out position, so 0 puts it back
                // under its starting place.
                lineview.animate().translationX(0).setDuration(300).start();
            }
        });
        twoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickIndex == 1) return;
                clickIndex = 1;
                if (clickLinster != null)
                    clickLinster.clickItem(1);
                // In the slide below, the first title's width is read at tap time. With that width
                // measured at 120 px and UITools.dip2px returning 90 for 30, the line moves to 120
                // + 90 = 210 px.
                oneText.setTextColor(getResources().getColor(R.color.gray_title_color));
                twoText.setTextColor(getResources().getColor(R.color.font_black));
                // move the indicator under the second title: first title width plus 30dp spacing
                lineview.animate().translationX(oneText.getMeasuredWidth() + UITools.dip2px(mContext, 30)).setDuration(300).start();
            }
        });

    }

}
