package com.selrorex.iosdev.yunlin.Tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选择图片，结果保存为应用缓存目录下的文件
 */
public class LQRPhotoSelectUtils {
    /**
     * These codes route results in attachToActivityForResult. They must differ from any other
     * request codes the host activity uses.
     */
    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;

    private Activity mActivity;
    private PhotoSelectListener mListener;
    private boolean mShouldCrop;
    private File mOutputFile;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    /**
     * Prefers the external cache and falls back to the internal cache when none is available. The
     * millisecond timestamp keeps names apart only between calls made in different milliseconds.
     */
    private File newOutputFile() {
        return new File(mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir(),
                "photo_" + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto() {
        // The target file is chosen before launching, so the result handler knows where the camera
        // wrote.
        mOutputFile = newOutputFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 相机经 FileProvider 拿到 content 地址（Android 7 起不能交出 file:// 地址）
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mOutputFile));
        // Lets the camera app write to the content uri it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A camera result brings no data, so the file chosen in takePhoto is reported. A cancelled
        // result returns above without calling the listener.
        if (requestCode == REQ_TAKE_PHOTO && mOutputFile != null) {
            mListener.onFinish(mOutputFile, Uri.fromFile(mOutputFile));
        } else if (requestCode == REQ_SELECT_PHOTO && data != null && data.getData() != null) {
            // A picked image is copied into a new cache file, so the listener gets a local file.
            // If the copy fails, the listener is not called.
            File file = newOutputFile();
            try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read() returns -1.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                mListener.onFinish(file, Uri.fromFile(file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
