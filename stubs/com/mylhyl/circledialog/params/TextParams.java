/* Stand-in for CircleDialog's TextParams (com.mylhyl.circledialog.params), which no registry serves. */
package com.mylhyl.circledialog.params;

public class TextParams {
    public int gravity;
}
