/*
 * Stand-in for the gome slidebar's ZoomRecyclerView (com.gome.slidebar), which no registry
 * serves: a RecyclerView that a pinch scales when scaling is enabled.
 */
package com.gome.slidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ZoomRecyclerView extends RecyclerView {
    private boolean enableScale;
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scale = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (enableScale) detector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
