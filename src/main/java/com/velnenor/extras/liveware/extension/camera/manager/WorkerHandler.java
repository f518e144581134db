/*
 * Runs jobs on this handler's looper one at a time, guarded by a shared AtomicBoolean busy flag.
 * execute drops a job while the flag is set unless highPriority is true. Otherwise it sets the
 * flag and posts the wrapped job. After the job finishes or throws, this handler is posted to the
 * main looper after postDelay ms, and run clears the flag there. The flag therefore stays set
 * until postDelay after the job ends. Handlers built with the same AtomicBoolean share one busy
 * state.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.os.Handler;
import android.os.Looper;

import com.elnovel.common.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class WorkerHandler extends Handler implements Runnable {

    private static final String LOG_TAG = WorkerHandler.class.getSimpleName();

    private final AtomicBoolean mWorking;
    private final Handler mMainHandler;

    public WorkerHandler(Looper looper, AtomicBoolean working) {
        super(looper);
        mWorking = working;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void execute(final Runnable runnable, int delayMillis,
            final int postDelay, boolean highPriority) {
        // A high-priority job is accepted even while the flag is set.
        if (!mWorking.get() || highPriority) {
            final Runnable action = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (RuntimeException e) {
                        log(e);
                    } finally {
                        // Runs in finally, so the flag is cleared even when the job throws.
                        mMainHandler.postDelayed(WorkerHandler.this, postDelay);
                    }
                }
            };
            // Cancels a pending clear from an earlier job, so that clear cannot reset the flag
            // while this job is queued or running.
            mMainHandler.removeCallbacks(this);
            mWorking.set(true);
            try {
                if (delayMillis > 0) {
                    // A delay of 0 or less posts the job at once.
                    postDelayed(action, delayMillis);
                } else {
                    post(action);
                }
            } catch (RuntimeException e) {
                log(e);
                // Reset the working flag if we are unable to post the message
                mMainHandler.removeCallbacks(this);
                run();
            }
        }
    }

    @Override
    public void run() {
        mWorking.set(false);
    }

    private void log(Exception e) {
        // The log names the looper's thread, or shows null when there is no looper or thread.
        Looper looper = getLooper();
        String thread = null;
        if (looper != null && looper.getThread() != null) {
            thread = looper.getThread().getName();
        }
        LogUtils.e(LOG_TAG, "Exception on thread " + thread, e);
    }
}
