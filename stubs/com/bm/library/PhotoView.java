/* Stand-in for PhotoView (com.bm.library), which no registry serves: an ImageView that shows its image; enable() would turn on zooming, which this stand-in does not do. */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
    }
}
