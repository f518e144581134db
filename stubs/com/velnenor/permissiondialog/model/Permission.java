// Stand-in for the permission dialog library's permission model (the library is not served by
// any registry).
package com.velnenor.permissiondialog.model;

import java.io.Serializable;

/**
 * A platform permission with the label that the user sees.
 */
public class Permission implements Serializable {

    private final String mName;

    private final String mLabel;

    /**
     * @param name The permission's name, such as android.permission.CAMERA.
     * @param label The text shown for it.
     */
    public Permission(String name, String label) {
        mName = name;
        mLabel = label;
    }

    /**
     * @return The permission's name.
     */
    public String getName() {
        return mName;
    }

    /**
     * @return The text shown for it.
     */
    public String getLabel() {
        return mLabel;
    }
}
