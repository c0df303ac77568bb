/* Stand-in for CircleDialog's ButtonParams (com.mylhyl.circledialog.params), which no registry serves. */
package com.mylhyl.circledialog.params;

public class ButtonParams {
    public int textColor;
}
