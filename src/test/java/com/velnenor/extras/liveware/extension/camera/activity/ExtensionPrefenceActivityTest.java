/*
 * Builds the extension's settings screen as a Robolectric activity from an intent that carries a
 * host package or a control instance id, then checks which entries it lists, what a tap on one
 * opens, and that a control-instance request finishes the screen. Each test starts from
 * PhoneRun.newDevice, so static state left by an earlier test is gone and external storage is
 * mounted. Every tap or key batch ends with PhoneRun.idle, so work posted to the main looper has
 * run before the assertions read the screen.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

/**
 * The extension's settings screens, as the host app opens them for its accessory.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtensionPrefenceActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets the program's statics and mounts storage, which the debug-folder test needs so
        // that it can resolve the external storage directory.
        PhoneRun.newDevice();
    }

    /**
     * setup() takes the activity through create, start and resume. A null host still puts the
     * extra, only with a null value.
     */
    private static ExtensionPrefenceActivity open(String host) {
        return Robolectric.buildActivity(ExtensionPrefenceActivity.class,
                new Intent().putExtra("aha_package_name", host)).setup().get();
    }

    /** Taps the setting at the position of the screen's list. */
    private static void tap(ExtensionPrefenceActivity settings, int position) {
        // performItemClick calls the list's item listener as a user tap would, but it needs a row
        // view.
        ListView list = settings.getListView();
        // getView with a null convert view builds a new row for the position, and the position
        // also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        PhoneRun.idle();
    }

    @Test
    public void smartWatchSettingsShowTheOpenSourceLicences() throws Exception {
        // The host package in the intent decides which settings are listed, and for this host only
        // one is.
        ExtensionPrefenceActivity settings = open("com.velnenor.smartconnect.hostapp.smartwatch2");
        assertEquals(1, settings.getListView().getAdapter().getCount());
        tap(settings, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Try-with-resources closes the raw stream even when an assertion fails.
        try (InputStream raw = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.raw.licensetext)) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // resource as one token; it throws if the resource is empty.
            String licences = new Scanner(raw, "UTF-8").useDelimiter("\\A").next();
            // Index 1 is the dialog's second shown text in layout order, and trimming on both
            // sides keeps edge whitespace from mattering.
            assertEquals(licences.trim(), PhoneRun.texts(dialog.getWindow().getDecorView())
                    .get(1).trim());
        }
    }

    @Test
    public void ellisSettingsOpenTheTapsInfo() {
        ExtensionPrefenceActivity settings = open("com.velnenor.smartconnect.hostapp.ellis");
        // The other host gets two entries, and the first one is expected to open the taps info
        // screen.
        assertEquals(2, settings.getListView().getAdapter().getCount());
        tap(settings, 0);
        // Robolectric records started intents but does not launch them, so the test reads the
        // intent from the shadow and builds the screen itself.
        Intent info = shadowOf(settings).getNextStartedActivity();
        assertEquals(EllisTapsInfoActivity.class.getName(), info.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(EllisTapsInfoActivity.class, info).setup()
                .get();
        assertEquals(screen.getString(R.string.CPSC_ELLIS_TAPS_INFO_TEXT),
                PhoneRun.texts(screen.getWindow().getDecorView()).get(0));
    }

    @Test
    public void requestForAControlInstanceEndsAtOnce() {
        // No host extra is given here, only a control instance id, and setup alone is enough for
        // the screen to finish.
        ExtensionPrefenceActivity settings = Robolectric.buildActivity(
                ExtensionPrefenceActivity.class,
                new Intent().putExtra("control_instance_id", "1")).setup().get();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void debugKeySequenceCreatesTheDebugFolderOnlyInOrderAndInTime() {
        // The storage folder stays the same across tests, so a folder left over from an earlier
        // run is removed first; File.delete only removes an empty directory.
        File folder = new File(Environment.getExternalStorageDirectory(), "ElnoVelDebugLog");
        folder.delete();
        ExtensionPrefenceActivity settings = open(null);
        // The first two batches and the lone key after a 2 s clock jump must not create the
        // folder, as the check that follows them shows.
        keys(settings, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
        keys(settings, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN);
        // Moves the main looper's clock on 2 s, running anything that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        keys(settings, KeyEvent.KEYCODE_VOLUME_UP);
        assertFalse(folder.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        keys(settings, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
                KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Polls up to 50 times, about 10 s of 200 ms idle rounds, because the folder need not
        // exist after a single idle.
        for (int i = 0; i < 50 && !folder.exists(); i++) {
            PhoneRun.idle();
        }
        assertTrue(folder.isDirectory());
        // Removed again so that a later test starts without it.
        folder.delete();
    }

    /**
     * Calls onKeyUp directly with key-up events only, skipping dispatch and key-down, then runs
     * posted work once after the whole batch.
     */
    private static void keys(Activity activity, int... keyCodes) {
        for (int keyCode : keyCodes) {
            activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        PhoneRun.idle();
    }
}
