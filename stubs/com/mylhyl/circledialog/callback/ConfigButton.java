/* Stand-in for CircleDialog's ConfigButton (com.mylhyl.circledialog.callback), which no registry serves. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ButtonParams;

public interface ConfigButton {
    void onConfig(ButtonParams params);
}
