package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.DeviceMediaStore;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Sharing, editing and deleting the picture just taken, from the preview screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewFragmentTest {

    /**
     * The picture's content URI is the external images URI with row id 1. The tests expect the one
     * picture each of them takes to get that id.
     */
    private static final Uri PICTURE = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the picture a test takes is the only one in the store, as the
        // assertions on a count of 1 and on PICTURE expect.
        PhoneRun.newDevice();
        DeviceMediaStore.install();
    }

    /** Installs an application whose activity takes JPEG pictures with the action. */
    private static void install(String packageName, String action) throws Exception {
        // The activity name is the package plus ".Main", which is what the share list's row text
        // and the component assertions compare against.
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        // The filter matches the action together with the image/jpeg type. CATEGORY_DEFAULT is
        // needed because the platform only resolves implicit activity intents to filters that
        // declare it.
        IntentFilter filter = new IntentFilter(action, "image/jpeg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity has to be known to the shadow package manager before an intent filter can
        // be attached to it, hence this order.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(activity, filter);
    }

    /** Takes a picture, which the device's media scanner registers, and shows its preview. */
    private static MainActivity preview() {
        // Unlike the edit test that skips the scan, this helper runs the media scan, so the
        // picture is already in the store when a preview button is pressed.
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        PhoneRun.takePicture(main);
        DeviceMediaStore.scan();
        return main;
    }

    /** @return The application's activity that the program started. */
    private static Intent started() {
        // Only a launch with an explicit component counts. Peeking leaves the intent queued, and
        // the following call takes it off, so a later call to this helper sees the next launch.
        PhoneRun.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity().getComponent() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shareListsTheAppsThatTakeAJpegAndStartsTheChosenOne() throws Exception {
        // Two apps take ACTION_SEND and one takes only ACTION_EDIT, so the share list is expected
        // to hold just the two senders.
        install("org.mail", Intent.ACTION_SEND);
        install("org.chat", Intent.ACTION_SEND);
        install("org.paint", Intent.ACTION_EDIT);
        MainActivity main = preview();
        main.findViewById(R.id.activity_preview_share).performClick();
        // The share menu comes up in a dialog, so the test polls until the dialog's list view
        // exists before reading it.
        PhoneRun.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(
                R.id.activity_menu_list_view) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.activity_menu_list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is both read and chosen, so this assertion fixes the mail app at that position in
        // the list.
        assertEquals("[org.mail.Main]", IdleFragmentTest.row(list, 1));
        IdleFragmentTest.choose(list, 1);
        Intent share = started();
        assertEquals(new ComponentName("org.mail", "org.mail.Main"), share.getComponent());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing hands the picture over as the EXTRA_STREAM extra, whereas editing hands it over
        // as the intent's data.
        assertEquals(PICTURE, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editStartsTheOnlyEditorAtOnce() throws Exception {
        // With a single editor installed no chooser is shown, and pressing edit launches it
        // straight away.
        install("org.paint", Intent.ACTION_EDIT);
        MainActivity main = preview();
        main.findViewById(R.id.activity_preview_edit).performClick();
        Intent edit = started();
        assertEquals(new ComponentName("org.paint", "org.paint.Main"), edit.getComponent());
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(PICTURE, edit.getData());
    }

    @Test
    public void editOfAPictureNotScannedYetAddsItToTheStoreAndClosesEachLookup() throws Exception {
        install("org.paint", Intent.ACTION_EDIT);
        // No media scan runs here, so when edit is pressed the picture is not yet in the store and
        // the program is expected to insert it as row 1.
        MainActivity main = PhoneRun.startMain(PhoneRun.launch(true));
        PhoneRun.takePicture(main);
        main.findViewById(R.id.activity_preview_edit).performClick();
        assertEquals(PICTURE, started().getData());
        PhoneRun.later(300);
        // Pressing edit a second time must find the row added by the first press rather than
        // insert another, so the store still holds exactly one picture.
        main.findViewById(R.id.activity_preview_edit).performClick();
        assertEquals(PICTURE, started().getData());
        assertEquals(1, pictures(main));
        // Every cursor opened while looking the picture up must have been closed by now.
        assertEquals(0, DeviceMediaStore.openCursors());
    }

    @Test
    public void deleteRemovesThePictureAndGoesBackToIdle() {
        MainActivity main = preview();
        // The path is taken before deleting so the file's absence can be checked afterwards.
        File picture = new File(CameraApp.getPreviewPath());
        main.findViewById(R.id.activity_preview_delete).performClick();
        // The confirmation dialog appears after a delay, so time is let pass before the latest
        // dialog is read.
        PhoneRun.later(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[Delete this picture?, Cancel, OK]",
                PhoneRun.texts(dialog.getWindow().getDecorView()).toString());
        // Cancelling must leave the file, its store row and the PREVIEW state untouched.
        dialog.findViewById(R.id.activity_dialog_user_confirmation_button_cancel).performClick();
        assertTrue(picture.exists());
        assertEquals(1, pictures(main));
        assertEquals(State.PREVIEW, CameraApp.getState());

        main.findViewById(R.id.activity_preview_delete).performClick();
        PhoneRun.later(300);
        ShadowDialog.getLatestDialog()
                .findViewById(R.id.activity_dialog_user_confirmation_button_ok).performClick();
        // The removal of the file and of the store row may finish after the state turns IDLE, so
        // each is polled before it is asserted.
        PhoneRun.waitFor(State.IDLE);
        PhoneRun.waitUntil(() -> !picture.exists());
        assertFalse(picture.exists());
        PhoneRun.waitUntil(() -> pictures(main) == 0);
        assertEquals(0, pictures(main));
    }

    /** @return The number of pictures in the device's media store. */
    private static int pictures(MainActivity main) {
        // A query with no projection, selection or sort counts every row of the external images
        // table. Try-with-resources closes the cursor when the count returns.
        try (Cursor pictures = main.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return pictures.getCount();
        }
    }
}
