/*
 * Runs the program's EugeneManager control on a simulated SWR30 band and checks what the band is
 * shown. setUp binds the band library's ExtensionService into the Robolectric application,
 * connects a BandHost and adds the control, keeping its id in mControl for every test. Tests then
 * start the control, tap it or change its preferences, and compare the band's kept images with
 * drawables by colour. screens(Integer...) reads each drawable's centre pixel, and screens()
 * reduces each band image to its most frequent non-white colour, so the two lists line up when
 * each screen is dominated by its icon's colour. showsText looks for black pixels on the newest
 * image.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.eugene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.EugeneTapsInfoActivity;
import com.velnenor.extras.liveware.extension.camera.persistence.SharedPreferencesHelper;
import com.velnenor.extras.liveware.extension.camera.receiver.CloseApplicationReceiver;
import com.velnenor.smartwear.swr30.BandHost;
import com.velnenor.smartwear.swr30.ExtensionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SWR30 band: its host adds and starts the program's control through the band library and
 * keeps the images that the control shows; the camera plays the device, with free storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EugeneManagerTest {

    private Application mApp;
    private BandHost mBand;
    private String mControl;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        mApp = RuntimeEnvironment.getApplication();
        ExtensionService service = Robolectric.setupService(ExtensionService.class);
        // Binding to the service's component then returns the in-process service's binder, so the
        // BandHost talks to it without a real bind.
        shadowOf(mApp).setComponentNameAndServiceForBindService(
                new ComponentName(mApp, ExtensionService.class), service.onBind(null));
        mBand = new BandHost(mApp);
        mBand.connect();
        // Connecting and adding post work on the main looper; idling after each lets it finish
        // before the next step relies on it.
        PhoneRun.idle();
        mControl = mBand.add(EugeneManager.class.getName());
        PhoneRun.idle();
    }

    @Test
    public void tapTakesPhotoAfterSelfTimer() throws Exception {
        PhoneRun.startMain(PhoneRun.launch(true));
        // Index 1 of the available self-timer choices is selected; the expected screens below
        // include the eugene_camera_2sec countdown icon.
        CameraApp.getManager().getSelfTimeSettings().getAvailable().get(1).select();
        mBand.start(mControl);
        PhoneRun.idle();
        mBand.tap(mControl);
        // Waits until the band holds more than the first image, so the tap has been handled.
        PhoneRun.waitUntil(() -> mBand.getImages(mControl).size() > 1);
        // Advances the clock 2000 ms so the countdown can run out.
        PhoneRun.later(2000);
        // The countdown runs on the camera's worker looper, which can sleep through the clock's
        // jump; the clock moves on by a millisecond at a time until the camera is asked to focus.
        PhoneRun.waitUntil(() -> {
            PhoneRun.later(1);
            return PhoneRun.focusing();
        });
        // Completing the focus lets the picture be taken, after which the capture-done and
        // picture-ready screens follow.
        PhoneRun.focus();
        // The whole image history since start is compared in order, so an extra, missing or
        // reordered screen makes the lists differ.
        assertEquals(screens(R.drawable.eugene_camera_smartcam_picture,
                R.drawable.eugene_camera_2sec, R.drawable.eugene_camera_capture_done,
                R.drawable.eugene_camera_smartcam_picture_ready), screens());
    }

    @Test
    public void tapsStartAndStopVideo() throws Exception {
        PhoneRun.startMain(PhoneRun.launch(true));
        // The video value is saved under the capture key before the control starts, so the control
        // comes up with the video icon, as the first expected screen shows.
        SharedPreferencesHelper.savePreferences(mControl,
                mApp.getString(R.string.key_eugene_preference_capture),
                mApp.getString(R.string.key_eugene_preference_video));
        mBand.start(mControl);
        PhoneRun.idle();
        mBand.tap(mControl);
        PhoneRun.waitFor(State.RECORDING);
        // While recording, the newest screen holds black pixels, i.e. text is drawn on it.
        assertTrue(showsText());
        mBand.tap(mControl);
        PhoneRun.idle();
        // After the second tap the clock moves 3000 ms so that timed steps after stopping can run
        // before IDLE is awaited.
        PhoneRun.later(3000);
        PhoneRun.waitFor(State.IDLE);
        assertEquals(screens(R.drawable.eugene_camera_elnovel_video,
                R.drawable.eugene_camera_recording, R.drawable.eugene_camera_video_recorded,
                R.drawable.eugene_camera_elnovel_video_ready), screens());
    }

    @Test
    public void tapInfoChoosesVideo() {
        // Permissions are granted first; without them the control shows the permissions screen, as
        // withoutPermissionsAsksForThem checks.
        shadowOf(mApp).grantPermissions(CameraApp.getPermissions());
        mBand.start(mControl);
        PhoneRun.idle();
        // The activity is told which control to configure through this extra, so it must be the id
        // that add returned.
        Intent settings = new Intent(mApp, EugeneTapsInfoActivity.class)
                .putExtra("control_instance_id", mControl);
        EugeneTapsInfoActivity activity = Robolectric.buildActivity(
                EugeneTapsInfoActivity.class, settings).setup().get();
        PhoneRun.idle();
        ListView list = (ListView) activity.getFragmentManager()
                .findFragmentByTag("RadioPreferenceFragment").getView()
                .findViewById(android.R.id.list);
        // Clicking row 1 of the radio list picks the second choice; within a second the control's
        // newest screen must turn to the video icon.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        PhoneRun.later(1000);
        List<Integer> screens = screens();
        // Only the last screen is compared, since the earlier ones come from starting the control.
        assertEquals(screens(R.drawable.eugene_camera_elnovel_video),
                screens.subList(screens.size() - 1, screens.size()));
        // A second activity is built from the same intent after the choice is saved; its tap-info
        // pager must then hold three pages.
        activity = Robolectric.buildActivity(EugeneTapsInfoActivity.class, settings).setup().get();
        PhoneRun.idle();
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.activity_eugene_tap_info_view_pager))
                .getAdapter().getCount());
    }

    @Test
    public void closeStopsControl() {
        shadowOf(mApp).grantPermissions(CameraApp.getPermissions());
        mBand.start(mControl);
        PhoneRun.idle();
        // The started control is reported to the band with auto-stop mode 0.
        assertEquals(Integer.valueOf(0), mBand.getAutoStopMode(mControl));
        // The "close" broadcast ends the control, which the band then reports as not running.
        new CloseApplicationReceiver(null).sendBroadcast("close");
        PhoneRun.idle();
        assertFalse(mBand.isRunning(mControl));
    }

    @Test
    public void withoutPermissionsAsksForThem() {
        // No permissions are granted here, so the single screen shown is the permissions icon,
        // with text on it.
        mBand.start(mControl);
        PhoneRun.idle();
        assertEquals(screens(R.drawable.icon_permissions_eugene), screens());
        assertTrue(showsText());
    }

    /** @return The colours of the drawables. */
    private List<Integer> screens(Integer... drawables) {
        // Each drawable is decoded from the app's resources and its centre pixel stands for its
        // colour; e.g. a 100x80 icon gives the pixel at (50, 40). No arguments give an empty list.
        List<Integer> colours = new ArrayList<Integer>();
        for (int drawable : drawables) {
            Bitmap icon = BitmapFactory.decodeResource(mApp.getResources(), drawable);
            colours.add(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
        }
        return colours;
    }

    /** @return The colour that each screen the band showed shows most beside white, oldest first. */
    private List<Integer> screens() {
        List<Integer> colours = new ArrayList<Integer>();
        for (Bitmap image : mBand.getImages(mControl)) {
            Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
            // White starts as the leader with a count of 0, so any non-white pixel overtakes it;
            // an all-white image yields WHITE.
            int colour = Color.WHITE;
            counts.put(colour, 0);
            for (int pixel : pixels(image)) {
                if (pixel != Color.WHITE) {
                    counts.put(pixel, counts.containsKey(pixel) ? counts.get(pixel) + 1 : 1);
                    // The leader changes only on a strictly larger count, so on a tie the colour
                    // that reached the count first stays; e.g. pixels A, B, B give A (1) and then
                    // B (2 > 1), so the result is B.
                    colour = counts.get(pixel) > counts.get(colour) ? pixel : colour;
                }
            }
            colours.add(colour);
        }
        return colours;
    }

    /** @return True if the screen that the band shows now holds text. */
    private boolean showsText() {
        List<Bitmap> images = mBand.getImages(mControl);
        // Precondition: the band holds at least one image; only the newest is examined.
        for (int pixel : pixels(images.get(images.size() - 1))) {
            // Only fully opaque pure black counts as text; grey edge pixels do not.
            if (pixel == Color.BLACK) {
                return true;
            }
        }
        return false;
    }

    private static int[] pixels(Bitmap image) {
        // Width times height entries, filled row by row with a stride equal to the width, so pixel
        // (x, y) lands at index y * width + x.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }
}
