/*
 * Tests how the camera program drives the Smart Imaging Stand through its host app's
 * MessengerService. setUp installs a package under the host app's name, binds that host's service
 * component to a MessengerService created in-process and marks the stand connected. Each test
 * builds ExtService. The watch tests register and start a watch host by passing intents straight
 * to onStartCommand, read the watch's screen from DISPLAY_DATA broadcasts, touch it at the arrows
 * and check the moves that the stand recorded. mWatch and mExtension are set during a test and
 * tell tearDown what to stop.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.niigata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.liveware.ExtService;
import com.velnenor.smartconnect.hostapp.smartimagingstand.service.MessengerService;
import com.velnenor.smartconnect.motion.Direction;
import com.velnenor.smartconnect.motion.SmartImagingStandManager;
import com.velnenor.smartconnect.motion.SpeedType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The Smart Imaging Stand: its host app's service (a stand-in) is installed and the stand is
 * connected to it; the extension service connects the program to it, and the watches' arrows move
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NiigataManagerTest {

    private Application mApp;
    private MessengerService mStand;
    private ExtService mExtension;
    private String mWatch;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        mApp = RuntimeEnvironment.getApplication();
        PackageInfo host = new PackageInfo();
        // Only the package and application names are filled in, so the package manager knows a
        // package under the host app's name.
        host.packageName = SmartImagingStandManager.SMART_IMAGING_STAND_HOST_APP_PACKAGE;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = host.packageName;
        shadowOf(mApp.getPackageManager()).installPackage(host);
        mStand = Robolectric.setupService(MessengerService.class);
        // Binding to the host's service component then yields the in-process MessengerService's
        // binder.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(host.packageName,
                SmartImagingStandManager.SMART_IMAGING_STAND_HOST_APP_SERVICE), mStand.onBind(null));
        // The stand starts out connected; arrowsGoWhenStandDisconnectsAndComeBack toggles this
        // later.
        mStand.setStandConnected(true);
    }

    /**
     * The watch's host pauses and stops the control, as a host does, and the extension service
     * ends, with their timers, so that no screen of this test reaches the next one.
     */
    @After
    public void tearDown() {
        if (mWatch != null) {
            send(new Intent("com.sonyericsson.extras.aef.control.PAUSE").putExtra("aha_package_name", mWatch));
            send(new Intent("com.sonyericsson.extras.aef.control.STOP").putExtra("aha_package_name", mWatch));
            // Waits until the extension's private mControls map, read by reflection, is empty, so
            // every control has ended before the service is destroyed.
            PhoneRun.waitUntil(() -> ReflectionHelpers.<Map<String, ?>>getField(mExtension, "mControls").isEmpty());
        }
        if (mExtension != null) {
            // Runs only if the test built the service; connectsAndSetsSpeed builds it but starts
            // no watch, so for that test only this step runs.
            mExtension.onDestroy();
        }
    }

    @Test
    public void connectsAndSetsSpeed() {
        mExtension = Robolectric.buildService(ExtService.class).create().get();
        // One second on the main looper lets the program connect to the stand's service.
        later(1);
        assertTrue(CameraApp.getNiigata().isConnected());
        later(2);
        // Two seconds later the stand must report {25, 20} as its MID speed.
        assertArrayEquals(new int[] {25, 20}, mStand.getSpeed(SpeedType.MID));
    }

    @Test
    public void smartWatch2ArrowsMoveStand() {
        PhoneRun.startMain(PhoneRun.launch(true));
        mExtension = Robolectric.buildService(ExtService.class).create().get();
        // The SmartWatch 2 host registers with control API version 2 and a 220x176 display.
        startWatch("sw2.host", 2, 220, 176);
        // The point (92, 14), near the top edge, must turn yellow, an arrow's colour.
        assertTrue(shows("sw2.host", 92, 14, true));
        // The values read in pairs are top centre (110, 14), bottom centre (110, 162), right (196,
        // 88) and left (24, 88) of the 220x176 screen, and the stand must get UP, DOWN, RIGHT and
        // LEFT in that order.
        touch("sw2.host", 110, 14, 110, 162, 196, 88, 24, 88);
        assertEquals(Arrays.asList(Direction.UP, Direction.DOWN, Direction.RIGHT, Direction.LEFT),
                moves());
    }

    @Test
    public void smartWatch1ArrowsMoveStand() {
        PhoneRun.startMain(PhoneRun.launch(true));
        mExtension = Robolectric.buildService(ExtService.class).create().get();
        startWatch("sw1.host", 1, 128, 128);
        // On this 128x128 watch a swipe with direction 0 is sent, and a second passes, before the
        // arrows are checked.
        send(new Intent("com.sonyericsson.extras.aef.control.SWIPE_EVENT")
                .putExtra("aha_package_name", "sw1.host").putExtra("direction", 0));
        later(1);
        assertTrue(shows("sw1.host", 48, 12, true));
        // The same four touches placed on a 128x128 screen: top (64, 12), bottom (64, 116), right
        // (108, 64) and left (20, 64).
        touch("sw1.host", 64, 12, 64, 116, 108, 64, 20, 64);
        assertEquals(Arrays.asList(Direction.UP, Direction.DOWN, Direction.RIGHT, Direction.LEFT),
                moves());
    }

    @Test
    public void arrowsGoWhenStandDisconnectsAndComeBack() {
        PhoneRun.startMain(PhoneRun.launch(true));
        mExtension = Robolectric.buildService(ExtService.class).create().get();
        startWatch("sw2.host", 2, 220, 176);
        assertTrue(shows("sw2.host", 92, 14, true));
        // Two seconds after the stand is marked disconnected, the point must stop being yellow;
        // five seconds after it reconnects, the point must be yellow again.
        mStand.setStandConnected(false);
        later(2);
        // Here shows waits for a non-yellow pixel and returns false as soon as it sees one.
        assertFalse(shows("sw2.host", 92, 14, false));
        mStand.setStandConnected(true);
        later(5);
        assertTrue(shows("sw2.host", 92, 14, true));
    }

    /**
     * Waits up to five seconds for the watch's screen to turn yellow, an arrow's colour, at the
     * point, or to turn another colour there.
     *
     * @return True if the last screen that the watch got is yellow at the point.
     */
    private boolean shows(String host, int x, int y, boolean yellow) {
        // The deadline uses wall-clock time, so it bounds the real time spent polling.
        long end = System.currentTimeMillis() + 5000;
        boolean shown;
        do {
            PhoneRun.idle();
            byte[] image = null;
            // Every matching broadcast overwrites image, so the last one, the newest screen sent
            // to this host, is kept.
            for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
                if ("com.sonyericsson.extras.aef.control.DISPLAY_DATA".equals(intent.getAction())
                        && host.equals(intent.getPackage())) {
                    image = intent.getByteArrayExtra("data");
                }
            }
            // Precondition: at least one DISPLAY_DATA broadcast for the host; with none, image
            // stays null and image.length throws.
            int pixel = BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(x, y);
            // Yellow means red above 200, green above 150 and blue below 80; e.g. (255, 200, 0)
            // counts and (255, 128, 0) does not.
            shown = Color.red(pixel) > 200 && Color.green(pixel) > 150 && Color.blue(pixel) < 80;
        } while (shown != yellow && System.currentTimeMillis() < end);
        return shown;
    }

    /** The host registers its watch with the extension and starts the extension's control. */
    private void startWatch(String host, int apiVersion, int width, int height) {
        mWatch = host;
        Bundle device = new Bundle();
        // The registration describes one device with one display of the given size.
        device.putIntArray("displays", new int[] {width, height});
        send(new Intent("com.sonyericsson.extras.aef.registration.REGISTER_REQUEST")
                .putExtra("aha_package_name", host).putExtra("control_api_version", apiVersion)
                .putExtra("devices", new Bundle[] {device}));
        // Start, then resume, as a host does; the two seconds that follow let the first screen be
        // drawn.
        send(new Intent("com.sonyericsson.extras.aef.control.START").putExtra("aha_package_name", host));
        send(new Intent("com.sonyericsson.extras.aef.control.RESUME").putExtra("aha_package_name", host));
        later(2);
    }

    /** The user touches the watch's screen at each point, a second apart. */
    private void touch(String host, int... points) {
        // Values come in x, y pairs, and the i + 1 bound drops a trailing odd value; e.g. 8 values
        // give 4 touches.
        for (int i = 0; i + 1 < points.length; i += 2) {
            send(new Intent("com.sonyericsson.extras.aef.control.TOUCH_EVENT")
                    .putExtra("aha_package_name", host).putExtra("action", 2)
                    .putExtra("x", points[i]).putExtra("y", points[i + 1]));
            later(1);
        }
    }

    private void send(Intent intent) {
        // Intents go straight to onStartCommand with flags 0 and start id 1 rather than through a
        // broadcast, and the looper is idled so their work runs before the next step.
        mExtension.onStartCommand(intent, 0, 1);
        PhoneRun.idle();
    }

    /** @return The directions of the moves that the stand was asked for. */
    private List<Integer> moves() {
        List<Integer> directions = new ArrayList<Integer>();
        for (Bundle move : mStand.getMoves()) {
            // Each recorded move is a Bundle whose "direction" int is compared with the Direction
            // constants.
            directions.add(move.getInt("direction"));
        }
        return directions;
    }

    /** Lets the seconds pass on the main looper. */
    private static void later(int seconds) {
        // Advances the main looper's clock by the given seconds, running whatever falls due, and
        // then lets PhoneRun run anything left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        PhoneRun.idle();
    }
}
