/*
 * Checks that an Ellis host's tap events control the phone camera. The host starts and resumes the
 * control, and the phone's main activity is started. A tap event with action 0 then leads through
 * a focus request to a saved .jpg. Two tap events with action 1 move the camera into RECORDING and
 * back to IDLE. Each test begins on a fresh simulated device from PhoneRun and ends its host in
 * tearDown, so mHost is shared only within one test.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.ellis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.elnovel.common.State;
import com.sonyericsson.extras.liveware.extension.util.ExtensionHost;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.liveware.WatchRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Ellis (a host whose accessory reports single and double taps) drives the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class EllisMainTest {

    private ExtensionHost mHost;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        // The host is made fresh after newDevice for each test, so no control or camera state
        // carries over from an earlier test.
        mHost = WatchRun.host("com.velnenor.smartconnect.hostapp.ellis", 1, null,
                new int[] {0, 1});
    }

    @After
    public void tearDown() throws Exception {
        WatchRun.end(mHost);
    }

    @Test
    public void singleTapTakesAPhotoAndDoubleTapStartsAndStopsAVideo() throws Exception {
        mHost.control("START");
        mHost.control("RESUME");
        // The control appears only after START and RESUME have been handled, so the test waits
        // until the host holds one before checking its type.
        WatchRun.until(() -> WatchRun.control(mHost) != null);
        assertTrue(WatchRun.control(mHost) instanceof EllisMain);
        // The control comes up without any activity having been started, so the test starts the
        // main activity itself on the next line.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PhoneRun.startMain(PhoneRun.launch(true));

        mHost.control("TAP_EVENT", "action", 0);
        WatchRun.until(PhoneRun::focusing);
        // Focusing is completed by hand; until then no capture finishes and no path reaches the
        // media scanner.
        PhoneRun.focus();
        WatchRun.until(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().iterator().next()
                .endsWith(".jpg"));

        mHost.control("TAP_EVENT", "action", 1);
        // The camera's state changes asynchronously, so each tap is followed by a wait before the
        // state is asserted.
        WatchRun.until(() -> CameraApp.getState() == State.RECORDING);
        assertEquals(State.RECORDING, CameraApp.getState());
        mHost.control("TAP_EVENT", "action", 1);
        WatchRun.until(() -> CameraApp.getState() == State.IDLE);
        assertEquals(State.IDLE, CameraApp.getState());
    }
}
