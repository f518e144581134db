/*
 * Runs the camera screen on PhoneRun's Robolectric device and checks how it handles errors,
 * closes, reacts to locking, passes states to listeners, and starts under a monkey test. Most
 * tests grant permissions through PhoneRun.launch(true), start the screen with startMain, which
 * waits for State.IDLE, and then change the device: DeviceCamera flags, the screen's power state,
 * the looper clock or a broadcast. The results are read from the activity's private mFinished
 * flag, from the texts of the latest showing dialog or toast, or from the states collected by a
 * registered listener.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.PowerManager;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.DeviceCamera;
import com.velnenor.extras.liveware.extension.camera.DeviceMonkey;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnStateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Errors, closing and locking of the camera screen, and its debug start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Holds every state offered to mStateListener, in arrival order; only the lock test registers
     * that listener.
     */
    private final List<State> mStates = new ArrayList<State>();

    private final OnStateListener mStateListener = new OnStateListener() {
        @Override
        public void offerNextState(State state, Object... params) {
            mStates.add(state);
        }
    };

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
    }

    /**
     * Reads the framework's private finish flag of the activity, which is set once finish() has
     * been called.
     */
    private static boolean closed(MainActivity main) {
        return ReflectionHelpers.getField(main, "mFinished");
    }

    /** @return The texts of the dialog shown last, or null if none shows. */
    private static String dialog() {
        // The latest dialog may already have been dismissed, so only a showing one counts. Its
        // texts are joined by List.toString, for example "[Error, message]".
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                ? PhoneRun.texts(dialog.getWindow().getDecorView()).toString() : null;
    }

    @Test
    public void cameraThatCannotBeOpenedShowsAnErrorDialogThatClosesTheApp() {
        // Launching first grants the permissions. The busy flag is set only afterwards, so that
        // the screen built next is the one that fails to open the camera.
        Intent intent = PhoneRun.launch(true);
        DeviceCamera.sBusy = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Polls for up to 10 s, because the dialog need not be showing yet when setup returns.
        PhoneRun.waitUntil(() -> dialog() != null && dialog().contains("not available"));
        assertEquals("[Error, The camera is not available. Close other applications that use the"
                + " camera and try again.]", dialog());
        // Cancelling, as the back key or an outside tap would, rather than pressing a button, is
        // what this test expects to close the screen.
        ShadowDialog.getLatestDialog().cancel();
        PhoneRun.idle();
        assertTrue(closed(main));
    }

    @Test
    public void failedCaptureShowsAToastAndGoesBackToIdle() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        // Set only after the screen has reached IDLE, so the camera opened normally and the flag
        // affects only the capture that follows.
        DeviceCamera.sBroken = true;
        main.findViewById(R.id.activity_capture_photo_button).performClick();
        // Answers the autofocus request, so the capture goes on to the point where it fails.
        PhoneRun.focus();
        assertEquals("Could not take the picture.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
        assertFalse(CameraApp.getManager().isCapturing(null));
        assertEquals(State.IDLE, CameraApp.getState());
    }

    @Test
    public void eachErrorShowsADialogOrAToastAsItsCodeSays() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        for (ErrorManager.ErrorCode code : ErrorManager.ErrorCode.values()) {
            // The latest toast text stays from one round to the next, so it is cleared each round
            // to belong to this code alone.
            ShadowToast.reset();
            ErrorManager.sendError(code);
            PhoneRun.idle();
            String message = main.getString(code.getMessage());
            if (code.getType() == ErrorManager.TYPE_DIALOG) {
                assertEquals(code.name(), "[Error, " + message + "]", dialog());
                // Dismissed so that the next round's dialog() check, above all the null check for
                // toast codes, does not see this dialog.
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                assertEquals(code.name(), message, ShadowToast.getTextOfLatestToast());
                assertNull(code.name(), dialog());
            }
        }
    }

    @Test
    public void screenOffClosesTheApp() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        // Sent through the application context; PhoneRun.idle then delivers it to any registered
        // receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PhoneRun.idle();
        assertTrue(closed(main));
    }

    @Test
    public void threeMinutesWithoutUserActivityCloseTheApp() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        // Worked example: 170 s pass, the click at that point counts as user activity, and another
        // 170 s gives 340 s in all but only 170 s since the click, so the screen stays open. After
        // 10 s more, 180 s since the click, it closes.
        PhoneRun.later(170000);
        main.findViewById(R.id.activity_capture_photo_button).performClick();
        PhoneRun.later(170000);
        assertFalse(closed(main));
        PhoneRun.later(10000);
        assertTrue(closed(main));
    }

    @Test
    public void backClosesTheApp() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        main.onBackPressed();
        PhoneRun.idle();
        assertTrue(closed(main));
    }

    @Test
    public void leavingOffersPauseOrLockedWhenTheScreenLocks() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        // Registered only now, so the states passed while the screen was starting are not
        // collected.
        CameraApp.registerOnStateListener(mStateListener);
        // Pauses the activity as leaving it with the screen still on would, which gives PAUSE.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        PhoneRun.idle();
        assertEquals("[PAUSE]", mStates.toString());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Resuming goes back to IDLE first, so the second pause starts from the same state as the
        // first.
        PhoneRun.waitFor(State.IDLE);
        mStates.clear();
        // With the screen marked off, the same pause is expected to give LOCKED instead.
        shadowOf((PowerManager) main.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        PhoneRun.idle();
        assertEquals("[LOCKED]", mStates.toString());
    }

    @Test
    public void statesSetInOneGoReachTheListenersInTurnWithTheirParams() {
        final List<String> offered = new ArrayList<String>();
        OnStateListener listener = new OnStateListener() {
            @Override
            public void offerNextState(State state, Object... params) {
                offered.add(state + " " + Arrays.toString(params));
            }
        };
        CameraApp.registerOnStateListener(listener);
        // Both states are set one after the other with no idle in between. The check expects both,
        // in order and each with its own params, and IDLE with no params prints as [].
        CameraApp.setState(State.PREVIEW, "/sdcard/DCIM/a.jpg", 90);
        CameraApp.setState(State.IDLE);
        // Runs any delivery posted to the main looper before the check.
        PhoneRun.idle();
        assertEquals("[PREVIEW [/sdcard/DCIM/a.jpg, 90], IDLE []]", offered.toString());
    }

    @Test
    public void monkeyTestOpensTheCameraScreenWithTheAnrWatchdog() throws Exception {
        // Grants the permissions first, so the monkey start is not stopped by the permission
        // dialog.
        PhoneRun.launch(true);
        DeviceMonkey.sRunning = true;
        Context context = RuntimeEnvironment.getApplication();
        // Finds, through the package manager, whichever activity in this package answers MAIN with
        // the monkey category, rather than naming it.
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_MONKEY)
                .setPackage(context.getPackageName());
        ActivityInfo found = context.getPackageManager().resolveActivity(start, 0).activityInfo;
        start.setClassName(found.packageName, found.name);
        Activity monkey = Robolectric.buildActivity(
                Class.forName(found.name).asSubclass(Activity.class), start).setup().get();
        // The first child of the content view holds the buttons, and its first button is expected
        // to start the camera screen.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) monkey.findViewById(android.R.id.content))
                .getChildAt(0);
        buttons.getChildAt(0).performClick();
        PhoneRun.startMain(shadowOf(monkey).getNextStartedActivity());
        // Reads the private watchdog thread from the application context once the camera screen
        // has reached IDLE.
        Thread watchdog = ReflectionHelpers.getField(CameraApp.getAppContext(), "mAnrWatchDog");
        try {
            assertTrue(watchdog.isAlive());
            assertTrue(new File(Environment.getExternalStorageDirectory(), "ElnoVelDebugLog")
                    .isDirectory());
        } finally {
            // Interrupts the watchdog even when an assertion fails, so the thread is not left
            // running after the test.
            watchdog.interrupt();
        }
    }
}
