/* Stand-in for PictureSelector 2.x's PictureConfig (com.luck.picture.lib.config), which no registry serves. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
}
