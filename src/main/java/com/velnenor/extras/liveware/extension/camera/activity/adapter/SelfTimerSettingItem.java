/*
 * Describes one self-timer option by an int type, where 0, 2 and 5 map to the off, 2-second and
 * 5-second labels. From that type it derives the localized label and icon that
 * SelfTimerListAdapter shows. The adapter also compares the type with CameraManager's self-timer
 * value.
 */
package com.velnenor.extras.liveware.extension.camera.activity.adapter;

import android.content.Context;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;

/**
 * Represents a settings square which hold types defined
 */
public class SelfTimerSettingItem {

    /**
     * Set once in the constructor, with no range check.
     */
    final int mType;

    public SelfTimerSettingItem(int type) {
        mType = type;
    }

    /**
     * Any other type, such as 3, gets an empty label.
     */
    public String getDescription() {
        String fullDescription = "";
        Context context = ElnoVelApplication.getAppContext();
        switch (mType) {
            case 0:
                fullDescription = context.getString(
                        R.string.CPSC_SELFTIMER_DIALOG_OFF);
                break;
            case 2:
                fullDescription = context.getString(
                        R.string.CPSC_SELFTIMER_DIALOG_2_SEC);
                break;
            case 5:
                fullDescription = context.getString(
                        R.string.CPSC_SELFTIMER_DIALOG_5_SEC);
                break;
            default:
                break;
        }
        return fullDescription;
    }

    public int getType() {
        return mType;
    }

    /**
     * Types other than 0, 2 and 5 fall back to the timer-off icon.
     */
    public int getImage() {
        int resImgId = R.drawable.phone_icon_timer_off;
        switch (mType) {
        case 0:
            resImgId = R.drawable.phone_icon_timer_off;
            break;
        case 2:
            resImgId = R.drawable.phone_icon_timer_2sec;
            break;
        case 5:
            resImgId = R.drawable.phone_icon_timer_5sec;
            break;
        default:
            break;
        }
        return resImgId;
    }
}
