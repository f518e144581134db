/*
 * Offers three self-timer choices (off, two seconds and five seconds) and tracks which one is
 * current. Each choice carries a listener that routes its selection back into setCurrent, which
 * notifies the camera listener and stores the chosen list index as a preference. setDefault reads
 * that index back, and getTask turns an intent extra into a deferred selection of the matching
 * choice.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import android.os.Bundle;

import com.elnovel.common.settings.OnSettingsSelectListener;
import com.elnovel.common.settings.Selftimer;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;

/**
 * SelfTimeSettings for camera settings.
 */
public class SelfTimeSettings extends BaseSettings<Selftimer> {

    /**
     * The list must be filled before setDefault runs, because setDefault falls back to get(0) and
     * would throw on an empty list.
     */
    public SelfTimeSettings(final OnCameraNotificationListener listener) {
        super(listener, R.string.CPSC_SELFTIMER_MENU_TITLE, R.string.CPSC_SMARTWATCH2_SELFTIMER_MENU_TITLE);
        // The off entry passes 0 as its sound, while the timed entries pass raw sound resources.
        mAvailableSettings.add(createSelfTime(
                "SELFTIME_OFF",
                CameraApp.getAppContext().getString(R.string.CPSC_SELFTIMER_DIALOG_OFF),
                CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_SELFTIMER_OFF),
                R.drawable.phone_icon_timer_off,
                R.drawable.smartwatch_icon_timer_off,
                R.drawable.smartwatch_icon_timer_off,
                R.drawable.smartwatch_icon_timer_off_newman,
                0
                ));
        mAvailableSettings.add(createSelfTime(
                "SELFTIME_2_SECONDS",
                CameraApp.getAppContext().getString(R.string.CPSC_SELFTIMER_DIALOG_2_SEC),
                CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_SELFTIMER_2_SEC),
                R.drawable.phone_icon_timer_2sec,
                R.drawable.smartwatch_icon_timer_2sec,
                R.drawable.smartwatch_icon_timer_2sec,
                R.drawable.smartwatch_icon_timer_2sec_newman,
                R.raw.selftimer_2sec_ogg
                ));
        mAvailableSettings.add(createSelfTime(
                "SELFTIME_5_SECONDS",
                CameraApp.getAppContext().getString(R.string.CPSC_SELFTIMER_DIALOG_5_SEC),
                CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_SELFTIMER_5_SEC),
                R.drawable.phone_icon_timer_5sec,
                R.drawable.smartwatch_icon_timer_5sec,
                R.drawable.smartwatch_icon_timer_5sec,
                R.drawable.smartwatch_icon_timer_5sec_newman,
                R.raw.selftimer_5sec_ogg
                ));
        // isSupported simply returns this flag, so the setting is reported as supported regardless
        // of hardware.
        mIsSupported = true;
        setDefault();
    }

    /**
     * The type string is the key getTask compares against the intent extra, so it must stay unique
     * and match what callers send.
     */
    private Selftimer createSelfTime(
            final String type,
            final String name,
            final String nameCostanza,
            final int resource,
            final int resourceCostanza,
            final int resourceCostanzaInactive,
            final int resourceNewman,
            final int sound) {
        final Selftimer selfTime = new Selftimer();
        selfTime.setType(type);
        selfTime.setName(name);
        selfTime.setResource(resource);
        selfTime.setSound(sound);
        selfTime.setNameCostanza(nameCostanza);
        selfTime.setResourceCostanza(resourceCostanza);
        selfTime.setResourceCostanzaInactive(resourceCostanzaInactive);
        selfTime.setResourceNewman(resourceNewman);
        // The listener keeps a reference to this item, so calling select() on it later makes
        // exactly this item current.
        selfTime.setOnSettingsSelectListener(new OnSettingsSelectListener() {

            @Override
            public void onSelect() {
                setCurrent(selfTime);

            }
        });
        return selfTime;
    }

    @Override
    protected void setCurrent(final Selftimer selfTime) {
        // No null check is done here, and the listener is notified before the preference is saved.
        mCurrent = selfTime;
        if (mISettingsListener != null) {
            mISettingsListener.onCameraNotification(getNotification(), mCurrent);
        }
        // The index comes from indexOf, so an item not in the list is saved as -1, which
        // setDefault later treats as no preference.
        savePreference(R.string.key_settings_selftimer, mAvailableSettings.indexOf(mCurrent));
    }

    @Override
    public Selftimer getCurrent() {
        return mCurrent;
    }

    @Override
    public ArrayList<Selftimer> getAvailable() {
        return mAvailableSettings;
    }

    @Override
    public boolean isSupported() {
        return mIsSupported;
    }

    @Override
    public Runnable getTask(final Bundle bundle) {
        // Returns null when the extra is absent or no type matches exactly (case-sensitive), so
        // callers must handle a null task.
        Runnable r = null;
        final String selftimer = bundle.getString(CameraIntents.EXTRA_SELFTIME);
        if (selftimer != null && mAvailableSettings != null) {
            for (final Selftimer selfTimeItem : mAvailableSettings) {
                if (selfTimeItem != null && selfTimeItem.getType().equals(selftimer)) {
                    r = new Runnable() {
                        @Override
                        public void run() {
                            // Selection is deferred until the runnable runs; for example an extra
                            // of SELFTIME_5_SECONDS selects the third item at that point.
                            selfTimeItem.select();
                        }
                    };
                    break;
                }
            }
        }
        return r;
    }

    @Override
    public void setDefault() {
        // Element 1 of the preference array holds the saved index, and arrays shorter than two
        // elements are ignored.
        final int[] preference = getPreference(R.string.key_settings_selftimer);
        int selectedIndex = -1;
        if (preference != null && preference.length > 1) {
            selectedIndex = preference[1];
        }
        // An out-of-range index such as 5 with three items, or a missing one, falls through to the
        // first item, which is the off setting.
        if (selectedIndex >= 0 && mAvailableSettings.size() > selectedIndex) {
            setCurrent(mAvailableSettings.get(selectedIndex));
        }
        else {
            setCurrent(mAvailableSettings.get(0));
        }
    }

    @Override
    public int getNotification() {
        return CameraNotification.NOTIFICATION_SETTINGS_SELFTIMER_CHANGE;
    }
}
