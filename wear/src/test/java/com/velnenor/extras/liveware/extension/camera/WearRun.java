package com.velnenor.extras.liveware.extension.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.WearableObject;
import com.elnovel.common.androidwear.object.DataAppState;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableHost;
import com.velnenor.extras.liveware.extension.camera.activity.WearMainActivity;
import com.velnenor.extras.liveware.extension.camera.service.WearListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the watch program on Robolectric as a user would, with WearableHost playing the phone: it
 * keeps what the watch sends, and the run sends the phone's answers in.
 */
public final class WearRun {
    /** The listener service of the test before, which Robolectric keeps attached to the host */
    private static ServiceController<WearListenerService> sService;
    /** The launcher that launch() started, which leave() and comeBack() take through its life */
    private static ActivityController<WearMainActivity> sLauncher;

    private WearRun() {
    }

    /**
     * Starts each test on a new watch: Robolectric keeps static fields from one test to the next,
     * where a real process would start empty. Play services binds the program's listener service.
     */
    public static void newDevice() throws Exception {
        // Robolectric's native graphics set up their JNI constants on the first thread that needs
        // them, and two threads doing that at once can abort the run: the test's thread does it.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Field application = WearApp.class.getDeclaredField("sApplication");
        application.setAccessible(true);
        application.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        if (sService != null) {
            sService.destroy();
        }
        WearableHost.reset();
        sService = Robolectric.buildService(WearListenerService.class).create();
    }

    /** Starts the launcher and lets it reach the phone. */
    public static WearMainActivity launch() {
        sLauncher = Robolectric.buildActivity(WearMainActivity.class).setup();
        idle();
        return sLauncher.get();
    }

    /** The user leaves the launcher for the watch face: it pauses and stops. */
    public static void leave() {
        sLauncher.pause().stop();
        idle();
    }

    /** The user comes back to the launcher: it starts and resumes again. */
    public static void comeBack() {
        sLauncher.restart().resume();
        idle();
    }

    /** The phone sends a message to the watch. */
    public static void answer(String path, WearableObject object) {
        WearableHost.receiveMessage(path, object.toBytes());
        idle();
    }

    /** The phone tells its camera's state. */
    public static void answerState(State state) {
        DataAppState data = new DataAppState();
        data.setState(state);
        answer("/DATA_APP_STATE", data);
    }

    /** @return The messages the watch sent on the path, oldest first, read into the type. */
    public static <T extends WearableObject> List<T> sent(String path, Class<T> type)
            throws Exception {
        List<T> sent = new ArrayList<T>();
        for (MessageEvent message : WearableHost.getSentMessages()) {
            if (message.getPath().equals(path)) {
                T object = type.newInstance();
                object.load(message.getData());
                sent.add(object);
            }
        }
        return sent;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the time go by on the main looper. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** @return A JPEG picture of the size, of one colour. */
    public static byte[] jpeg(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Saves what the window shows as a PNG file, drawn by Robolectric's hardware renderer as the
     * watch's screen would show it.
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
