package com.velnenor.extras.liveware.extension.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the phone program on Robolectric as a user would: Robolectric's camera plays the device,
 * with a back and a front camera.
 */
public final class PhoneRun {

    private PhoneRun() {
    }

    /**
     * Starts each test on a new device: Robolectric keeps the program's static fields from one
     * test to the next, where a real process would start empty. Gives the device a back camera
     * (id 0) and a front camera (id 1).
     */
    public static void newDevice() throws Exception {
        clear(CameraApp.class, "sApplication");
        clear(CameraFactory.class, "sCameraManager");
        clear(ErrorManager.class, "sInstance");
        clear(Scheduler.class, "sInstance");
        clear(ApplicationReceiver.class, "sListener");
        clear(SharedPreferencesHelper.class, "sSharedPreferences");
        clear(com.elnovel.common.util.SharedPreferencesHelper.class, "sSharedPreferences");
        clear(LocalBroadcastManager.class, "mInstance");
        RuntimeEnvironment.getApplication().onCreate();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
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
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
        } while (CameraApp.getState() != state && System.currentTimeMillis() < end);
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
}
