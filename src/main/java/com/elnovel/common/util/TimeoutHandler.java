/*
 * Runs one action on a looper's thread after a delay; the constructor without a looper uses the
 * main thread. Each start schedules one more run, and cancel clears every pending callback and
 * message on this handler.
 */
package com.elnovel.common.util;

import android.os.Handler;
import android.os.Looper;

public class TimeoutHandler {

    private final Handler mHandler;
    private final Runnable mAction;

    public TimeoutHandler(Runnable action) {
        this(Looper.getMainLooper(), action);
    }

    public TimeoutHandler(Looper looper, Runnable action) {
        mHandler = new Handler(looper);
        mAction = action;
    }

    public final void start(long timeout) {
        mHandler.postDelayed(mAction, timeout);
    }

    public final void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

}
