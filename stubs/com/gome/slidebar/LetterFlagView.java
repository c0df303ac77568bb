/*
 * Stand-in for the gome slidebar's LetterFlagView (com.gome.slidebar), which no registry
 * serves: holds the TextView that shows the current index letter.
 */
package com.gome.slidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LetterFlagView extends LinearLayout {
    public enum VIEW_TYPE { cartoon, normal }

    private final TextView normal;
    private final TextView cartoon;

    public LetterFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normal = new TextView(context);
        cartoon = new TextView(context);
        addView(normal);
        addView(cartoon);
    }

    public TextView findLetterFlag(VIEW_TYPE type) {
        return type == VIEW_TYPE.normal ? normal : cartoon;
    }
}
