/*
 * Runs the camera extension end to end against a host with a 220 by 176 screen. It drives the
 * extension with host control intents, taps, key events and list clicks, then checks which
 * Costanza control the watch shows, the colour of the last frame and the phone program's state.
 * Each test gets a fresh phone and a fresh host in setUp, and tearDown ends that host. Most tests
 * first bring the watch to CostanzaIdle through startCamera. The helpers rowId and launched read
 * the host's list rows and the activities the program started.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.elnovel.common.State;
import com.sonyericsson.extras.liveware.extension.util.ExtensionHost;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;
import com.velnenor.extras.liveware.extension.camera.activity.PermissionActivity;
import com.velnenor.extras.liveware.extension.camera.liveware.WatchRun;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaAlert;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaIdle;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaPendingPermission;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaLoading;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaPreview;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaRecording;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control.CostanzaZoom;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The SmartWatch 2 (a host speaking control API 2 with a 220x176 screen) drives the camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SmartWatch2Test {

    /**
     * Receives the extension's images, layouts and list rows; a new one is made for each test.
     */
    private ExtensionHost mHost;
    /**
     * Set only by startCamera, so it stays null in tests that start the watch by hand through
     * control intents.
     */
    private ActivityController<MainActivity> mMain;
    /**
     * Last started activity that has a component, remembered across calls of launched(); only the
     * pending permission test clears it.
     */
    private Intent mLaunched;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        // The phone device is set up first, then a host with control API level 2 and a 220 by 176
        // screen.
        mHost = WatchRun.host("com.velnenor.smartconnect.hostapp.smartwatch2", 2,
                new int[] {220, 176}, null);
    }

    @After
    public void tearDown() throws Exception {
        WatchRun.end(mHost);
    }

    /** The watch starts the camera; the phone program runs it. */
    private void startCamera() throws Exception {
        // Passes CostanzaIdle as the screen the start should reach, and keeps the returned
        // controller for the tests that pause the activity or read its fields.
        mMain = WatchRun.startCamera(mHost, CostanzaIdle.class);
    }

    @Test
    public void startingFromTheWatchLaunchesThePhoneProgramAndFramesReachTheWatch()
            throws Exception {
        // START and RESUME arrive while no phone activity runs, so the first frame the host gets
        // must be the loading screen.
        mHost.control("START");
        mHost.control("RESUME");
        WatchRun.until(() -> mHost.getImageCount() > 0);
        assertEquals(CostanzaLoading.class, WatchRun.shown(mHost));
        // (110, 88) is the centre of the 220 by 176 screen; the blue the test later waits for
        // there must not show yet.
        assertFalse(WatchRun.shows(mHost, 110, 88, Color.BLUE));
        // The watch start must also have asked the phone to open PermissionActivity.
        assertEquals(PermissionActivity.class.getName(), shadowOf(
                RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent()
                .getClassName());
        // Only once the phone program runs does the centre turn blue and the watch switch to
        // CostanzaIdle.
        PhoneRun.startMain(PhoneRun.launch(true));
        WatchRun.until(() -> WatchRun.shows(mHost, 110, 88, Color.BLUE));
        assertTrue(WatchRun.shows(mHost, 110, 88, Color.BLUE));
        assertEquals(CostanzaIdle.class, WatchRun.shown(mHost));
        // Frames are sent at the host's full screen size.
        assertEquals(220, mHost.getImage().getWidth());
        assertEquals(176, mHost.getImage().getHeight());
    }

    @Test
    public void photoFromTheWatchShowsItsPreviewWhereBackKeepsAndDeleteRemovesIt()
            throws Exception {
        startCamera();
        // A tap at (30, 160), low on the left of the idle screen, takes a photo; the camera then
        // waits in focusing until PhoneRun.focus completes it.
        mHost.click(30, 160);
        WatchRun.until(PhoneRun::focusing);
        PhoneRun.focus();
        // Waits for red drawn at the centre, not only for the preview screen being chosen.
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaPreview.class
                && WatchRun.shows(mHost, 110, 88, Color.RED));
        assertTrue(WatchRun.shows(mHost, 110, 88, Color.RED));
        // While the preview shows, the first state parameter holds the saved photo's path.
        File kept = new File((String) CameraApp.getStateParams()[0]);
        // Key code 7 with action 1 leaves the preview for CostanzaIdle, and the file stays.
        mHost.control("KEY_EVENT", "action", 1, "key_code", 7);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaIdle.class);
        assertTrue(kept.exists());

        mHost.click(30, 160);
        WatchRun.until(PhoneRun::focusing);
        PhoneRun.focus();
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaPreview.class);
        File deleted = new File((String) CameraApp.getStateParams()[0]);
        // On the preview, (190, 160), low on the right, deletes the picture; the same spot starts
        // video on the idle screen and zooms in on the zoom screen in the tests below.
        mHost.click(190, 160);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaIdle.class);
        assertFalse(deleted.exists());
        // The deletion removed only the second photo's file.
        assertTrue(kept.exists());
    }

    @Test
    public void videoStartsAndStopsFromTheWatch() throws Exception {
        startCamera();
        // The first tap on (190, 160) starts recording; a second tap, half a second later, stops
        // it and the state returns to IDLE.
        mHost.click(190, 160);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaRecording.class);
        assertEquals(State.RECORDING, CameraApp.getState());
        WatchRun.pass(500);
        mHost.click(190, 160);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaIdle.class);
        assertEquals(State.IDLE, CameraApp.getState());
    }

    @Test
    public void listSetsFlashAndSelfTimerAndOpensTheZoomWhereBackLeadsToTheViewfinder()
            throws Exception {
        startCamera();
        // Key code 8 opens the settings list; as the asserts below use them, row 0 is flash, row 1
        // self-timer and row 2 zoom.
        mHost.control("KEY_EVENT", "action", 1, "key_code", 8);
        WatchRun.until(() -> mHost.getListItems().size() == 3);
        assertEquals(R.layout.costanza_settings_list, mHost.getLayout());
        CameraManager camera = CameraApp.getManager();

        // rowId(0) == 0 means a sub-list is shown (its row ids are their positions), and rowId(0)
        // >= 1000 means the main list is back. Here row 0 opens the flash options, key code 7
        // returns without choosing, and then option 1 chooses and returns.
        mHost.clickListItem(0);
        WatchRun.until(() -> rowId(0) == 0);
        mHost.control("KEY_EVENT", "action", 1, "key_code", 7);
        WatchRun.until(() -> rowId(0) >= 1000);
        mHost.clickListItem(0);
        WatchRun.until(() -> rowId(0) == 0);
        mHost.clickListItem(1);
        WatchRun.until(() -> rowId(0) >= 1000);
        // The chosen sub-list position indexes the phone's available flash settings.
        assertEquals(camera.getFlashSettings().getAvailable().get(1),
                camera.getFlashSettings().getCurrent());

        mHost.clickListItem(1);
        WatchRun.until(() -> rowId(0) == 0);
        mHost.clickListItem(1);
        WatchRun.until(() -> rowId(0) >= 1000);
        assertEquals(camera.getSelfTimeSettings().getAvailable().get(1),
                camera.getSelfTimeSettings().getCurrent());

        // Row 2 opens the zoom screen; one tap raises the zoom from 0 to 3, the same key step
        // ZoomSettingsTest shows for a 30-step camera.
        mHost.clickListItem(2);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaZoom.class);
        mHost.click(190, 160);
        WatchRun.until(() -> camera.getZoomSettings().getCurrent().getValue() > 0);
        assertEquals(3, camera.getZoomSettings().getCurrent().getValue());
        // From the zoom screen, key code 7 goes to the viewfinder, not back to the list.
        mHost.control("KEY_EVENT", "action", 1, "key_code", 7);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaIdle.class);
        assertEquals(CostanzaIdle.class, WatchRun.shown(mHost));
    }

    @Test
    public void listLeftForTheZoomSendsNoRowsOnASettingChangedOnThePhone() throws Exception {
        startCamera();
        mHost.control("KEY_EVENT", "action", 1, "key_code", 8);
        WatchRun.until(() -> mHost.getListItems().size() == 3);
        mHost.clickListItem(2);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaZoom.class);
        // Keeps the self-timer row object sent before the phone changes the self-timer while the
        // zoom screen is up.
        Intent row = mHost.getListItems().get(1);
        CameraApp.getManager().getSelfTimeSettings().getAvailable().get(1).select();
        PhoneRun.idle();
        mHost.control("KEY_EVENT", "action", 1, "key_code", 7);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaIdle.class);
        PhoneRun.idle();
        // The same object at position 1 shows that neither the change nor the return to the
        // viewfinder resent the list rows.
        assertSame(row, mHost.getListItems().get(1));
    }

    @Test
    public void pausedPhoneShowsAnAlertWhoseTapRelaunchesTheProgram() throws Exception {
        startCamera();
        // Pausing the phone activity turns the watch to CostanzaAlert with state PAUSE; a tap on
        // the centre relaunches the program through PermissionActivity.
        mMain.pause();
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaAlert.class);
        assertEquals(State.PAUSE, CameraApp.getState());
        mHost.click(110, 88);
        WatchRun.until(() -> launched() != null);
        assertEquals(PermissionActivity.class.getName(), mLaunched.getComponent().getClassName());
    }

    @Test
    public void lockedPhoneShowsAnAlertRedrawnOnALanguageChangeUntilUnlocked() throws Exception {
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.KEYGUARD_SERVICE));
        // Restricted input mode makes the phone count as locked, so the first screen after START
        // and RESUME is the alert.
        keyguard.setinRestrictedInputMode(true);
        mHost.control("START");
        mHost.control("RESUME");
        WatchRun.until(() -> mHost.getImageCount() > 0);
        assertEquals(CostanzaAlert.class, WatchRun.shown(mHost));
        // A locale change must redraw the alert exactly once, from images to images + 1, and must
        // launch nothing while locked.
        int images = mHost.getImageCount();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        WatchRun.until(() -> mHost.getImageCount() > images);
        assertEquals(images + 1, mHost.getImageCount());
        assertEquals(null, launched());

        // Unlocking alone, with no tap, launches the program.
        keyguard.setinRestrictedInputMode(false);
        WatchRun.until(() -> launched() != null);
        assertEquals(PermissionActivity.class.getName(), mLaunched.getComponent().getClassName());
    }

    @Test
    public void pendingPermissionScreenRelaunchesTheProgramOnATap() throws Exception {
        mHost.control("START");
        mHost.control("RESUME");
        WatchRun.until(() -> launched() != null);
        // Launching with false brings the watch to the pending permission screen.
        PhoneRun.launch(false);
        WatchRun.until(() -> WatchRun.shown(mHost) == CostanzaPendingPermission.class);
        // Drains the launches made so far and clears mLaunched, so the next check sees only the
        // launch caused by the tap.
        launched();
        mLaunched = null;
        mHost.click(110, 88);
        WatchRun.until(() -> launched() != null);
        assertEquals(PermissionActivity.class.getName(), mLaunched.getComponent().getClassName());
    }

    @Test
    public void backOnTheViewfinderStopsTheWatchAndItsFramesAndClosesThePhoneProgram()
            throws Exception {
        startCamera();
        // Key code 7 on the viewfinder ends the control, asks the host to stop, sends no more
        // frames over 1.5 seconds and finishes MainActivity, read through its private mFinished
        // field.
        mHost.control("KEY_EVENT", "action", 1, "key_code", 7);
        WatchRun.until(() -> WatchRun.control(mHost) == null);
        assertTrue(mHost.getStopRequests() > 0);
        int images = mHost.getImageCount();
        WatchRun.pass(1500);
        assertEquals(images, mHost.getImageCount());
        assertTrue(ReflectionHelpers.<Boolean>getField(mMain.get(), "mFinished"));
    }

    /**
     * @return The id of the list row at the position once all rows of the list have come (rows of
     *         a sub-list have their position), else -1
     */
    private int rowId(int position) {
        // Gives -1 while fewer rows have come than the list count, so a half-sent list is not
        // read; for example a count of 3 with 2 rows received gives -1.
        Intent row = mHost.getListItems().size() < mHost.getListCount() ? null
                : mHost.getListItems().get(position);
        return row == null ? -1 : row.getIntExtra("list_item_id", -1);
    }

    /** @return The screen that the program started last (the platform's own aside), or null */
    private Intent launched() {
        Intent next;
        // Drains every queued start so later checks see no stale entries; starts without a
        // component are skipped and keep the earlier value.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                != null) {
            mLaunched = next.getComponent() != null ? next : mLaunched;
        }
        // Returns the last remembered launch even when nothing new started, so launched() != null
        // turns true only after a launch since mLaunched was last cleared.
        return mLaunched;
    }
}
