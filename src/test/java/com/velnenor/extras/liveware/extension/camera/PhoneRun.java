package com.velnenor.extras.liveware.extension.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;
import com.velnenor.extras.liveware.extension.camera.activity.PermissionActivity;
import com.velnenor.extras.liveware.extension.camera.manager.CameraFactory;
import com.velnenor.extras.liveware.extension.camera.manager.Scheduler;
import com.velnenor.extras.liveware.extension.camera.persistence.SharedPreferencesHelper;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.settings.StorageSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the phone program on Robolectric as a user would, on a device that the run plays
 * ({@link DeviceCamera} and the storage and speaker of {@link #newDevice()}).
 */
public final class PhoneRun {

    private PhoneRun() {
    }

    /**
     * Starts each test on a new device: Robolectric keeps the program's static fields from one
     * test to the next, where a real process would start empty. Gives the device its cameras
     * ({@link DeviceCamera}), its storage mounted with 2 GB free, and a speaker that plays sounds.
     */
    public static void newDevice() throws Exception {
        // Robolectric's native graphics set up their JNI constants on the first thread that needs
        // them, and two threads doing that at once can abort the run: the test's thread does it.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        clear(CameraApp.class, "sApplication");
        clear(CameraFactory.class, "sCameraManager");
        clear(ErrorManager.class, "sInstance");
        clear(Scheduler.class, "sInstance");
        clear(ApplicationReceiver.class, "sListener");
        clear(SharedPreferencesHelper.class, "sSharedPreferences");
        clear(com.elnovel.common.util.SharedPreferencesHelper.class, "sSharedPreferences");
        clear(LocalBroadcastManager.class, "mInstance");
        DeviceMonkey.sRunning = false;
        RuntimeEnvironment.getApplication().onCreate();
        DeviceCamera.install();
        freeStorage(2000);
        speaker();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Starts the launcher, accepts or refuses its permission dialog as a user would, and answers
     * the platform's permission request the same way.
     *
     * @return The intent the launcher started next, or null.
     */
    public static Intent launch(boolean grant) {
        ActivityController<PermissionActivity> launcher =
                Robolectric.buildActivity(PermissionActivity.class).setup();
        idle();
        PermissionActivity activity = launcher.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(grant ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? new String[0]
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            activity.onRequestPermissionsResult(
                    shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        }
        idle();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() == null) {
            // the platform's own permission request screen
        }
        return next;
    }

    /** Starts the camera screen from the launcher's intent and waits until it is idle. */
    public static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(State.IDLE);
        return main;
    }

    /** Lets the main looper run what the program's worker threads posted, until the state is reached. */
    public static void waitFor(State state) {
        waitUntil(() -> CameraApp.getState() == state);
        idle();
    }

    /** Lets the program's threads work until the condition holds, for 10 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
    }

    /** Lets the device's clock run on by the given time, running what falls due meanwhile. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }

    /** Runs what is due on the main looper, letting the worker threads go on meanwhile. */
    public static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Saves what the window shows as a PNG file, drawn by Robolectric's hardware renderer as the
     * device's screen would show it.
     */
    public static File screenshot(Window window, File file) throws IOException {
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        View root = window.getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        PixelCopy.request(window, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
            }
        }, new Handler(Looper.getMainLooper()));
        idle();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** @return The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * Waits until the program asks the camera to focus, then answers that it focused.
     *
     * @return The camera that focused.
     */
    public static Camera focus() {
        waitUntil(PhoneRun::focusing);
        shadowOf(camera()).invokeAutoFocusCallback(true, camera());
        idle();
        return camera();
    }

    /** @return Whether the program has asked the camera to focus and waits for its answer. */
    public static boolean focusing() {
        return shadowOf(camera()).hasRequestedAutoFocus();
    }

    /** @return The camera opened last. */
    public static Camera camera() {
        return DeviceCamera.sOpened;
    }

    /**
     * Takes a picture with the photo button as a user does, the camera answering the autofocus
     * and delivering its JPEG, and waits for the preview screen.
     */
    public static void takePicture(MainActivity main) {
        main.findViewById(R.id.activity_capture_photo_button).performClick();
        focus();
        waitFor(State.PREVIEW);
    }

    /**
     * Mounts the device's storage with that much free room, in MB. The storage stays where the
     * program first found it, as on a phone (Robolectric gives each test another folder).
     */
    public static void freeStorage(int megabytes) {
        File storage = new File(StorageSettings.DEFAULT_STORAGE);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(storage, megabytes * 256, megabytes * 256, megabytes * 256);
    }

    /** The sounds that the device's speaker was given. */
    private static final List<DataSource> PLAYED = new ArrayList<DataSource>();

    /** Lets the device's speaker play the program's sounds, and forgets those played before. */
    private static void speaker() {
        PLAYED.clear();
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                return "sound at " + offset;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                PLAYED.add(source);
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** @return How often the speaker was given the raw sound resource. */
    public static int played(int sound) throws IOException {
        AssetFileDescriptor fd = RuntimeEnvironment.getApplication().getResources()
                .openRawResourceFd(sound);
        DataSource source = DataSource.toDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                fd.getLength());
        fd.close();
        return Collections.frequency(PLAYED, source);
    }

    /**
     * Starts the program again as after a restart of its process: its statics go, its saved
     * preferences and the granted permissions stay, so the launcher opens the camera screen.
     */
    public static MainActivity restart() throws Exception {
        newDevice();
        PermissionActivity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        return startMain(shadowOf(launcher).getNextStartedActivity());
    }
}
