/*
 * Stand-in for AlertView (com.bigkoo.alertview), which no registry serves: a dialog with the
 * title, the message and the buttons; the destructive buttons report positions 0, 1, … and
 * cancel reports -1 to the OnItemClickListener.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    private final Builder builder;
    private AlertDialog dialog;

    private AlertView(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title).setMessage(builder.message);
        String[] buttons = builder.destructive == null ? new String[0] : builder.destructive;
        // The style is ignored and only two destructive buttons fit here; AlertView lays out every
        // button, as a bottom sheet in ActionSheet style.
        if (buttons.length > 0) b.setPositiveButton(buttons[0], click(0));
        if (buttons.length > 1) b.setNeutralButton(buttons[1], click(1));
        if (builder.cancel != null) b.setNegativeButton(builder.cancel, click(-1));
        dialog = b.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private DialogInterface.OnClickListener click(final int position) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (builder.listener != null) builder.listener.onItemClick(AlertView.this, position);
            }
        };
    }

    public static class Builder {
        private Context context;
        private Style style;
        private String title;
        private String message;
        private String cancel;
        private String[] destructive;
        private OnItemClickListener listener;

        public Builder setContext(Context context) { this.context = context; return this; }
        public Builder setStyle(Style style) { this.style = style; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setCancelText(String cancel) { this.cancel = cancel; return this; }
        public Builder setDestructive(String... destructive) { this.destructive = destructive; return this; }
        public Builder setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; return this; }
        public AlertView build() { return new AlertView(this); }
    }
}
