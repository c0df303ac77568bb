/* Stand-in for ImagePicker's CropImageView options (com.linchaolong.android.imagepicker.cropper), which no registry serves. */
package com.linchaolong.android.imagepicker.cropper;

public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
    public enum CropShape { RECTANGLE, OVAL }
}
