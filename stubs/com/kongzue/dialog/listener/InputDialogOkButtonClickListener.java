/* Stand-in for Kongzue Dialog v2's listener (com.kongzue.dialog.listener), which no registry serves. */
package com.kongzue.dialog.listener;

import android.app.Dialog;

public interface InputDialogOkButtonClickListener {
    void onClick(Dialog dialog, String inputText);
}
