package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.ErrorManager;

/**
 * This class handles the error dialogs.
 */
public class ErrorDialog implements
        RotatableDialogBuilder {

    /** The rotatable dialog. */
    private RotatableDialogInterface mDialog;

    /**
     * Creates a new error dialog with the message of the specified error code.
     * @param activity The activity this dialog is created from
     * @param orientation The orientation to perform the dialog in
     * @param errorCode The error code
     * @param cancelListener The cancel callback which will be invoked when the dialog is cancelled.
     */
    public ErrorDialog(Activity activity, ActivityOrientationEventListener.LayoutOrientation orientation,
            ErrorManager.ErrorCode errorCode, DialogInterface.OnCancelListener cancelListener) {

        // The alert builder supplies the standard title and message layout, so no custom view is
        // inflated.
        final RotatableDialog.AlertDialogBuilder dialogBuilder = new RotatableDialog.AlertDialogBuilder(activity);
        dialogBuilder.setTitle(R.string.CPSC_DIALOG_TITLE_ERROR);
        // The message text is taken from the error code.
        dialogBuilder.setMessage(errorCode.getMessage());
        dialogBuilder.setCancelable(RotatableDialog.Cancelable.TRUE, RotatableDialog.Cancelable.TRUE);
        dialogBuilder.setOrientation(orientation);
        // No buttons are added here. The listener runs when the dialog is cancelled.
        dialogBuilder.setOnCancelListener(cancelListener);
        mDialog = dialogBuilder.createRotatableDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RotatableDialogInterface getRotatableDialog() {
        return mDialog;
    }
}
