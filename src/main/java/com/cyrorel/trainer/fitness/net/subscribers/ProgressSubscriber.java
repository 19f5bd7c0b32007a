/*
 * Adapts an RxJava subscription to the app's UI: each item goes to a SubscriberOnNextListener. The
 * end of the stream, whether completed or failed, dismisses the optional progress dialog,
 * unsubscribes, and stops any refresh or load-more animation on an optional SmartRefreshLayout.
 * The dialog is shown from onStart through ProgressDialogHandler messages, and cancelling it
 * unsubscribes through onCancelProgress. HTTP failures become toasts, and 401 or 403 sends the
 * user to the login screen.
 */
package com.cyrorel.trainer.fitness.net.subscribers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.cyrorel.trainer.fitness.application.MainApplication;
import com.cyrorel.trainer.fitness.net.progress.ProgressCancelListener;
import com.cyrorel.trainer.fitness.net.progress.ProgressDialogHandler;
import com.cyrorel.trainer.fitness.ui.LoginActivity;
import com.cyrorel.trainer.fitness.utils.SharedPreferencesUtil;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * 描述：点击回调事件以及一些通用的请求等待dialog
 */

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressCancelListener {
    /**
     * Receives each emitted item; the optional members below stay null unless the matching
     * constructor sets them.
     */
    private SubscriberOnNextListener<T> mSubscriberOnNextListener;
    private ProgressDialogHandler mProgressDialogHandler;
    private SmartRefreshLayout smartRefreshLayout;
    private Context context;

    //错误
    private static final int BAD_GATEWAY = 502;                  //网关错误
    private static final int INTERNAL_SERVER_ERROR = 500;        //服务器内部错误
    private static final int REQUEST_TIMEOUT = 408;              //请求超时
    private static final int SERVICE_UNAVAILABLE = 503;          //服务不可用
    private static final int GATEWAY_TIMEOUT = 504;              //网关超时
    private static final int UNAUTHORIZED = 401;                 //用户验证错误
    private static final int FORBIDDEN = 403;                    //请求被禁止
    private static final int NOT_FOUND = 404;                    //找不到网页


    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
    }

    /**
     * Only this constructor gives the subscriber a dialog. The handler is built here, and an
     * Android Handler binds to the calling thread's Looper and throws if there is none, so call
     * this on the main thread or another looper thread.
     */
    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context, String title) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        mProgressDialogHandler = new ProgressDialogHandler(context, this, true, title);
    }

    public ProgressSubscriber(SubscriberOnNextListener<T> mSubscriberOnNextListener, Context context, SmartRefreshLayout smartRefreshLayout) {
        this.mSubscriberOnNextListener = mSubscriberOnNextListener;
        this.context = context;
        this.smartRefreshLayout = smartRefreshLayout;
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialogHandler != null) {
            mProgressDialogHandler.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget();
            // Dropping the handler makes any later show or dismiss call a no-op, so the dialog
            // cannot come back for this subscriber.
            mProgressDialogHandler = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
        if (smartRefreshLayout != null) {
            closeRefresh(smartRefreshLayout);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
        if (smartRefreshLayout != null) {
            closeRefresh(smartRefreshLayout);
        }
        // Concatenating with an empty string turns a null message into the text null rather than
        // passing null to Log.
        Log.e("======异常输出====", e.getMessage() + "");
        Log.e("======异常输出====", e.getLocalizedMessage()+"");
        // Only HTTP status failures produce a toast; other errors, such as a connection failure
        // surfacing as an IOException, are only logged.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            Log.e("======异常code====", httpException.code() + "");
            switch (httpException.code()) {
                // 401 and 403 end the stored session, as logout does, and open LoginActivity from the
                // context passed to the constructor.
                case UNAUTHORIZED:
                case FORBIDDEN:
                    MainApplication.getInstance().showToast(context, "没有权限", Toast.LENGTH_SHORT);
                    SharedPreferencesUtil.putBooleanValue(context, "User", "isFirst", true);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    break;
                // For example, a 404 shows the same server-error text as a 500.
                case NOT_FOUND:
                case REQUEST_TIMEOUT:
                case GATEWAY_TIMEOUT:
                case INTERNAL_SERVER_ERROR:
                    MainApplication.getInstance().showToast(context, "服务器内部错误", Toast.LENGTH_SHORT);
                    break;
                case BAD_GATEWAY:
                case SERVICE_UNAVAILABLE:
                default:
                    MainApplication.getInstance().showToast(context, "网络请求失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    @Override
    public void onNext(T t) {
        // With a null listener, items are dropped silently.
        if (mSubscriberOnNextListener != null) {
            mSubscriberOnNextListener.onNext(t);
        }
    }

    /**
     * Finishes whichever of the two SmartRefreshLayout states is active, so a pull-down refresh or
     * load-more spinner stops on both success and failure.
     */
    private void closeRefresh(SmartRefreshLayout refreshLayout) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Runs when the user cancels the dialog; unsubscribing asks the Observable to stop the
     * request.
     */
    @Override
    public void onCancelProgress() {
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
