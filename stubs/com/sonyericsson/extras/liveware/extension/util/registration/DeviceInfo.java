/*
 * Stand-in for the Sony SmartExtension utils library's DeviceInfo (not served by any registry):
 * an accessory of a host app, as the host describes it in its registration request.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An accessory with its screens and taps.
 */
public class DeviceInfo {

    private final List<DisplayInfo> mDisplays = new ArrayList<>();
    private final List<TapInfo> mTaps = new ArrayList<>();

    /**
     * @param device the host's description: "displays" int[] of width, height pairs and "taps"
     *        int[] of tap actions; either may be missing.
     */
    public DeviceInfo(final Bundle device) {
        final int[] displays = device.getIntArray("displays");
        for (int i = 0; displays != null && i + 1 < displays.length; i += 2) {
            mDisplays.add(new DisplayInfo(displays[i], displays[i + 1]));
        }
        final int[] taps = device.getIntArray("taps");
        for (int i = 0; taps != null && i < taps.length; i++) {
            mTaps.add(new TapInfo(taps[i]));
        }
    }

    public List<DisplayInfo> getDisplays() {
        return mDisplays;
    }

    public List<TapInfo> getTaps() {
        return mTaps;
    }
}
