/*
 * Callback through which a cancelled progress dialog tells its owner, such as ProgressSubscriber,
 * to stop.
 */
package com.cyrorel.trainer.fitness.net.progress;

/**
 * 描述：ProgressSubscriber和OnCancelListener的回调接口，用于处理cancel事件
 */
public interface ProgressCancelListener {
    void onCancelProgress();
}
