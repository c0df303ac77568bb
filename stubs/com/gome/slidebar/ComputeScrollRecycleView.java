/*
 * Stand-in for the gome slidebar's ComputeScrollRecycleView (com.gome.slidebar), which no
 * registry serves: a RecyclerView that reports the String tag of its top row while it
 * scrolls, and the direction of each scroll.
 */
package com.gome.slidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ComputeScrollRecycleView extends RecyclerView {
    public interface OnScrollLetterListener {
        void onCurrentLetter(String tag);
    }

    public interface OnDirectionScrollListener {
        void onScrollDown();
        void onScrollUp();
    }

    private OnScrollLetterListener letterListener;
    private OnDirectionScrollListener directionListener;

    public ComputeScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                View top = getChildAt(0);
                if (letterListener != null && top != null && top.getTag() instanceof String) {
                    letterListener.onCurrentLetter((String) top.getTag());
                }
                if (directionListener != null && dy > 0) directionListener.onScrollDown();
                if (directionListener != null && dy < 0) directionListener.onScrollUp();
            }
        });
    }

    public void setOnScrollLetterListener(OnScrollLetterListener listener) {
        this.letterListener = listener;
    }

    public void addOnDirectionScrollListener(OnDirectionScrollListener listener) {
        this.directionListener = listener;
    }
}
