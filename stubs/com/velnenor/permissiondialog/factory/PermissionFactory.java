// Stand-in for the permission dialog library's permission factory (the library is not served by
// any registry).
package com.velnenor.permissiondialog.factory;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velnenor.permissiondialog.model.Permission;

/**
 * Makes {@link Permission}s labelled as the platform describes them.
 */
public class PermissionFactory {

    private final Context mContext;

    /**
     * @param context Context used to read the permissions' labels.
     */
    public PermissionFactory(Context context) {
        mContext = context;
    }

    /**
     * @param names The permissions' names.
     * @return One {@link Permission} per name, labelled by the platform, else by the name's last
     *         part.
     */
    public Permission[] makePermissionArray(String... names) {
        PackageManager pm = mContext.getPackageManager();
        Permission[] permissions = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            CharSequence label;
            try {
                label = pm.getPermissionInfo(names[i], 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                label = names[i].substring(names[i].lastIndexOf('.') + 1);
            }
            permissions[i] = new Permission(names[i], label.toString());
        }
        return permissions;
    }
}
