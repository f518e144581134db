package com.elnovel.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown in whole seconds on the looper of the thread that creates it (the main looper if
 * that thread has none): start() calls onStart(), then onTick() once a second with the seconds
 * left (for 2000 ms: 2, then 1), then onFinish() when the time is up. A countdown of 0 ms goes
 * from onStart() straight to onFinish().
 */
public abstract class CountDown {

    private static final long SECOND = 1000;

    /** The length of the countdown in milliseconds */
    private final long mMillis;

    private final Handler mHandler;

    /** The uptime at which the countdown finishes */
    private long mEnd;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            long left = mEnd - SystemClock.uptimeMillis();
            if (left <= 0) {
                onFinish();
            } else {
                onTick((int) ((left + SECOND - 1) / SECOND));
                // The next step falls on the next whole second left.
                mHandler.postDelayed(this, (left - 1) % SECOND + 1);
            }
        }
    };

    /**
     * @param millis The length of the countdown in milliseconds.
     */
    public CountDown(long millis) {
        mMillis = millis;
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Starts the countdown.
     */
    public final void start() {
        mHandler.removeCallbacks(mStep);
        mEnd = SystemClock.uptimeMillis() + mMillis;
        onStart();
        mHandler.post(mStep);
    }

    /**
     * Stops the countdown; neither onTick() nor onFinish() is called any more.
     */
    public final void cancel() {
        mHandler.removeCallbacks(mStep);
    }

    /**
     * Called when the countdown starts.
     */
    public abstract void onStart();

    /**
     * Called once a second while the countdown runs.
     *
     * @param secondsUntilFinished The whole seconds left, rounded up.
     */
    public abstract void onTick(int secondsUntilFinished);

    /**
     * Called when the time is up.
     */
    public abstract void onFinish();
}
