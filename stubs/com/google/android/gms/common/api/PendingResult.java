/*
 * Stand-in for Google Play services' PendingResult. The stand-in host answers each call at once,
 * so the result is known when this is made; the callback still runs on the main looper, as with
 * the real host. A call that the host dropped (its client was not connected) holds no result, and
 * its callback never runs.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        if (mResult != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onResult(mResult));
        }
    }

    /**
     * The result is already there, so the time limit is never reached.
     */
    public void setResultCallback(ResultCallback<? super R> callback, long maxTime, TimeUnit unit) {
        setResultCallback(callback);
    }
}
