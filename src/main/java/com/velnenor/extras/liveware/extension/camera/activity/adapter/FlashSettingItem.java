/*
 * Describes one flash option for the choice list, identified by an int type constant: OFF, ON,
 * AUTO or RED. From that type it derives a localized label, an icon resource and a lowercase mode
 * string. FlashListAdapter compares the mode string with CameraManager's flash mode to pick the
 * highlighted row.
 */
package com.velnenor.extras.liveware.extension.camera.activity.adapter;

import android.content.Context;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;

/**
 * Represents a settings square which hold types defined
 */
public class FlashSettingItem {

    /* Types */
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int AUTO = 2;
    public static final int RED = 3;

    /**
     * Fixed at construction, and any int is accepted. Values outside 0 to 3 fall through to the
     * default branches below.
     */
    final int mType;

    public FlashSettingItem(int type) {
        mType = type;
    }

    /**
     * An unknown type, such as 7, returns an empty label.
     */
    public String getDescription() {
        String fullDescription = "";
        Context context = ElnoVelApplication.getAppContext();
        switch (mType) {
            case OFF:
                fullDescription = context.getString(
                        R.string.CPSC_FLASH_DIALOG_OFF);
                break;
            case ON:
                fullDescription = context.getString(
                        R.string.CPSC_FLASH_DIALOG_FILL);
                break;
            case AUTO:
                fullDescription = context.getString(
                        R.string.CPSC_FLASH_DIALOG_AUTO);
                break;
            case RED:
                fullDescription = context.getString(
                        R.string.CPSC_FLASH_DIALOG_RED_EYE);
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
     * Unknown types keep the flash-off icon as their default.
     */
    public int getImage() {
        int resImgId = R.drawable.phone_icon_flash_off;
        switch (mType) {
            case OFF:
                resImgId = R.drawable.phone_icon_flash_off;
                break;
            case ON:
                resImgId = R.drawable.phone_icon_flash_fill;
                break;
            case AUTO:
                resImgId = R.drawable.phone_icon_flash_auto;
                break;
            case RED:
                resImgId = R.drawable.phone_icon_flash_redeye;
                break;
            default:
                break;
        }
        return resImgId;
    }
    /**
     * The strings are the flash mode values used by the Parameters class of
     * android.hardware.Camera. An unknown type yields "on", so such an item is highlighted
     * whenever the flash mode is "on", alongside the ON item.
     */
    public String getTxtType() {
        String txtType = "on";
        switch (mType) {
            case OFF:
                txtType = "off";
                break;
            case ON:
                txtType = "on";
                break;
            case AUTO:
                txtType = "auto";
                break;
            case RED:
                txtType = "red-eye";
                break;
            default:
                break;
        }
        return txtType;
    }
}
