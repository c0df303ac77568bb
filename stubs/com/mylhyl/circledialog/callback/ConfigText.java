/* Stand-in for CircleDialog's ConfigText (com.mylhyl.circledialog.callback), which no registry serves. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.TextParams;

public interface ConfigText {
    void onConfig(TextParams params);
}
