package com.velnenor.extras.liveware.extension.camera.util;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.elnovel.common.util.CircularList;
import com.velnenor.extras.liveware.extension.camera.activity.PreferenceActivityBase;
import com.velnenor.extras.liveware.extension.camera.exception.UncaughtExceptionLogger;

/**
 * Manages keys as an ADB enable the "Debug" folder to save the crash log of
 * unhandled exceptions triggered.
 */
public class DebugKeyHandler implements Runnable {

    /**
     * TAG for logging.
     */
    private static final String LOG_TAG = PreferenceActivityBase.class.getSimpleName();

    /**
     * The listed keys pressed with deay maximum of 2s in between for turn on
     * debug mode. 1: VOL UP 2: VOL DOWN 3: VOL DOWN 4: VOL UP
     */
    private enum KeyState {
        STATE_1(KeyEvent.KEYCODE_VOLUME_UP), STATE_2(KeyEvent.KEYCODE_VOLUME_DOWN), STATE_3(
                KeyEvent.KEYCODE_VOLUME_DOWN), STATE_4(KeyEvent.KEYCODE_VOLUME_UP);

        private final int mKeyCode;

        KeyState(int keyCode) {
            mKeyCode = keyCode;
        }

        /**
         * Get the key code.
         */
        public int getKeyCode() {
            return mKeyCode;
        }
    }

    /**
     * The list of keys pressed.
     */
    private CircularList<KeyState> mKeyList = new CircularList<KeyState>();

    protected final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The delay for the next keys.
     */
    private static final int KEY_ACTION_PERIOD = 2000;

    /**
     * Add order sets the unlock sequence VOL UP, VOL DOWN, VOL DOWN, VOL UP; setInitial makes
     * STATE_1 the first key expected.
     */
    public DebugKeyHandler() {
        mKeyList.add(KeyState.STATE_1);
        mKeyList.add(KeyState.STATE_2);
        mKeyList.add(KeyState.STATE_3);
        mKeyList.add(KeyState.STATE_4);
        mKeyList.setInitial(KeyState.STATE_1);
    }

    /**
     * Moves one step per matching key-up. Any other key calls reset(), so the whole sequence must
     * be typed again.
     */
    public void handleKeyUpEvent(int keycode, KeyEvent event) {
        // Each key ends the timeout of the step before it.
        mHandler.removeCallbacks(this);
        KeyState state = mKeyList.getCurrent();

        // A match on STATE_4 finishes the sequence: it creates the debug folder and resets instead
        // of advancing.
        if (state == KeyState.STATE_4 && state.getKeyCode() == keycode) {
            UncaughtExceptionLogger.createDebugFolder();
            mKeyList.reset();
        } else {
            if (state.getKeyCode() == keycode) {
                mKeyList.next();
                // Each matched step schedules run() on the main looper, KEY_ACTION_PERIOD (2000
                // ms) later.
                mHandler.postDelayed(this, KEY_ACTION_PERIOD);
            } else {
                mKeyList.reset();
            }
        }
    }

    @Override
    public void run() {
        // Reached when a scheduled timeout fires; throws away any partial sequence.
        mKeyList.reset();
    }
    
}
