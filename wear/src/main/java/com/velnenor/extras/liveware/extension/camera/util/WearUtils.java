/*
 * Fills in the Wear display name and icon resources for flash and self-timer settings by matching
 * their mode or type strings.
 */
package com.velnenor.extras.liveware.extension.camera.util;

import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;
import com.velnenor.extras.liveware.extension.camera.R;

/**
 * Utilities for Wear.
 */
public final class WearUtils {
    /**
     * Private so this static-only helper class is never instantiated.
     */
    private WearUtils() {

    }

    /**
     * Sets the {@link Flash} name and icon.
     *
     * @param input the flash.
     */
    public static final void setResouces(Flash input) {
        // Calling equals on the literal tolerates a null mode, which falls through every branch.
        // Any mode other than the four listed leaves the name and icon unchanged, but input itself
        // must be non-null.
        if ("auto".equals(input.getMode())) {
            input.setNameAndroiWear(R.string.SCW_FLASH_AUTO);
            input.setResource(R.drawable.brooks_flash_auto_icon);
        } else if ("off".equals(input.getMode())) {
            input.setNameAndroiWear(R.string.SCW_FLASH_OFF);
            input.setResource(R.drawable.brooks_flash_off_icon);
        } else if ("on".equals(input.getMode())) {
            input.setNameAndroiWear(R.string.SCW_FLASH_ON);
            input.setResource(R.drawable.brooks_flash_fill_icon);
        } else if ("red-eye".equals(input.getMode())) {
            input.setNameAndroiWear(R.string.SCW_FLASH_RED);
            input.setResource(R.drawable.brooks_flash_red_eye_icon);
        }
    }

    /**
     * Sets the {@link Selftimer} name and icon.
     *
     * @param input the selftimer.
     */
    public static final void setResouces(Selftimer input) {
        // Follows the same scheme as the flash overload: the type string must match exactly, case
        // included, and unknown or null types leave the timer untouched. For example,
        // "SELFTIME_5_SECONDS" gets the five-second name and timer icon.
        if ("SELFTIME_2_SECONDS".equals(input.getType())) {
            input.setNameAndroiWear(R.string.SCW_SELFTIMER_2_SEC);
            input.setResource(R.drawable.brooks_timer_2_icon);
        } else if ("SELFTIME_5_SECONDS".equals(input.getType())) {
            input.setNameAndroiWear(R.string.SCW_SELFTIMER_5_SEC);
            input.setResource(R.drawable.brooks_timer_5_icon);
        } else if ("SELFTIME_OFF".equals(input.getType())) {
            input.setNameAndroiWear(R.string.SCW_SELFTIMER_OFF);
            input.setResource(R.drawable.brooks_timer_off_icon);
        }
    }
}
