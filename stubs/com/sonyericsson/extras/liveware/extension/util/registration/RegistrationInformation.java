/*
 * Stand-in for the Sony SmartExtension utils library's RegistrationInformation (not served by any
 * registry): what the extension tells a host when it registers (see ExtensionService).
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.ContentValues;

/**
 * The extension's answers to a host's registration request.
 */
public abstract class RegistrationInformation {

    /**
     * API level that marks an API as not used.
     */
    public static final int API_NOT_REQUIRED = 0;

    /**
     * @return the extension's name, icons, configuration activity and key, as host columns.
     */
    public abstract ContentValues getExtensionRegistrationConfiguration();

    public abstract int getRequiredControlApiVersion();

    public abstract int getTargetControlApiVersion();

    public abstract int getRequiredWidgetApiVersion();

    public abstract int getTargetWidgetApiVersion();

    public abstract int getRequiredSensorApiVersion();

    public abstract int getRequiredNotificationApiVersion();

    /**
     * @return true when the host shall hand the back key to the control.
     */
    public abstract boolean controlInterceptsBackButton();

    public abstract boolean isDisplaySizeSupported(int width, int height);

    public abstract boolean isControlDeviceSupported(DeviceInfo deviceInfo);
}
