/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), which no registry serves: picks
 * images through the system picker and hands them back as LocalMedia; previews open the
 * system viewer.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) { return new PictureSelector(activity, null); }
    public static PictureSelector create(Fragment fragment) { return new PictureSelector(fragment.getActivity(), fragment); }

    /**
     * The MIME type is ignored: this stub's picker always asks for images, whereas PictureSelector
     * also lists video and audio for ofAll().
     */
    public SelectionModel openGallery(int mimeType) { return new SelectionModel(); }
    public PictureSelector themeStyle(int style) { return this; }

    public void openExternalPreview(int position, List<LocalMedia> medias) { view(medias.get(position).getPath(), "image/*"); }
    public void externalPictureVideo(String path) { view(path, "video/*"); }
    public void externalPictureAudio(String path) { view(path, "audio/*"); }

    private void view(String path, String type) {
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) result.add(media(clip.getItemAt(i).getUri(), data.getType()));
        } else if (data.getData() != null) {
            result.add(media(data.getData(), data.getType()));
        }
        return result;
    }

    private static LocalMedia media(Uri uri, String type) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        return new LocalMedia(path, type == null ? "image/jpeg" : type);
    }

    public class SelectionModel {
        private int maxSelectNum = 9;

        /**
         * Apart from maxSelectNum, these settings are ignored in this stub; PictureSelector
         * applies them to its own picker.
         */
        public SelectionModel theme(int style) { return this; }
        public SelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
        public SelectionModel minSelectNum(int n) { return this; }
        public SelectionModel selectionMode(int mode) { return this; }
        public SelectionModel previewImage(boolean b) { return this; }
        public SelectionModel previewVideo(boolean b) { return this; }
        public SelectionModel enablePreviewAudio(boolean b) { return this; }
        public SelectionModel isCamera(boolean b) { return this; }
        public SelectionModel enableCrop(boolean b) { return this; }
        public SelectionModel compress(boolean b) { return this; }
        public SelectionModel glideOverride(int w, int h) { return this; }
        public SelectionModel previewEggs(boolean b) { return this; }
        public SelectionModel withAspectRatio(int x, int y) { return this; }
        public SelectionModel hideBottomControls(boolean b) { return this; }
        public SelectionModel isGif(boolean b) { return this; }
        public SelectionModel freeStyleCropEnabled(boolean b) { return this; }
        public SelectionModel circleDimmedLayer(boolean b) { return this; }
        public SelectionModel showCropFrame(boolean b) { return this; }
        public SelectionModel showCropGrid(boolean b) { return this; }
        public SelectionModel openClickSound(boolean b) { return this; }
        public SelectionModel selectionMedia(List<LocalMedia> selected) { return this; }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        }
    }
}
