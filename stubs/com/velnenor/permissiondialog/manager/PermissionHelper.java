// Stand-in for the permission dialog library's helper (the library is not served by any
// registry): checks and asks for permissions through the platform.
package com.velnenor.permissiondialog.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the app's runtime permissions and asks the platform for them.
 */
public class PermissionHelper {

    private final Context mContext;

    /**
     * @param context Context whose permissions are checked.
     */
    public PermissionHelper(Context context) {
        mContext = context;
    }

    /**
     * @return Whether the platform asks for permissions at run time (API 23 and above).
     */
    public static boolean isApi23OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @param permissions The permissions to check.
     * @return Whether all of them are granted.
     */
    public boolean isAllPermissionsGranted(String... permissions) {
        return getDeniedPermissions(permissions).length == 0;
    }

    /**
     * @param permissions The permissions to check.
     * @return Those of them that are not granted.
     */
    public String[] getDeniedPermissions(String... permissions) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }

    /**
     * Asks the platform for the permissions; the answer reaches the activity's
     * onRequestPermissionsResult.
     *
     * @param activity The asking activity.
     * @param requestCode The code handed back with the answer.
     * @param permissions The permissions to ask for.
     */
    public void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * @param packageName The app's package.
     * @return An intent that opens the app's page in the system settings.
     */
    public Intent createSettingAppInfoViewIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
    }
}
