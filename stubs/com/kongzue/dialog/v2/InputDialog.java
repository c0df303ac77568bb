/* Stand-in for Kongzue Dialog v2's InputDialog (com.kongzue.dialog.v2), which no registry serves: a dialog with a text field; OK hands its text on. */
package com.kongzue.dialog.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.kongzue.dialog.listener.InputDialogOkButtonClickListener;

public class InputDialog {
    public static AlertDialog show(Context context, String title, String tips, final InputDialogOkButtonClickListener listener) {
        final EditText input = new EditText(context);
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = new AlertDialog.Builder(context).setTitle(title).setMessage(tips).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onClick(dialog[0], input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
        return dialog[0];
    }
}
