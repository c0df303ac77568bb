/*
 * Stand-in for ActionSheet (com.baoyz.actionsheet), which no registry serves: a list of options
 * with a cancel button; reports the chosen index, then the dismissal.
 */
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class ActionSheet extends DialogFragment {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);
        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private Builder builder;
    private boolean cancelled = true;

    public static Builder createBuilder(Context context, FragmentManager manager) {
        return new Builder(manager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(builder.cancelableOnTouchOutside);
        return new AlertDialog.Builder(getActivity())
                .setItems(builder.others, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelled = false;
                        if (builder.listener != null) builder.listener.onOtherButtonClick(ActionSheet.this, which);
                    }
                })
                .setNegativeButton(builder.cancel, null).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (builder.listener != null) builder.listener.onDismiss(this, cancelled);
    }

    public static class Builder {
        private final FragmentManager manager;
        private String cancel;
        private String[] others = new String[0];
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(FragmentManager manager) { this.manager = manager; }

        public Builder setCancelButtonTitle(String title) { cancel = title; return this; }
        public Builder setOtherButtonTitles(String... titles) { others = titles; return this; }
        public Builder setCancelableOnTouchOutside(boolean cancelable) { cancelableOnTouchOutside = cancelable; return this; }
        public Builder setListener(ActionSheetListener listener) { this.listener = listener; return this; }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.builder = this;
            sheet.show(manager, "actionSheet");
            return sheet;
        }
    }
}
