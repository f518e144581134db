/*
 * Covers the settings page beside the idle page and the options screen a settings row opens. Each
 * test launches the program and tells it IDLE, which shows the idle page with the settings page to
 * its right. The phone's settings are sent as DataSettings, and the test reads the rows shown.
 * Tapping a row starts AvailableSettingsActivity, which sends RequestChangeSettings with the
 * chosen option and finishes. A camera change closes that activity, but a shutter event does not.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestChangeSettings;
import com.elnovel.common.androidwear.object.RequestSettings;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings page of the watch's idle screen and the list of a setting's options. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private WearMainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        WearRun.newDevice();
        mActivity = WearRun.launch();
        // IDLE gives the grid two pages: idle first, settings to its right.
        WearRun.answerState(State.IDLE);
    }

    /** The phone's settings: the flash modes and self-timers offered, the first one current. */
    private static DataSettings settings(List<String> flashModes, List<String> timers) {
        List<Flash> flashes = new ArrayList<Flash>();
        for (String mode : flashModes) {
            Flash flash = new Flash();
            flash.setMode(mode);
            flashes.add(flash);
        }
        List<Selftimer> selftimers = new ArrayList<Selftimer>();
        for (String type : timers) {
            Selftimer selftimer = new Selftimer();
            selftimer.setType(type);
            selftimers.add(selftimer);
        }
        DataSettings data = new DataSettings();
        data.setAvailablesFlash(flashes);
        // Both lists must be non-empty, since their first item is read as current.
        data.setCurrentFlash(flashes.get(0));
        data.setAvailablesSelftimer(selftimers);
        data.setCurrentSelftimer(selftimers.get(0));
        return data;
    }

    private static List<View> rows(Activity activity) {
        // The rows are the children of the list view's first child, in child order.
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.wearable_list_view))
                .getChildAt(0);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Down at x 250, a move and up at x 50, all with one timestamp: a 200 px drag to the left
     * pages the grid from idle to settings.
     */
    private void swipeLeft() {
        View pager = mActivity.findViewById(R.id.gridviewpager);
        long time = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 250, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 50, 20, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 50, 20, 0));
    }

    @Test
    public void flashIsChosenFromTheSettingsList() throws Exception {
        String title = mActivity.getString(R.string.SCW_SETTINGS_TITLE);
        // texts() only collects visible views, so the title is absent while the settings page is
        // off screen.
        assertFalse(WearRun.texts(mActivity.getWindow().getDecorView()).contains(title));
        swipeLeft();
        assertTrue(WearRun.texts(mActivity.getWindow().getDecorView()).contains(title));
        // Reaching the settings page asks the phone for its settings once.
        assertEquals(1, WearRun.sent("/REQUEST_SETTINGS", RequestSettings.class).size());

        WearRun.answer("/DATA_SETTINGS", settings(Arrays.asList("auto", "off", "on"),
                Arrays.asList("SELFTIME_OFF", "SELFTIME_2_SECONDS")));
        List<View> rows = rows(mActivity);
        // A row shows the setting's name and its current option on two lines; the raw mode "auto"
        // is shown as "Auto".
        assertEquals(Arrays.asList("Flash\nAuto"), WearRun.texts(rows.get(0)));
        assertEquals(Arrays.asList("Self-timer\nOff"), WearRun.texts(rows.get(1)));
        rows.get(0).performClick();
        // The row's tap starts the options screen; the test builds that activity from the captured
        // intent.
        Intent intent = shadowOf(mActivity).getNextStartedActivity();

        AvailableSettingsActivity flash = Robolectric
                .buildActivity(AvailableSettingsActivity.class, intent).setup().get();
        WearRun.idle();
        // the options, then the header drawn over the list
        assertEquals(Arrays.asList("Auto", "Off", "On", "Flash"),
                WearRun.texts(flash.getWindow().getDecorView()));
        // Row 2 is "On"; the change request carries the raw mode "on", and the options screen
        // finishes.
        rows(flash).get(2).performClick();
        WearRun.idle();
        assertEquals("on", WearRun.sent("/REQUEST_CHANGE_SETTINGS", RequestChangeSettings.class)
                .get(0).getId());
        assertTrue(flash.isFinishing());
    }

    @Test
    public void aSettingWithOneOptionHasNoRow() {
        // Flash offers only "off", so it gets no row and the self-timer row is the only one.
        WearRun.answer("/DATA_SETTINGS", settings(Arrays.asList("off"),
                Arrays.asList("SELFTIME_OFF", "SELFTIME_2_SECONDS", "SELFTIME_5_SECONDS")));
        List<View> rows = rows(mActivity);
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList("Self-timer\nOff"), WearRun.texts(rows.get(0)));
    }

    @Test
    public void optionsCloseWhenThePhoneSwitchesCamera() {
        WearRun.answer("/DATA_SETTINGS", settings(Arrays.asList("auto", "off"),
                Arrays.asList("SELFTIME_OFF", "SELFTIME_2_SECONDS")));
        // Row 1 is the self-timer, since both settings here have more than one option.
        rows(mActivity).get(1).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        AvailableSettingsActivity timers = Robolectric
                .buildActivity(AvailableSettingsActivity.class, intent).setup().get();
        NotifyCameraEvent event = new NotifyCameraEvent();
        event.setEvent(NotifyCameraEvent.Event.SHUTTER);
        WearRun.answer("/NOTIFY_CAMERA_CHANGE", event);
        // A shutter event leaves the options open; only the camera change below closes them.
        assertFalse(timers.isFinishing());
        event.setEvent(NotifyCameraEvent.Event.CAMERA_CHANGE);
        WearRun.answer("/NOTIFY_CAMERA_CHANGE", event);
        assertTrue(timers.isFinishing());
    }
}
