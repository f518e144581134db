package com.velnenor.extras.liveware.extension.camera.liveware;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import com.elnovel.common.State;
import com.sonyericsson.extras.liveware.extension.util.ExtensionHost;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs the extension as the platform does: the host stand-in's intents reach ExtReceiver, and
 * the services that it starts are handed to one running ExtService.
 */
public final class WatchRun {

    private static ServiceController<ExtService> sService;

    private WatchRun() {
    }

    /** A host with one accessory, registered with the extension (started on a new device). */
    public static ExtensionHost host(String hostPackage, int apiVersion, int[] displays, int[] taps)
            throws Exception {
        if (sService == null
                || sService.get().getApplication() != RuntimeEnvironment.getApplication()) {
            sService = Robolectric.buildService(ExtService.class).create();
        }
        ExtensionHost host = new ExtensionHost(RuntimeEnvironment.getApplication(), hostPackage);
        host.register(apiVersion, displays, taps);
        until(() -> host.getRegistration() != null);
        return host;
    }

    /**
     * The watch starts the camera and the phone program runs it, until the watch shows the idle
     * screen; the activities launched so far are taken.
     */
    public static ActivityController<MainActivity> startCamera(ExtensionHost host, Class<?> idle)
            throws Exception {
        host.control("START");
        host.control("RESUME");
        until(() -> host.getImageCount() > 0);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, PhoneRun.launch(true)).setup();
        PhoneRun.waitFor(State.IDLE);
        until(() -> shown(host) == idle);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the launches so far
        }
        return main;
    }

    /**
     * Hands started services on and runs the main looper, its clock going on 50 ms a step, until
     * done, at most 10 s.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        do {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedService()) != null) {
                sService.get().onStartCommand(started, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        } while (!done.call() && System.currentTimeMillis() < end);
    }

    /** Lets time pass on the main looper's clock, the program's threads running meanwhile. */
    public static void pass(long millis) throws Exception {
        long end = SystemClock.uptimeMillis() + millis;
        until(() -> SystemClock.uptimeMillis() >= end);
    }

    /**
     * @return Whether the watch shows about the colour at x, y (the device's camera shows all
     *         blue, its photos are all red)
     */
    public static boolean shows(ExtensionHost host, int x, int y, int color) {
        int shown = host.getImage().getPixel(x, y);
        return Math.abs(Color.red(shown) - Color.red(color)) < 50
                && Math.abs(Color.green(shown) - Color.green(color)) < 50
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 50;
    }

    /** @return The control of the host's accessory, or null */
    public static Object control(ExtensionHost host) {
        return ReflectionHelpers.<Map<String, ?>>getField(sService.get(), "mControls")
                .get(host.getPackageName());
    }

    /** @return The class of the screen that the host's watch shows, or null */
    public static Class<?> shown(ExtensionHost host) {
        Object control = control(host) == null ? null
                : ReflectionHelpers.getField(control(host), "mCurrentControl");
        return control == null ? null : control.getClass();
    }

    /** The hosts pause and stop their controls, then the service ends. */
    public static void end(ExtensionHost... hosts) throws Exception {
        for (ExtensionHost host : hosts) {
            host.control("PAUSE");
            host.control("STOP");
            until(() -> control(host) == null);
        }
        sService.destroy();
    }
}
