/*
 * A title-and-value row with a divider, inflated from promotion_item_view; it matches
 * AccountHeadItemView without the icon. Construction inflates the layout and caches the three
 * views, then configAttrs fills them from XML when attributes are given. It takes the value and
 * divider flag from the accountHeadItemView styleable and the title from the accountItemView one.
 * setValue lets callers update the value afterwards.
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

public class MyPromotionItemview extends LinearLayout {

    private Context mContext;
    TextView mTitle;
    TextView mvalue;
    View lineview;

    public MyPromotionItemview(Context context) {
        super(context);
        configItemView(context);
    }

    public MyPromotionItemview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configItemView(context);
        configAttrs(attrs);
    }

    public MyPromotionItemview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configItemView(context);
        configAttrs(attrs);
    }

    public MyPromotionItemview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configItemView(context);
        configAttrs(attrs);
    }

    private void configAttrs(@Nullable AttributeSet attrs) {
        // Both arrays are read by position: indexes 1 and 0 of this one give the value and the
        // divider flag, and the title is index 2 of the second. Both arrays are recycled only
        // after every value has been copied out.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.accountHeadItemView);
        // title comes from the shared accountItemView attributes
        TypedArray headtype =  mContext.obtainStyledAttributes(attrs,R.styleable.accountItemView);
        String title =headtype.getString(2);
        String value = typedArray.getString(1);
        boolean showline = typedArray.getBoolean(0,true);
        typedArray.recycle();
        headtype.recycle();
        mTitle.setText(title);
        mvalue.setText(value);
        // The divider shows unless the attribute is false. INVISIBLE keeps its space in the row.
        lineview.setVisibility(showline?View.VISIBLE:View.INVISIBLE);
    }

    private void configItemView(Context context){
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.promotion_item_view,this);
        mTitle =view.findViewById(R.id.title);
        mvalue = view.findViewById(R.id.value);
        lineview = view.findViewById(R.id.lineview);
    }

    public void setValue(String value){
        mvalue.setText(value);
    }

}
