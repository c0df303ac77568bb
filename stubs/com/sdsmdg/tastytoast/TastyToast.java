/*
 * Stand-in for TastyToast (com.sdsmdg.tastytoast), which no registry serves: a plain Toast
 * that shows the text, its background coloured by the type.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

public class TastyToast {
    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;
    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;
    public static final int CONFUSING = 6;

    private static final int[] COLOURS = {Color.DKGRAY, 0xFF2E7D32, 0xFFF9A825, 0xFFC62828,
            0xFF1565C0, Color.DKGRAY, 0xFF6A1B9A};

    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundColor(COLOURS[type >= 0 && type < COLOURS.length ? type : DEFAULT]);
        }
        toast.show();
        return toast;
    }
}
