/* Stand-in for CircleDialog's ConfigItems (com.mylhyl.circledialog.callback), which no registry serves. */
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.ItemsParams;

public interface ConfigItems {
    void onConfig(ItemsParams params);
}
