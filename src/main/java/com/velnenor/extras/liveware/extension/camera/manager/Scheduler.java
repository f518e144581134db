package com.velnenor.extras.liveware.extension.camera.manager;

import com.elnovel.common.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Schedules a repeating task on a single timer.
 */
public class Scheduler {

    private static Scheduler sInstance;

    private Timer mTimer;

    /**
     * Get singleton.
     *
     * @return The single instance.
     */
    public static Scheduler getInstance() {
        // The instance is created on first call.
        if (sInstance == null) {
            sInstance = new Scheduler();
        }
        return sInstance;
    }

    private Scheduler() {
        // no extra.
    }

    /**
     * Schedule event.
     *
     * @param task Event to execute.
     * @param delay Delay before execution.
     * @param period interval.
     * @return true when scheduled execution; false otherwise.
     */
    public boolean schedule(final TimerTask task, final long delay, final long period) {
        boolean result = false;
        // Only one task runs at a time. Scheduling cancels the previous timer along with its task.
        stop();
        try {
            // A new Timer is needed each call because a cancelled Timer accepts no more tasks.
            mTimer = new Timer();
            mTimer.schedule(task, delay, period);
            result = true;
        } catch (final IllegalArgumentException e) {
            LogUtils.e(getClass().getSimpleName(), "delay < 0 or period <= 0", e);
        } catch (final IllegalStateException e) {
            LogUtils.e(getClass().getSimpleName(), "Timer has been canceled, "
                    + "or if the task has been scheduled or canceled.", e);
        }
        return result;
    }

    /**
     * Stops scheduling.
     */
    public void stop() {
        if (mTimer != null) {
            // After cancel, purge drops the cancelled tasks from the queue. Nulling the timer
            // makes stop() safe to call again.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

}
