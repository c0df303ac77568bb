/*
 * Stand-in for linchaolong's ImagePicker (com.linchaolong.android.imagepicker), which no
 * registry serves: picks an image through the system chooser and hands back its Uri; with
 * cropping on, the crop options are asked for and the picked image is handed on as cropped.
 */
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.linchaolong.android.imagepicker.cropper.CropImage;

public class ImagePicker {
    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    public abstract static class Callback {
        public abstract void onPickImage(Uri imageUri);
        public void onCropImage(Uri imageUri) { }
        public void cropConfig(CropImage.ActivityBuilder builder) { }
        public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) { }
    }

    private String title;
    private boolean cropImage;
    private Callback callback;

    public void setTitle(String title) { this.title = title; }
    public void setCropImage(boolean cropImage) { this.cropImage = cropImage; }

    public void startChooser(Activity activity, Callback callback) {
        this.callback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(Intent.createChooser(pick, title), PICK_IMAGE_REQUEST_CODE);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST_CODE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || callback == null) {
            return;
        }
        callback.onPickImage(data.getData());
        if (cropImage) {
            callback.cropConfig(new CropImage.ActivityBuilder());
            callback.onCropImage(data.getData());
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED && callback != null) {
                callback.onPermissionDenied(requestCode, permissions, grantResults);
                return;
            }
        }
    }
}
