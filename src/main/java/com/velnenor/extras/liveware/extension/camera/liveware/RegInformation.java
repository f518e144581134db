/*
 * Describes the extension to the host for registration: the configuration values (names, icons,
 * settings activity, key, package), the API levels it needs, and which devices it accepts. A
 * device is accepted if it registers tap action 0, 1 or 2. Otherwise it is accepted if one of its
 * displays passes the Costanza or Newman display check.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import android.content.ContentValues;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.DisplayInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.registration.TapInfo;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ExtensionPrefenceActivity;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.CostanzaParams;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.NewmanParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration information for the Extension.
 */

public class RegInformation extends RegistrationInformation {

    @Override
    public boolean controlInterceptsBackButton() {
        return true;
    }

    @Override
    public ContentValues getExtensionRegistrationConfiguration() {
        // The launcher_up URI is used for both the large icon and the 48 px icon, while
        // sw_launcher is used for the extension icon.
        String iconHostapp = ExtensionUtils.getUriString(CameraApp.getAppContext(), R.drawable.launcher_up);
        String iconExtension = ExtensionUtils.getUriString(CameraApp.getAppContext(), R.drawable.sw_launcher);
        ContentValues values = new ContentValues();
        values.put("configurationText", CameraApp.getAppContext().getString(R.string.app_name));
        values.put("name", CameraApp.getAppContext().getString(R.string.CPSC_APP_NAME));
        values.put("configurationActivity", ExtensionPrefenceActivity.class.getName());
        // This is the same key ExtService passes to its base constructor, so this registration is
        // tied to that service.
        values.put("extension_key", ExtService.EXTENSION_KEY);
        values.put("iconLargeUri", iconHostapp);
        values.put("extensionIconUri", iconExtension);
        values.put("extension48PxIconUri", iconHostapp);
        values.put("launchMode", 0);
        values.put("packageName", CameraApp.getAppContext().getPackageName());
        return values;
    }

    @Override
    public int getRequiredWidgetApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getTargetWidgetApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredControlApiVersion() {
        // Control API level 1 is required and level 3 is targeted. The widget, sensor and
        // notification APIs are not required.
        return 1;
    }

    @Override
    public int getTargetControlApiVersion() {
        return 3;
    }

    @Override
    public int getRequiredSensorApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public int getRequiredNotificationApiVersion() {
        return RegistrationInformation.API_NOT_REQUIRED;
    }

    @Override
    public boolean isDisplaySizeSupported(final int width, final int height) {


        boolean bCostanza = CostanzaParams.isDisplaySupported(width, height);
        boolean bNewman = NewmanParams.isDisplaySupported(width, height);
        // True when either display check accepts the size.
        return bNewman | bCostanza;
    }

    @Override
    public boolean isControlDeviceSupported(final DeviceInfo deviceInfo) {
        //Ellis case is considered by tap action registration
        boolean tapAction = false;
        List<Integer> tapActions = new ArrayList<Integer>();
        tapActions.add(0);
        tapActions.add(1);
        tapActions.add(2);


        for (TapInfo tap : deviceInfo.getTaps()) {
            // getTapAction is boxed to Integer for contains, which compares by value. ExtService
            // treats only tap action 0 as the Ellis path when picking a controller.
            if (tapActions.contains(tap.getTapAction())) {
                tapAction = true;
                break;
            }

        }
        if (tapAction) {
            return true;
        }

        // Reached only when no tap matched. For example, a device whose only tap action is outside
        // 0 to 2 and whose one display fails both checks returns false.
        for (DisplayInfo displayInfo : deviceInfo.getDisplays()) {
            if (isDisplaySizeSupported(displayInfo.getWidth(), displayInfo.getHeight())) {
                return true;
            }
        }

        return false;
    }
}
