/* Stand-in for PhotoView (com.bm.library), which no registry serves: an ImageView that shows its image; enable() turns on zooming, which this stand-in does not draw. */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private boolean enabled;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        enabled = true;
    }

    public boolean isZoomEnabled() {
        return enabled;
    }
}
