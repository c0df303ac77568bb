/*
 * Stand-in for Toasty (es.dmoral.toasty), which no registry serves: builds a Toast with the
 * text on a red (error) or green (success) background; the caller shows it.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class Toasty {
    private static final int ERROR_COLOR = 0xFFD50000;
    private static final int SUCCESS_COLOR = 0xFF388E3C;

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    /**
     * withIcon is ignored in this stub, unlike Toasty, which shows an icon when it is true.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, ERROR_COLOR);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return success(context, message, duration, true);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, duration, SUCCESS_COLOR);
    }

    private static Toast custom(Context context, CharSequence message, int duration, int colour) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (view != null) {
            view.setBackgroundColor(colour);
        }
        return toast;
    }
}
