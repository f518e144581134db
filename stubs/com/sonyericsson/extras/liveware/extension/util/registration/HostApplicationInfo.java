/*
 * Stand-in for the Sony SmartExtension utils library's host application record (not served by
 * any registry): a host app on the phone with the control API level it speaks and its accessories.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import java.util.List;

/**
 * A host app and its accessories, as its last registration request described them.
 */
public class HostApplicationInfo {

    private final String mPackageName;
    private final int mControlApiVersion;
    private final List<DeviceInfo> mDevices;

    public HostApplicationInfo(final String packageName, final int controlApiVersion,
            final List<DeviceInfo> devices) {
        mPackageName = packageName;
        mControlApiVersion = controlApiVersion;
        mDevices = devices;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getControlApiVersion() {
        return mControlApiVersion;
    }

    public List<DeviceInfo> getDevices() {
        return mDevices;
    }
}
