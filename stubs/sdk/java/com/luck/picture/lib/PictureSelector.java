/* Stand-in for the PictureSelector v2 library (a picker UI: not rebuilt here). Only what the app calls.
 * It opens the system gallery or camera and reads their result. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择入口
 */
public final class PictureSelector {

    /** 把相册/相机返回的内容存成文件时用的 Context */
    private static Context sContext;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        sContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** 从相册选择 */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, false);
    }

    /** 拍照 */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, mimeType, true);
    }

    /**
     * 读出选择结果：file: 或不带 scheme 的 Uri 直接取路径；content: 的内容复制到缓存文件；
     * 相机没有 Uri 时把返回的照片（extra "data"）存成缓存文件。读不到时返回空列表
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Returns at most one item, because the system picker gives back a single Uri; the library
        // instead reads the whole selection list its own screen put into the intent.
        List<LocalMedia> selectList = new ArrayList<>();
        if (data == null) {
            return selectList;
        }
        String path = null;
        try {
            Uri uri = data.getData();
            if (uri == null) {
                Bitmap bitmap = data.getParcelableExtra("data");
                if (bitmap != null) {
                    File file = newCacheFile();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                    path = file.getPath();
                }
            } else if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                InputStream in = sContext.getContentResolver().openInputStream(uri);
                if (in != null) {
                    File file = newCacheFile();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    path = file.getPath();
                }
            }
        } catch (IOException e) {
            path = null;
        }
        if (path != null) {
            selectList.add(new LocalMedia(path));
        }
        return selectList;
    }

    private static File newCacheFile() {
        // sContext is set only in create(), so a camera or content: result read before any
        // create() call throws here; the library's reader needs no context.
        return new File(sContext.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
    }
}
