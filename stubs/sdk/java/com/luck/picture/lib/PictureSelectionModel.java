/* Stand-in for the PictureSelector v2 library (a picker UI: not rebuilt here). Only what the app calls.
 * It opens the system gallery or camera and reads their result. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 选择参数：各项设置照单全收，forResult 打开系统相册或相机，结果回到 Activity 的 onActivityResult
 */
public class PictureSelectionModel {

    private final Activity mActivity;
    private final int mMimeType;
    private final boolean mOpenCamera;
    private int mSelectionMode;
    private boolean mPreviewImage;
    private int mCompressGrade;
    private boolean mIsCamera;
    private boolean mZoomAnim;
    private String mOutputCameraPath;
    private boolean mEnableCrop;
    private boolean mCompress;
    private int mCompressMode;
    private int mOverrideWidth;
    private int mOverrideHeight;

    PictureSelectionModel(Activity activity, int mimeType, boolean openCamera) {
        mActivity = activity;
        mMimeType = mimeType;
        mOpenCamera = openCamera;
    }

    /** 1 单选，2 多选 */
    public PictureSelectionModel selectionMode(int selectionMode) {
        mSelectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        mPreviewImage = previewImage;
        return this;
    }

    public PictureSelectionModel compressGrade(int compressGrade) {
        mCompressGrade = compressGrade;
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        mIsCamera = isCamera;
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        mZoomAnim = zoomAnim;
        return this;
    }

    public PictureSelectionModel setOutputCameraPath(String outputCameraPath) {
        mOutputCameraPath = outputCameraPath;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        mEnableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        mCompress = compress;
        return this;
    }

    public PictureSelectionModel compressMode(int compressMode) {
        mCompressMode = compressMode;
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        mOverrideWidth = width;
        mOverrideHeight = height;
        return this;
    }

    /**
     * 打开系统相机（拍照）或系统相册（选图），结果以 requestCode 回到 onActivityResult，
     * 再由 PictureSelector.obtainMultipleResult 读出
     */
    public void forResult(int requestCode) {
        // Values from the setters, and the mime type, are ignored: no multi-select, crop or
        // compression, unlike the library's own picker screen, which applies them.
        Intent intent;
        if (mOpenCamera) {
            // With no EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in extra
            // data, not a full-size photo at the setOutputCameraPath folder.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        mActivity.startActivityForResult(intent, requestCode);
    }
}
