// Stand-in for the permission dialog library's listener (the library is not served by any
// registry): what the user chose in the dialog.
package com.velnenor.permissiondialog.dialog;

/**
 * Gets the user's choice in a {@link CompatPermissionDialog}. Each method does nothing unless
 * overridden.
 */
public class SimpleInteractionListener {

    /**
     * The user agreed to be asked for the permissions.
     *
     * @param permissions The permissions shown.
     */
    public void onPermissionOkClicked(String... permissions) {
    }

    /**
     * The user chose to grant the refused permissions in the app's settings.
     *
     * @param permissions The permissions shown.
     */
    public void onContinueToAppInfo(String... permissions) {
    }

    /** The user cancelled the dialog. */
    public void onCancelled() {
    }
}
