/*
 * Checks the idle camera screen's controls on a new Robolectric device, where setUp has granted
 * permissions and brought MainActivity to IDLE. Each test clicks a button, dispatches keys or
 * touches, or calls the orientation listener directly, then reads the outcome from the camera
 * parameters held by CameraApp.getManager(), from the views, or from the latest dialog. The
 * helpers openList, row and choose work on the list in menu dialogs and are package-visible for
 * other fragment tests. The settings test also restarts the program through PhoneRun.restart to
 * check that the choices are kept.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.DeviceMediaStore;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener.LayoutOrientation;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The jobs of the camera screen's idle controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IdleFragmentTest {

    /**
     * Replaced by the restart in the settings test, so the later calls use the new screen.
     */
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        mMain = PhoneRun.startMain(PhoneRun.launch(true));
    }

    /** Clicks a control of the screen and returns the list of the dialog that it shows. */
    static ListView openList(MainActivity main, int button) {
        // Moves the clock on 300 ms so that work the click scheduled has run before the dialog is
        // looked up.
        main.findViewById(button).performClick();
        PhoneRun.later(300);
        // Returns null if the latest dialog has no such list.
        return ShadowDialog.getLatestDialog().findViewById(R.id.activity_menu_list_view);
    }

    /** @return The texts of a row of the list. */
    static String row(ListView list, int position) {
        // A new row built from the adapter's current data, not the row shown on screen, printed as
        // for example "[Self-timer, Off]".
        return PhoneRun.texts(list.getAdapter().getView(position, null, list)).toString();
    }

    static void choose(ListView list, int position) {
        // Rows are built fresh here as in row, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        PhoneRun.idle();
    }

    private static Camera.Parameters camera() {
        // Reads the parameters the manager holds, not the shadow camera's.
        return CameraApp.getManager().getParameters();
    }

    @Test
    public void settingsDialogChoicesReachTheCameraAndStayAfterARestart() throws Exception {
        ListView list = openList(mMain, R.id.activity_setting_button);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).startsWith("[Photo resolution, 12.8 MP  4128"));
        assertEquals("[Self-timer, Off]", row(list, 1));
        // Opens the resolution values in the same list view, and the back key below returns the
        // list to the two settings.
        choose(list, 0);
        // Back on a setting's values returns to the list of settings
        ShadowDialog.getLatestDialog().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[Self-timer, Off]", row(list, 1));
        // In turn: open resolution, pick its second value, open self-timer, pick its third value,
        // as the two checks below bear out.
        choose(list, 0);
        choose(list, 1);
        choose(list, 1);
        choose(list, 2);
        assertEquals(3840, camera().getPictureSize().width);
        assertEquals("5 seconds", CameraApp.getManager().getSelfTimeSettings().getCurrent().getName());

        // The restart clears the statics but keeps the saved preferences, so the 3840 width and
        // the 5 s timer must come back from storage.
        mMain = PhoneRun.restart();
        assertEquals(3840, camera().getPictureSize().width);
        list = openList(mMain, R.id.activity_setting_button);
        assertTrue(row(list, 0), row(list, 0).startsWith("[Photo resolution, 8.3 MP  3840"));
        assertEquals("[Self-timer, 5 seconds]", row(list, 1));
    }

    @Test
    public void flashDialogSetsTheCameraFlash() {
        ListView list = openList(mMain, R.id.activity_flash_setting_button);
        assertEquals("[Flash off]", row(list, 2));
        // Picking a flash row sets the mode and also closes the dialog.
        choose(list, 2);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getFlashMode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void volumeKeysZoomAndTheZoomBarShowsTheLevel() {
        View bar = mMain.findViewById(R.id.activity_zoom_view);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // Two volume-up steps give zoom 6 and one volume-down step gives 3, so each step here
        // moves the zoom by 3.
        mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        PhoneRun.idle();
        assertEquals(6, camera().getZoom());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The thumb can travel the slider width less its own width, and the check expects level 6
        // to sit at 20 percent of that travel.
        int travel = dimen(R.dimen.zoom_slider_width) - dimen(R.dimen.zoom_thumb_width);
        assertEquals(travel * 20 / 100, mMain.findViewById(R.id.zoombar_indicator).getScrollX());
        mMain.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        PhoneRun.idle();
        assertEquals(3, camera().getZoom());
        // One second with no key press lets the bar hide again.
        PhoneRun.later(1000);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    private int dimen(int id) {
        return mMain.getResources().getDimensionPixelSize(id);
    }

    @Test
    public void pinchZoomsInAndOut() {
        // Worked example: the fingers start 100 px apart. Spreading them to 200 px gives zoom 1,
        // and closing them to 50 px brings it back to 0.
        pinch(MotionEvent.ACTION_DOWN, 1, 100);
        // The shift puts pointer index 1 into the action, so this is the second finger going down.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100);
        pinch(MotionEvent.ACTION_MOVE, 2, 200);
        assertEquals(1, camera().getZoom());
        pinch(MotionEvent.ACTION_MOVE, 2, 50);
        assertEquals(0, camera().getZoom());
    }

    /** Touches the screen with one or two fingers, the second at the given distance. */
    private void pinch(int action, int fingers, float distance) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // The first finger stays at x 100, and the second is placed the given distance to its
            // right.
            coords[i].x = 100 + i * distance;
            coords[i].y = 100;
        }
        // Arguments in order: down and event time 0, action, pointer count, properties, coords,
        // meta and button state 0, x and y precision 1, then device id, edge flags, source and
        // flags 0.
        mMain.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0,
                0, 1, 1, 0, 0, 0, 0));
        PhoneRun.idle();
    }

    @Test
    public void switchOpensTheFrontCameraAndBack() {
        final CameraManager manager = CameraApp.getManager();
        mMain.findViewById(R.id.activity_camera_facing_button).performClick();
        // Moves the clock on half a second, then polls until the manager reports ready with the
        // front camera.
        PhoneRun.later(500);
        PhoneRun.waitUntil(() -> manager.isReady()
                && manager.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The front camera offers no zoom while the back camera does, which the last check of the
        // test confirms.
        assertFalse(manager.getZoomSettings().isSupported());

        // A second of clock time passes before the second tap switches back.
        PhoneRun.later(1000);
        mMain.findViewById(R.id.activity_camera_facing_button).performClick();
        PhoneRun.later(500);
        PhoneRun.waitUntil(() -> manager.isReady()
                && manager.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(manager.getZoomSettings().isSupported());
    }

    @Test
    public void controlsStayTurnedForPortraitWhileTheDeviceTiltsNearTheBandsEdge() {
        // Calls the screen's private orientation listener directly with angles instead of driving
        // a sensor.
        OrientationEventListener sensor = ReflectionHelpers.getField(mMain, "mOrientationManager");
        View photo = mMain.findViewById(R.id.activity_capture_photo_button);
        sensor.onOrientationChanged(0);
        assertEquals(LayoutOrientation.PORTRAIT, mMain.getCurrentOrientation());
        float portrait = photo.getRotation();
        // At 40 degrees the layout is expected to stay portrait, and the photo button keeps its
        // rotation exactly, with zero tolerance.
        sensor.onOrientationChanged(40);
        assertEquals(LayoutOrientation.PORTRAIT, mMain.getCurrentOrientation());
        assertEquals(portrait, photo.getRotation(), 0);
    }

    @Test
    public void galleryButtonShowsTheNewestPictureAndOpensAViewer() {
        // Installed before the capture, so the saved picture goes into a media store that the test
        // controls.
        DeviceMediaStore.install();
        PhoneRun.takePicture(mMain);
        // Back from the preview screen returns to IDLE.
        mMain.onBackPressed();
        PhoneRun.waitFor(State.IDLE);
        final View gallery = mMain.findViewById(R.id.activity_thumbnail_layout);
        // Stays hidden until the media store has been scanned, even though the picture was taken.
        assertEquals(View.GONE, gallery.getVisibility());

        DeviceMediaStore.scan();
        PhoneRun.waitUntil(() -> gallery.getVisibility() == View.VISIBLE);
        ImageView thumbnail = mMain.findViewById(R.id.activity_thumbnail_button);
        assertNotNull(thumbnail.getDrawable());
        gallery.performClick();
        // Waits until the click has started an activity with data, then takes that intent off the
        // queue below.
        PhoneRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getData() != null);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.REVIEW", viewer.getAction());
        // The picture is the first row of the store, so its id is 1.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", viewer.getDataString());
        assertEquals("image/jpeg", viewer.getType());
    }
}
