/* Stand-in for the PictureSelector v2 library (a picker UI: not rebuilt here). Only what the app calls.
 * It opens the system gallery or camera and reads their result. */
package com.luck.picture.lib.config;

/**
 * 选择的媒体类型
 */
public final class PictureMimeType {

    /** 图片 */
    public static int ofImage() {
        return 1;
    }
}
