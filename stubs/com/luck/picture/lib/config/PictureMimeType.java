/* Stand-in for PictureSelector 2.x's PictureMimeType (com.luck.picture.lib.config), which no registry serves. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofAll() { return 0; }

    /** 1 image, 2 video, 3 audio */
    public static int pictureToVideo(String mimeType) {
        if (mimeType != null && mimeType.startsWith("video")) return 2;
        if (mimeType != null && mimeType.startsWith("audio")) return 3;
        return 1;
    }
}
