// Stand-in for the permission dialog library's support-fragment dialog (the library is not served
// by any registry). Its views are built in code with plain text labels, so it needs no resources.
package com.velnenor.permissiondialog.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velnenor.permissiondialog.model.Permission;

/**
 * Lists the permissions to be asked, with a button to go on and one to cancel, and tells the
 * {@link SimpleInteractionListener} which one the user chose.
 */
public class CompatPermissionDialog extends DialogFragment implements PermissionDialog,
        DialogInterface.OnClickListener {

    private static final String ARG_TYPE = "type";

    private static final String ARG_PERMISSIONS = "permissions";

    private SimpleInteractionListener mListener;

    /**
     * @param type What the dialog offers.
     * @param listener Gets the user's choice.
     * @param permissions The permissions to show.
     * @return A new dialog, to be shown.
     */
    public static CompatPermissionDialog newInstance(Type type, SimpleInteractionListener listener,
            Permission... permissions) {
        CompatPermissionDialog dialog = new CompatPermissionDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putSerializable(ARG_PERMISSIONS, permissions);
        dialog.setArguments(args);
        dialog.mListener = listener;
        return dialog;
    }

    /**
     * @param listener Gets the user's choice from now on.
     */
    public void setInteractionListener(SimpleInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean ask = getArguments().getSerializable(ARG_TYPE) == Type.ASK_PERMISSION;
        StringBuilder text = new StringBuilder();
        for (Permission permission : getPermissions()) {
            text.append(permission.getLabel()).append('\n');
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(ask ? "The app needs these permissions"
                        : "Refused permissions can be granted in the app's settings")
                .setMessage(text.toString().trim())
                .setPositiveButton(ask ? "Continue" : "Settings", this)
                .setNegativeButton("Cancel", this)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            onCancel(dialog);
        } else if (mListener != null) {
            Permission[] permissions = getPermissions();
            String[] names = new String[permissions.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = permissions[i].getName();
            }
            if (getArguments().getSerializable(ARG_TYPE) == Type.ASK_PERMISSION) {
                mListener.onPermissionOkClicked(names);
            } else {
                mListener.onContinueToAppInfo(names);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            mListener.onCancelled();
        }
    }

    private Permission[] getPermissions() {
        return (Permission[])getArguments().getSerializable(ARG_PERMISSIONS);
    }
}
