package com.velnenor.extras.liveware.extension.camera.liveware.androidwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.State;
import com.elnovel.common.androidwear.WearableObject;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.NotifyUserInteraction;
import com.elnovel.common.androidwear.object.RequestAppState;
import com.elnovel.common.androidwear.object.RequestCapture;
import com.elnovel.common.androidwear.object.RequestChangeSettings;
import com.elnovel.common.androidwear.object.RequestClose;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.elnovel.common.androidwear.object.RequestPreviewClose;
import com.elnovel.common.androidwear.object.RequestSettings;
import com.elnovel.common.androidwear.object.RequestStart;
import com.elnovel.common.androidwear.object.RequestStopCapture;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableHost;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;
import com.velnenor.extras.liveware.extension.camera.activity.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Android Wear watch drives the phone program through the stand-in host: its messages reach
 * the WearService that the manifest names, and the run reads what the phone sends back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class WearServiceTest {

    /**
     * The application context, whose package manager and keyguard service the tests change.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** What the phone sent to the watch before this is left out */
    private static int sMark;

    @Before
    public void setUp() throws Exception {
        // WearableHost keeps the sent messages and sMark is static, so both are reset for every
        // test.
        PhoneRun.newDevice();
        WearableHost.reset();
        sMark = 0;
        // Play services and the Wear app are installed
        for (String name : new String[] {"com.google.android.gms", "com.google.android.wearable.app"}) {
            // A PackageInfo carrying only a package name is enough for the package to count as
            // installed. The last test deletes the Wear app again to see the phone stay silent.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(mContext.getPackageManager()).installPackage(info);
        }
        // Play services starts the service that answers its listener intent
        String service = mContext.getPackageManager().resolveService(
                new Intent("com.google.android.gms.wearable.BIND_LISTENER")
                        .setPackage(mContext.getPackageName()), 0).serviceInfo.name;
        // The class the manifest declares is loaded by name. asSubclass throws if it is not a
        // WearService, and only then is the service created.
        Robolectric.buildService(Class.forName(service).asSubclass(WearService.class)).create();
    }

    /** The watch sends a message, and the phone's threads and clock run for that long. */
    private static void send(String path, WearableObject request, long millis) {
        // The request's serialized bytes arrive as the payload of a watch message on the path, and
        // the phone then runs for the given milliseconds.
        WearableHost.receiveMessage(path, request.toBytes());
        PhoneRun.later(millis);
    }

    /** Leaves out what the phone sent to the watch so far. */
    private static void mark() {
        // Records how many messages have been sent so far. Those messages are left out from now
        // on.
        sMark = WearableHost.getSentMessages().size();
    }

    private static List<MessageEvent> messages() {
        List<MessageEvent> messages = WearableHost.getSentMessages();
        // Math.min keeps the start inside the list, so a mark larger than the list yields an empty
        // view rather than an exception.
        return messages.subList(Math.min(sMark, messages.size()), messages.size());
    }

    /** @return The last message the phone sent to the watch at the path, or null. */
    private static DataMap sent(String path) {
        // Later matches overwrite earlier ones, so the last message on the path wins. The result
        // stays null when there is none.
        DataMap last = null;
        for (MessageEvent message : messages()) {
            if (message.getPath().equals(path)) {
                last = DataMap.fromByteArray(message.getData());
            }
        }
        return last;
    }

    private static <T extends WearableObject> T sent(String path, T object) {
        // Fills the given object from the decoded last message on the path and returns it for
        // chaining.
        object.load(sent(path));
        return object;
    }

    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (MessageEvent message : messages()) {
            // Camera events come as messages on /NOTIFY_CAMERA_CHANGE, each carrying its name
            // under KEY_EVENT. They are collected in the order they were sent.
            if (message.getPath().equals("/NOTIFY_CAMERA_CHANGE")) {
                events.add(DataMap.fromByteArray(message.getData()).getString("KEY_EVENT"));
            }
        }
        return events;
    }

    private static MainActivity startApp() {
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        // Letting the phone run for a second and then marking leaves start-up traffic out of every
        // later check.
        PhoneRun.later(1000);
        mark();
        return main;
    }

    private static RequestFrame frameRequest() {
        RequestFrame request = new RequestFrame();
        // The reply must echo id 7, and its width of 280 is asserted. The sample size and
        // compression are passed as given.
        request.setWidth(280);
        request.setHeight(280);
        request.setId(7);
        request.setInSampleSize(4);
        request.setJpgCompression(80);
        return request;
    }

    private static RequestChangeSettings change(String id) {
        RequestChangeSettings request = new RequestChangeSettings();
        request.setId(id);
        return request;
    }

    private static RequestCapture capture(CaptureMode mode) {
        RequestCapture request = new RequestCapture();
        request.setMode(mode);
        return request;
    }

    private static RequestPreviewClose previewClose(boolean delete) {
        RequestPreviewClose request = new RequestPreviewClose();
        request.setDelete(delete);
        return request;
    }

    /** Takes a photo with the camera screen's button, and returns the file saved. */
    private static File photoShown(MainActivity main) {
        PhoneRun.takePicture(main);
        return new File(CameraApp.getPreviewPath());
    }

    /** @return Whether the state carries the photo (the camera's are all red). */
    private static boolean hasThePhoto(DataAppState state) {
        // Samples the pixel at (10, 10) of the decoded asset. High red with low blue matches the
        // all-red photos, as opposed to the all-blue preview.
        byte[] jpeg = state.getAsset().getAsset();
        int pixel = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(10, 10);
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    @Test
    public void frameRequestGetsAJpegOfThePreviewInItsShapeUnturned() {
        View view = startApp().findViewById(R.id.activity_surface);
        // An orientation of -1 is expected, which is why the frame is expected unrotated.
        assertEquals(-1, CameraApp.getManager().getCurrentOrientation());
        send("/REQUEST_FRAME", frameRequest(), 100);
        DataFrame frame = sent("/DATA_FRAME", new DataFrame());
        assertEquals(7, frame.getId());
        Bitmap jpeg = BitmapFactory.decodeByteArray(frame.getAsset(), 0, frame.getAsset().length);
        assertEquals(280, jpeg.getWidth());
        // The frame keeps the surface's aspect ratio at width 280. For example, a 640 by 360 px
        // surface gives 360 * 280 / 640 = 157 after integer division.
        assertEquals(view.getHeight() * 280 / view.getWidth(), jpeg.getHeight());
        // Both a corner and the centre must be blue, showing the frame comes from the preview and
        // not from a photo.
        for (int[] at : new int[][] {{0, 0}, {jpeg.getWidth() / 2, jpeg.getHeight() / 2}}) {
            int pixel = jpeg.getPixel(at[0], at[1]);
            assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
        }
    }

    @Test
    public void settingsRequestGetsFlashAndSelfTimer() {
        startApp();
        send("/REQUEST_SETTINGS", new RequestSettings(), 0);
        DataSettings settings = sent("/DATA_SETTINGS", new DataSettings());
        assertEquals("[auto, on, off]", settings.getAvailablesFlash().toString());
        assertEquals("auto", settings.getCurrentFlash().toString());
        assertEquals("[SELFTIME_OFF, SELFTIME_2_SECONDS, SELFTIME_5_SECONDS]",
                settings.getAvailablesSelftimer().toString());
        assertEquals("SELFTIME_OFF", settings.getCurrentSelftimer().toString());
    }

    @Test
    public void changeSettingsRequestSetsFlashOrSelfTimer() {
        startApp();
        // Each change request names a single value, and the flash and self-timer settings are both
        // found by that value.
        send("/REQUEST_CHANGE_SETTINGS", change("off"), 0);
        send("/REQUEST_CHANGE_SETTINGS", change("SELFTIME_5_SECONDS"), 0);
        assertEquals("off", CameraApp.getManager().getFlashSettings().getCurrent().toString());
        DataSettings settings = sent("/DATA_SETTINGS", new DataSettings());
        assertEquals("off", settings.getCurrentFlash().toString());
        assertEquals("SELFTIME_5_SECONDS", settings.getCurrentSelftimer().toString());
    }

    @Test
    public void captureRequestTakesAPhotoThatTheWatchGets() {
        startApp();
        // A photo capture is first expected to report AUTO_FOCUS. After PhoneRun.focus and the
        // move to PREVIEW it must also report SHUTTER, and the last app state must carry the
        // photo.
        send("/REQUEST_CAPTURE", capture(CaptureMode.PHOTO), 1000);
        assertTrue(events().contains("AUTO_FOCUS"));
        PhoneRun.focus();
        PhoneRun.waitFor(State.PREVIEW);
        assertTrue(events().contains("SHUTTER"));
        assertNotNull(BitmapFactory.decodeFile(CameraApp.getPreviewPath()));
        DataAppState state = sent("/DATA_APP_STATE", new DataAppState());
        assertEquals(State.PREVIEW, state.getState());
        assertTrue(hasThePhoto(state));
    }

    @Test
    public void captureAndStopCaptureRequestsRecordAVideo() {
        startApp();
        // A video capture reports RECORDING. Stopping it and letting 3 s pass must bring the state
        // back to IDLE with capturing over.
        send("/REQUEST_CAPTURE", capture(CaptureMode.VIDEO), 1000);
        assertEquals(State.RECORDING, sent("/DATA_APP_STATE", new DataAppState()).getState());
        send("/REQUEST_STOP_CAPTURE", new RequestStopCapture(), 3000);
        assertEquals(State.IDLE, sent("/DATA_APP_STATE", new DataAppState()).getState());
        assertFalse(CameraApp.getManager().isCapturing(null));
    }

    @Test
    public void appStateRequestGetsThePhotoJustTaken() {
        photoShown(startApp());
        // The mark comes after the photo, so the state checked here must be the answer to the
        // app-state request, not a message sent by the capture.
        mark();
        send("/REQUEST_APP_STATE", new RequestAppState(), 0);
        DataAppState state = sent("/DATA_APP_STATE", new DataAppState());
        assertEquals(State.PREVIEW, state.getState());
        assertTrue(hasThePhoto(state));
    }

    @Test
    public void appStateRequestWhileLockedGetsLocked() {
        // Restricted input mode makes the keyguard read as locked, and no activity is started, so
        // the answer must be LOCKED.
        shadowOf((android.app.KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        send("/REQUEST_APP_STATE", new RequestAppState(), 0);
        assertEquals(State.LOCKED, sent("/DATA_APP_STATE", new DataAppState()).getState());
    }

    @Test
    public void previewRequestDeletesThePhotoShown() {
        File photo = photoShown(startApp());
        // Closing the preview with delete set removes the file and returns the program to IDLE.
        send("/REQUEST_PREVIEW", previewClose(true), 0);
        assertFalse(photo.exists());
        assertEquals(State.IDLE, CameraApp.getState());
    }

    @Test
    public void startRequestLaunchesTheApp() {
        // No screen is running here, and the start request must launch PermissionActivity.
        send("/REQUEST_START", new RequestStart(), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void closeRequestClosesTheApp() {
        MainActivity main = startApp();
        send("/REQUEST_CLOSE", new RequestClose(), 0);
        // The activity's own finish, which ActivityBase.isFinishing does not report
        assertTrue(ReflectionHelpers.<Boolean>getField(main, "mFinished"));
    }

    @Test
    public void closingTheAppTellsTheWatch() {
        // Going back from the main screen makes the phone tell the watch to close, tagged
        // "WearHandler".
        startApp().onBackPressed();
        PhoneRun.idle();
        assertEquals("WearHandler", sent("/REQUEST_CLOSE").getString("KEY_TAG"));
    }

    @Test
    public void userInteractionRestartsTheInactivityTimer() {
        startApp();
        // No close is sent after 120 s, or in the 120 s after the interaction. One is sent once a
        // further 60 s pass, so the timer restarts on interaction and runs out between 120 s and
        // 180 s after it.
        PhoneRun.later(120000);
        send("/NOTIFY_USER_INTERACTION", new NotifyUserInteraction(), 120000);
        assertNull(sent("/REQUEST_CLOSE"));
        PhoneRun.later(60000);
        assertNotNull(sent("/REQUEST_CLOSE"));
    }

    @Test
    public void selfTimerReachesTheWatchWithItsTicks() {
        startApp();
        // With a 2 s self-timer, the capture first reports SELFTIMER_2, and a frame requested
        // during the countdown carries a tick.
        send("/REQUEST_CHANGE_SETTINGS", change("SELFTIME_2_SECONDS"), 1000);
        send("/REQUEST_CAPTURE", capture(CaptureMode.PHOTO), 0);
        assertTrue(events().contains(NotifyCameraEvent.Event.SELFTIMER_2.name()));
        send("/REQUEST_FRAME", frameRequest(), 100);
        // The seconds left
        assertEquals("2", sent("/DATA_FRAME", new DataFrame()).getTick());
    }

    @Test
    public void previewRequestWithoutTheCameraScreenDeletesOnlyWhenAsked() {
        // The activity is built directly and paused after the photo, so the preview request
        // arrives while the camera screen is not resumed. The file must survive a close without
        // delete and go with one.
        ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class, PhoneRun.launch(true)).setup();
        PhoneRun.waitFor(State.IDLE);
        PhoneRun.later(1000);
        File photo = photoShown(screen.get());
        screen.pause();
        send("/REQUEST_PREVIEW", previewClose(false), 0);
        assertTrue(photo.exists());
        send("/REQUEST_PREVIEW", previewClose(true), 0);
        assertFalse(photo.exists());
    }

    @Test
    public void requestsSentAsDataItemsAreAnswered() {
        startApp();
        // The same request exported as a data item instead of a message must also be answered.
        WearableHost.receiveDataItem("/REQUEST_SETTINGS", new RequestSettings().export());
        PhoneRun.idle();
        assertNotNull(sent("/DATA_SETTINGS"));
    }

    @Test
    public void withoutTheWearAppThePhoneTalksToNoWatch() {
        // With the Wear app removed, the whole sent list, not only the part after a mark, must
        // stay empty even though a request was received.
        shadowOf(mContext.getPackageManager()).deletePackage("com.google.android.wearable.app");
        PhoneRun.startMain(PhoneRun.launch(true));
        send("/REQUEST_SETTINGS", new RequestSettings(), 0);
        assertTrue(WearableHost.getSentMessages().isEmpty());
    }
}
