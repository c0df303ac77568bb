/*
 * Stand-in for android-pickers' SinglePicker (cn.addapp.pickers.picker), which no registry
 * serves: a dialog listing the items; a tap reports the index and the item.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private int selectedIndex;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * These setters are empty, so loop, colour, size, line and width settings change nothing here,
     * unlike android-pickers, where they style the wheel.
     */
    public void setCanLoop(boolean canLoop) { }
    public void setTopBackgroundColor(int color) { }
    public void setTopHeight(int height) { }
    public void setTopLineColor(int color) { }
    public void setTopLineHeight(int height) { }
    public void setTitleTextColor(int color) { }
    public void setTitleTextSize(int size) { }
    public void setCancelTextColor(int color) { }
    public void setCancelTextSize(int size) { }
    public void setSubmitTextColor(int color) { }
    public void setSubmitTextSize(int size) { }
    public void setSelectedTextColor(int color) { }
    public void setUnSelectedTextColor(int color) { }
    public void setWheelModeEnable(boolean enable) { }
    public void setLineConfig(LineConfig config) { }
    public void setItemWidth(int width) { }
    public void setBackgroundColor(int color) { }
    public void setSelectedIndex(int index) { this.selectedIndex = index; }
    public void setOnItemPickListener(OnItemPickListener<T> listener) { this.listener = listener; }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        new AlertDialog.Builder(activity).setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) listener.onItemPicked(which, items.get(which));
            }
        }).show();
    }
}
