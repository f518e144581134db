/*
 * Takes photos through MainActivity on a fresh phone and checks the camera parameters, sounds,
 * saved files, the self-timer countdown, the focus timeout and the low-storage refusal. setUp
 * builds the device, and each test calls start(), which launches with true and then starts the
 * main screen. Time moves only through PhoneRun.later and focus completes only through
 * PhoneRun.focus, so each timed step is explicit.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;


/**
 * Taking a photo from the camera screen, on a device whose camera focuses when asked and
 * delivers a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCapturerTest {

    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
    }

    private void start() {
        mMain = PhoneRun.startMain(PhoneRun.launch(true));
    }

    @Test
    public void photoIsTakenWithTheFlashSavedScannedAndPreviewed() throws Exception {
        start();
        // Flash "on" chosen in the settings before the shot must reach the camera parameters.
        CameraFactory.getInstance().getFlashSettings().getFlashByType("on").select();
        PhoneRun.takePicture(mMain);

        assertEquals("on", PhoneRun.camera().getParameters().getFlashMode());
        // The shutter sound plays exactly once per photo.
        assertEquals(1, PhoneRun.played(R.raw.shutter));
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The trailing "/" requires the file inside the storage folder, not in a sibling folder
        // whose name shares the prefix.
        assertTrue(path, path.startsWith(
                CameraFactory.getInstance().getStorageSettings().getCurrent().getPath() + "/"));
        assertTrue(path, path.endsWith(".jpg"));
        // Decoding proves the saved file holds real image data, which the preview screen then
        // shows.
        assertNotNull(BitmapFactory.decodeFile(path));
        assertEquals(path, CameraApp.getPreviewPath());
        assertNotNull(((ImageView) mMain.findViewById(R.id.activity_preview_holder)).getDrawable());
    }

    @Test
    public void cameraKeyStartsTheSelfTimerThatCountsDownWithTicksAndSound() throws Exception {
        start();
        // The second self-timer option counts down from "2", with the two-second sound played
        // once.
        CameraFactory.getInstance().getSelfTimeSettings().getAvailable().get(1).select();
        mMain.onKeyDown(KeyEvent.KEYCODE_CAMERA,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        PhoneRun.idle();
        TextView tick = (TextView) mMain.findViewById(R.id.activity_selftimer_text);
        assertEquals(View.VISIBLE, tick.getVisibility());
        assertEquals("2", tick.getText().toString());
        assertEquals(1, PhoneRun.played(R.raw.selftimer_2sec_ogg));

        // After 1000 ms the count reads "1" and focusing has not begun; after another 1000 ms the
        // count hides and focus follows.
        PhoneRun.later(1000);
        assertEquals("1", tick.getText().toString());
        assertFalse(PhoneRun.focusing());

        PhoneRun.later(1000);
        assertEquals(View.GONE, tick.getVisibility());
        PhoneRun.focus();
        PhoneRun.waitFor(State.PREVIEW);
        assertEquals(State.PREVIEW, CameraApp.getState());
    }

    @Test
    public void cameraThatNeverFocusesIsRestartedAfterFiveSeconds() {
        start();
        // The camera object is kept so that its replacement can be detected.
        Camera stuck = PhoneRun.camera();
        mMain.findViewById(R.id.activity_capture_photo_button).performClick();
        PhoneRun.idle();
        assertTrue(PhoneRun.focusing());
        // At 4000 ms focus is still pending and the capture goes on; at 5000 ms the camera is
        // replaced, the old one released and the state IDLE, and a new photo then works.
        PhoneRun.later(4000);
        assertTrue(CameraFactory.getInstance().isCapturing(null));

        PhoneRun.later(1000);
        PhoneRun.waitUntil(() -> PhoneRun.camera() != stuck);
        PhoneRun.waitFor(State.IDLE);
        assertTrue(shadowOf(stuck).isReleased());
        assertFalse(CameraFactory.getInstance().isCapturing(null));
        PhoneRun.takePicture(mMain);
        assertEquals(State.PREVIEW, CameraApp.getState());
    }

    @Test
    public void tooLittleFreeStorageShowsTheErrorAndCapturesNothing() {
        // With 50 passed to freeStorage, the photo button starts no focus and shows the memory
        // full dialog.
        PhoneRun.freeStorage(50);
        start();
        mMain.findViewById(R.id.activity_capture_photo_button).performClick();
        PhoneRun.idle();
        assertFalse(PhoneRun.focusing());
        assertTrue(PhoneRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(mMain.getString(R.string.CPSC_DIALOG_MSG_MEMORY_FULL)));

        // After the dialog is cancelled, the video button is refused too, the dialog shows again,
        // the state stays IDLE and the activity stays open.
        ShadowDialog.getLatestDialog().cancel();
        PhoneRun.later(1000);
        mMain.findViewById(R.id.activity_capture_video_button).performClick();
        PhoneRun.idle();
        assertFalse(CameraFactory.getInstance().isCapturing(null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(State.IDLE, CameraApp.getState());
        assertFalse(ReflectionHelpers.<Boolean>getField(mMain, "mFinished"));
    }
}
