// Stand-in for the permission dialog library's dialog type (the library is not served by any
// registry): the kinds of permission dialog.
package com.velnenor.permissiondialog.dialog;

/**
 * A dialog that shows the permissions which the app asks for.
 */
public interface PermissionDialog {

    /** What the dialog offers. */
    enum Type {
        /** Shows the permissions before the platform asks for them. */
        ASK_PERMISSION,
        /** Some permissions were refused: offers the app's settings page to grant them. */
        CONTINUE
    }
}
