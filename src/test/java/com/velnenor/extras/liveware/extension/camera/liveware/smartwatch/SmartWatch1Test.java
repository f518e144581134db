/*
 * Drives the camera program from a simulated SmartWatch 1 host and checks the newman screens it
 * shows. setUp creates a fresh device and a host with a 128x128 display. Most tests call
 * startCamera, which leaves the phone's MainActivity controller in mMain and the watch on
 * NewmanIdle. Each test then sends clicks or swipe events through mHost and polls with
 * WatchRun.until for the expected screen class or camera state. It then checks the phone side:
 * files on disk, the camera's state or its settings. tearDown ends the host after each test.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.State;
import com.elnovel.common.settings.Settings;
import com.sonyericsson.extras.liveware.extension.util.ExtensionHost;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;
import com.velnenor.extras.liveware.extension.camera.activity.PermissionActivity;
import com.velnenor.extras.liveware.extension.camera.liveware.WatchRun;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.ControlManagerSmartWatch1;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanAlert;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanIdle;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanLoading;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanPreview;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanRecording;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanSetting;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control.NewmanZoom;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The SmartWatch 1 (a host with a 128x128 screen) drives the camera through the newman screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SmartWatch1Test {

    private ExtensionHost mHost;
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        mHost = WatchRun.host("com.velnenor.smartconnect.hostapp.smartwatch", 1,
                new int[] {128, 128}, null);
    }

    @After
    public void tearDown() throws Exception {
        WatchRun.end(mHost);
    }

    /** The watch starts the camera; the phone program runs it. */
    private void startCamera() throws Exception {
        // The returned controller is kept so a test can pause the phone's main activity later.
        mMain = WatchRun.startCamera(mHost, NewmanIdle.class);
    }

    @Test
    public void startingFromTheWatchLaunchesThePhoneProgramAndFramesReachTheWatch()
            throws Exception {
        mHost.control("START");
        mHost.control("RESUME");
        // Before the phone program runs, the watch must show NewmanLoading and the phone must be
        // asked to open PermissionActivity.
        WatchRun.until(() -> mHost.getImageCount() > 0);
        assertEquals(NewmanLoading.class, WatchRun.shown(mHost));
        // The centre is not yet blue; it must turn blue once the main activity has started.
        assertFalse(WatchRun.shows(mHost, 64, 64, Color.BLUE));
        assertEquals(PermissionActivity.class.getName(), shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent()
                .getClassName());
        PhoneRun.startMain(PhoneRun.launch(true));
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanIdle.class);
        WatchRun.until(() -> WatchRun.shows(mHost, 64, 64, Color.BLUE));
        assertTrue(WatchRun.shows(mHost, 64, 64, Color.BLUE));
        // The image sent to the watch matches the host's 128x128 display.
        assertEquals(128, mHost.getImage().getWidth());
        assertEquals(128, mHost.getImage().getHeight());
    }

    @Test
    public void photoFromTheWatchShowsItsPreviewWhereBackKeepsAndDeleteRemovesIt()
            throws Exception {
        startCamera();
        File kept = photo();
        // A click at the lower left (28, 110) of the preview acts as back: the watch returns to
        // idle and the file stays.
        mHost.click(28, 110);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanIdle.class);
        assertTrue(kept.exists());

        File deleted = photo();
        // A click at the lower right (100, 110) deletes the newer photo, while the earlier one
        // stays.
        mHost.click(100, 110);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanIdle.class);
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
    }

    /** Takes a photo with the watch's capture button; @return the file shown on the watch */
    private File photo() throws Exception {
        // The click at (64, 80), below the screen's centre, must lead to a focus request, which
        // the test completes by hand.
        mHost.click(64, 80);
        WatchRun.until(PhoneRun::focusing);
        PhoneRun.focus();
        // Both parts are needed, since the preview screen must be up and also show red at its
        // centre.
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanPreview.class
                && WatchRun.shows(mHost, 64, 64, Color.RED));
        assertTrue(WatchRun.shows(mHost, 64, 64, Color.RED));
        // Once the preview is shown, the camera's first state parameter holds the saved photo's
        // path.
        return new File((String) CameraApp.getStateParams()[0]);
    }

    @Test
    public void videoModeStartsAndStopsAVideoFromTheWatch() throws Exception {
        startCamera();
        // A click at the top left (20, 12) switches the control's capture mode to video, which the
        // wait reads from ControlManagerSmartWatch1.
        mHost.click(20, 12);
        WatchRun.until(() -> ((ControlManagerSmartWatch1) WatchRun.control(mHost))
                .getCaptureMode() == CaptureMode.VIDEO);
        // In video mode the same capture point starts recording, and a second click stops it.
        mHost.click(64, 80);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanRecording.class);
        assertEquals(State.RECORDING, CameraApp.getState());
        mHost.click(64, 80);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanIdle.class);
        assertEquals(State.IDLE, CameraApp.getState());
    }

    @Test
    public void swipesLeadToTheSettingsAndTheZoom() throws Exception {
        startCamera();
        CameraManager camera = CameraApp.getManager();
        // The expected choice is worked out before the swipes: the one after the current
        // self-timer setting.
        Settings selfTimer = following(camera.getSelfTimeSettings());
        // A swipe with direction 2 opens the settings screen; the swipe with direction 0 and the
        // centre click that follow must leave the next choice selected.
        mHost.control("SWIPE_EVENT", "direction", 2);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanSetting.class);
        mHost.control("SWIPE_EVENT", "direction", 0);
        mHost.click(64, 64);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanIdle.class);
        assertEquals(selfTimer, camera.getSelfTimeSettings().getCurrent());

        // A swipe with direction 3 from idle opens the zoom screen; the click at (100, 110) must
        // raise the zoom value to 3.
        mHost.control("SWIPE_EVENT", "direction", 3);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanZoom.class);
        mHost.click(100, 110);
        WatchRun.until(() -> camera.getZoomSettings().getCurrent().getValue() > 0);
        assertEquals(3, camera.getZoomSettings().getCurrent().getValue());

        // After the zoom screen, a further swipe with direction 3 leads to a settings screen whose
        // choice changes the flash setting.
        Settings flash = following(camera.getFlashSettings());
        mHost.control("SWIPE_EVENT", "direction", 3);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanSetting.class);
        mHost.control("SWIPE_EVENT", "direction", 0);
        mHost.click(64, 64);
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanIdle.class);
        assertEquals(flash, camera.getFlashSettings().getCurrent());
    }

    /** @return The choice that follows the current one of the settings */
    private static Settings following(BaseSettings<?> settings) {
        List<?> available = settings.getAvailable();
        // Wraps to the first choice after the last; e.g. with 3 choices and the current one at
        // index 2, (2 + 1) % 3 = 0. A current value missing from the list gives indexOf -1, so
        // index 0 is chosen.
        return (Settings) available.get((available.indexOf(settings.getCurrent()) + 1)
                % available.size());
    }

    @Test
    public void pausedPhoneShowsAnAlertRedrawnOnALanguageChangeWhoseTapRelaunchesTheProgram()
            throws Exception {
        startCamera();
        // Pausing the phone's main activity turns the watch to NewmanAlert.
        mMain.pause();
        WatchRun.until(() -> WatchRun.shown(mHost) == NewmanAlert.class);
        // The count is taken before the locale broadcast, so the check below proves that exactly
        // one new image was sent.
        int images = mHost.getImageCount();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        WatchRun.until(() -> mHost.getImageCount() > images);
        assertEquals(images + 1, mHost.getImageCount());

        // Clicking the centre of the alert asks the phone to start PermissionActivity again.
        mHost.click(64, 64);
        // peekNextStartedActivity leaves the intent in place so that getNextStartedActivity below
        // can still take it.
        WatchRun.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                != null);
        assertEquals(PermissionActivity.class.getName(), shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent()
                .getClassName());
    }
}
