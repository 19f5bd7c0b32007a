/*
 * Shows and removes one SweetAlertDialog in response to Handler messages, so request callbacks can
 * post SHOW or DISMISS codes to the thread the handler was built on. The dialog is built on the
 * first SHOW and dropped on DISMISS. When the dialog is cancelable, cancelling it calls the
 * ProgressCancelListener.
 */
package com.cyrorel.trainer.fitness.net.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cyrorel.trainer.fitness.dialog.SweetAlertDialog;

/**
 * 描述：ProgressDialog进度条显示，包含默认样式的提示框
 */
public class ProgressDialogHandler extends Handler {
    /**
     * Message what codes; handleMessage ignores any other code.
     */
    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;
    private SweetAlertDialog mDialog;
    private Context context;
    private ProgressCancelListener mProgressCancelListener;
    private boolean cancelable;
    private String mTitle;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable, String title) {
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        this.mTitle = title;
    }

    private void initProgressDialog() {
        // A SHOW while a dialog already exists does nothing, so repeated SHOW messages never stack
        // dialogs.
        if (mDialog == null) {
            mDialog = new SweetAlertDialog(context);
            mDialog.setTitleText(mTitle);
            mDialog.setCancelable(cancelable);

            // Only cancelable dialogs forward a cancel, so the listener must be non-null in that
            // case.
            if (cancelable) {
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }

            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Clearing the field lets a later SHOW build a fresh dialog.
            mDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
