package com.velnenor.extras.liveware.extension.camera.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.time.Duration;

/**
 * Recording a video from the camera screen, on a device that has camcorder profiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneRun.DeviceCamera.class)
public class VideoCapturerTest {

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        PhoneRun.freeStorage(500);
        PhoneRun.speaker();
        mMain = PhoneRun.startMain(PhoneRun.launch(true));
        mMain.findViewById(R.id.activity_capture_video_button).performClick();
        PhoneRun.waitFor(State.RECORDING);
    }

    @Test
    public void videoShowsTheElapsedTimeStopsAndIsRegistered() {
        TextView time = (TextView) mMain.findViewById(R.id.activity_record_text);
        long end = System.currentTimeMillis() + 3000;
        while (!"00:01".contentEquals(time.getText()) && System.currentTimeMillis() < end) {
            PhoneRun.idle();
        }
        assertEquals("00:01", time.getText().toString());

        mMain.findViewById(R.id.activity_capture_video_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PhoneRun.waitFor(State.IDLE);
        assertEquals(State.IDLE, CameraApp.getState());
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path, path.startsWith(
                CameraFactory.getInstance().getStorageSettings().getCurrent().getPath() + "/"));
        assertTrue(path, path.endsWith(".mp4"));
    }

    @Test
    public void backStopsTheRecordingOnceItHasTheMinimumLength() {
        mMain.onBackPressed();
        PhoneRun.idle();
        assertEquals(State.RECORDING, CameraApp.getState());
        assertTrue(CameraFactory.getInstance().isCapturing(null));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        PhoneRun.waitFor(State.IDLE);
        assertEquals(State.IDLE, CameraApp.getState());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }
}
