/* Stand-in for the PictureSelector v2 library (a picker UI: not rebuilt here). Only what the app calls.
 * It opens the system gallery or camera and reads their result. */
package com.luck.picture.lib.entity;

/**
 * 选中的一张图片：本地文件路径。替身不压缩，压缩路径就是原路径
 */
public class LocalMedia {

    private final String mPath;

    public LocalMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public String getCompressPath() {
        return mPath;
    }
}
