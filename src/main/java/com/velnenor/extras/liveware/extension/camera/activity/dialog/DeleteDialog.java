package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.receiver.PreviewReceiver;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * Handles the dialog shown when trying to delete a photo
 */
public class DeleteDialog  implements RotatableDialogBuilder {
    /** The dialog */
    private RotatableDialogInterface mDialog;

    /**
     * Creates the dialog
     * @param activity The current activity used for inflating stuff
     * @param previewImageFile The full preview image filename
     * @param orientation The orientation to perform the dialog in
     */
    public DeleteDialog(final Activity activity, String previewImageFile,
            ActivityOrientationEventListener.LayoutOrientation orientation) {

        /** The view dialog will show */
        View view = View.inflate(activity, R.layout.activity_dialog_user_confirmation, null);

        // The confirmation text view doubles as the title: it holds the delete question in the
        // accent colour.
        TextView title = (TextView)view.findViewById(R.id.activity_dialog_user_confirmation_text);
        title.setText(R.string.CPSC_DIALOG_DELETE_FILE);
        title.setTextColor(ElnoVelUtils.getAccentColor());

        /** Button for approving */
        Button buttonOk = (Button)view.findViewById(R.id.activity_dialog_user_confirmation_button_ok);
        /** Button for disapproving */
        Button buttonCancel = (Button)view.findViewById(R.id.activity_dialog_user_confirmation_button_cancel);
        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the broadcast is sent. mDialog is set at the end
                // of the constructor, before any click can arrive.
                mDialog.dismiss();
                // Confirming only sends the broadcast with true. This class does not touch the
                // file itself.
                PreviewReceiver.sendBroadcast(true);
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses, with no broadcast, so nothing is deleted.
                mDialog.dismiss();
            }
        });

        final RotatableDialog.DialogBuilder dialogBuilder = new RotatableDialog.DialogBuilder(activity);
        dialogBuilder.setCancelable(RotatableDialog.Cancelable.TRUE, RotatableDialog.Cancelable.TRUE);
        dialogBuilder.setOrientation(orientation);
        dialogBuilder.setViewAsScrollable(view);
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
