/* Stand-in for ImagePicker's CropImage (com.linchaolong.android.imagepicker.cropper), which no registry serves: holds the crop options. */
package com.linchaolong.android.imagepicker.cropper;

public class CropImage {
    public static class ActivityBuilder {
        public boolean multiTouch;
        public CropImageView.Guidelines guidelines = CropImageView.Guidelines.ON_TOUCH;
        public CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        public int requestedWidth, requestedHeight, aspectX = 1, aspectY = 1;

        public ActivityBuilder setMultiTouchEnabled(boolean b) { multiTouch = b; return this; }
        public ActivityBuilder setGuidelines(CropImageView.Guidelines g) { guidelines = g; return this; }
        public ActivityBuilder setCropShape(CropImageView.CropShape s) { cropShape = s; return this; }
        public ActivityBuilder setRequestedSize(int w, int h) { requestedWidth = w; requestedHeight = h; return this; }
        public ActivityBuilder setAspectRatio(int x, int y) { aspectX = x; aspectY = y; return this; }
    }
}
