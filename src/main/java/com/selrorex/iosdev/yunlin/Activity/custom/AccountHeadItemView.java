/*
 * A settings-style row that inflates account_head_item_view into itself and shows an icon, a
 * title, a value text and a divider line. Each constructor first inflates the layout and caches
 * the child views, then, when XML attributes are given, configAttrs fills them from two
 * styleables. setValue can replace the value later. The one-argument constructor reads no
 * attributes, so the row keeps what the layout itself defines.
 */
package com.selrorex.iosdev.yunlin.Activity.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.R;

public class AccountHeadItemView extends LinearLayout {
    /**
     * Stored by configItemView so that configAttrs can read styled attributes, so configItemView
     * must run first.
     */
    private Context mContext;
    TextView mTitle;
    TextView mvalue;
    ImageView mImageview;
    View lineview;

    public AccountHeadItemView(Context context) {
        super(context);
        configItemView(context);
    }

    public AccountHeadItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configItemView(context);
        configAttrs(attrs);
    }

    public AccountHeadItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configItemView(context);
        configAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AccountHeadItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configItemView(context);
        configAttrs(attrs);
    }

    private void configAttrs(@Nullable AttributeSet attrs) {
        // The numbers passed to the getters are positions in each styleable's attribute array, so
        // reordering the attrs declaration changes what is read here. A missing attribute gives
        // null, which shows as empty text or no image.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.accountHeadItemView);
        // title and icon come from the shared accountItemView attributes
        TypedArray headtype =  mContext.obtainStyledAttributes(attrs,R.styleable.accountItemView);
        String title =headtype.getString(2);
        Drawable drawable = headtype.getDrawable(0);
        String value = typedArray.getString(1);
        // The divider shows unless the attribute is false. INVISIBLE keeps the line's space in the
        // row, where GONE would collapse it.
        boolean showline = typedArray.getBoolean(0,true);
        typedArray.recycle();
        headtype.recycle();
        mImageview.setImageDrawable(drawable);
        mTitle.setText(title);
        mvalue.setText(value);
        lineview.setVisibility(showline?View.VISIBLE:View.INVISIBLE);
    }

    private void configItemView(Context context){
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.account_head_item_view,this);
        mTitle =view.findViewById(R.id.title);
        mvalue = view.findViewById(R.id.value);
        mImageview = view.findViewById(R.id.icon);
        lineview = view.findViewById(R.id.lineview);
    }

    /**
     * Replaces the value text at runtime, overriding any value set in XML.
     */
    public void setValue(String value){
           mvalue.setText(value);
    }
}
