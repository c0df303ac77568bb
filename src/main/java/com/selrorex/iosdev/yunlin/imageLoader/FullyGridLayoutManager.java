package com.selrorex.iosdev.yunlin.imageLoader;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 图片网格的布局
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Behaves as a plain GridLayoutManager. The constructor only passes its arguments on.
     */
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
