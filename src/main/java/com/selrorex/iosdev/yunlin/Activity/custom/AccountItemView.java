/*
 * A plain row that inflates account_item_view into itself and shows an icon beside a title.
 * Construction inflates the layout and looks up the container, icon and title views before
 * configAttrs reads the accountItemView styleable, so that order has to stay. The one-argument
 * constructor skips attributes and leaves the layout's own content. There is no setter, so icon
 * and title stay fixed once construction finishes.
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

public class AccountItemView extends LinearLayout {
    private Context mContext;
    ImageView imageView;
    TextView textView;
    LinearLayout bgview;

    public AccountItemView(Context context) {
        super(context);
        configItemView(context);
    }

    public AccountItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configItemView(context);
        configAttrs(attrs);
    }

    public AccountItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configItemView(context);
        configAttrs(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AccountItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configItemView(context);
        configAttrs(attrs);
    }


    private void configAttrs(@Nullable AttributeSet attrs) {
        // Index 0 is read as the icon and index 2 as the title. These are positions in the
        // styleable array, and index 1 is not read here. An absent attribute gives null, which
        // clears the image or empties the text.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.accountItemView);
        String title =typedArray.getString(2);
        Drawable drawable = typedArray.getDrawable(0);
        typedArray.recycle();
        imageView.setImageDrawable(drawable);
        textView.setText(title);
    }

    private void configItemView(Context context){
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.account_item_view,this);
        bgview =view.findViewById(R.id.itemview);
        imageView =view.findViewById(R.id.icon);
        textView = view.findViewById(R.id.title);
    }
}
