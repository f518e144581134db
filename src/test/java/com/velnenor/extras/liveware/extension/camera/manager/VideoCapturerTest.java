/*
 * Records video from MainActivity, where setUp launches the program, taps the video button and
 * waits for RECORDING, so each test begins during a recording. The tests check the elapsed-time
 * text, stopping, the saved .mp4 registered with the media scanner, and that back defers the stop
 * until the recording is long enough.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Recording a video from the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCapturerTest {

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        mMain = PhoneRun.startMain(PhoneRun.launch(true));
        mMain.findViewById(R.id.activity_capture_video_button).performClick();
        PhoneRun.waitFor(State.RECORDING);
    }

    @Test
    public void videoShowsTheElapsedTimeStopsAndIsRegistered() {
        TextView time = (TextView) mMain.findViewById(R.id.activity_record_text);
        // "00:01" showing means at least one second has been recorded.
        PhoneRun.waitUntil(() -> "00:01".contentEquals(time.getText()));
        assertEquals("00:01", time.getText().toString());

        mMain.findViewById(R.id.activity_capture_video_button).performClick();
        // The stop gets 3000 ms of clock time to finish before the state is expected to be IDLE.
        PhoneRun.later(3000);
        PhoneRun.waitFor(State.IDLE);
        assertEquals(State.IDLE, CameraApp.getState());
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path, path.startsWith(
                CameraFactory.getInstance().getStorageSettings().getCurrent().getPath() + "/"));
        assertTrue(path, path.endsWith(".mp4"));
    }

    @Test
    public void backStopsTheRecordingOnceItHasTheMinimumLength() {
        TextView time = (TextView) mMain.findViewById(R.id.activity_record_text);
        PhoneRun.waitUntil(() -> "00:01".contentEquals(time.getText()));
        // Back at "00:01" does not stop at once: 1700 ms later recording goes on, and after 600 ms
        // more (2300 ms after back) it has stopped with one file saved, so the minimum length ends
        // between those points.
        mMain.onBackPressed();
        PhoneRun.later(1700);
        assertEquals(State.RECORDING, CameraApp.getState());
        assertTrue(CameraFactory.getInstance().isCapturing(null));

        PhoneRun.later(600);
        PhoneRun.waitFor(State.IDLE);
        assertEquals(State.IDLE, CameraApp.getState());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }
}
