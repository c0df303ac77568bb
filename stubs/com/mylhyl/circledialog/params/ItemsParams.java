/* Stand-in for CircleDialog's ItemsParams (com.mylhyl.circledialog.params), which no registry serves. */
package com.mylhyl.circledialog.params;

public class ItemsParams {
    public int textColor;
}
