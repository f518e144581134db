package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.elnovel.common.settings.Settings;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.view.ListViewMenu;
import com.velnenor.extras.liveware.extension.camera.adapter.SimpleSettingsAdapter;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;

/**
 * This class handles the Settings menu for the application.
 */
public class CameraSettingsDialog extends ListViewMenu implements
        RotatableDialogBuilder {
    /** The current settings adapter that is shown. */
    private SimpleSettingsAdapter mAdapter;
    /** The dialog of this builder. */
    private RotatableDialogInterface mDialog;

    /**
     * Creates a standard dialog with only one section
     * @param activity The activity to create the dialog in
     * @param cameraManager The camera manager used for setting values
     * @param settings The settings to show
     * @param orientation The orientation to perform the dialog in
     */
    public CameraSettingsDialog(Activity activity, CameraManager cameraManager,
            BaseSettings<?> settings, ActivityOrientationEventListener.LayoutOrientation orientation) {
        super(cameraManager);

        mAdapter = new SimpleSettingsAdapter(settings);
        // No separate listener is passed. Selection is handled in the onItemClick override below.
        setAdapterAndOnItemClickListener(mAdapter, null);

        setNotifications(mAdapter.getNotifications());
        setTitle(mAdapter.getTitle());

        final RotatableDialog.DialogBuilder dialogBuilder = new RotatableDialog.DialogBuilder(activity);
        dialogBuilder.setCancelable(RotatableDialog.Cancelable.TRUE, RotatableDialog.Cancelable.TRUE);
        dialogBuilder.setOrientation(orientation);
        dialogBuilder.setViewAsScrollable(this);
        mDialog = dialogBuilder.createRotatableDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RotatableDialogInterface getRotatableDialog() {
        return mDialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The superclass handling runs first, then the tagged Settings is selected, then the
        // dialog closes. This dialog has a single level, so every click closes it, even on a row
        // without a Settings tag.
        super.onItemClick(adapterView, view, position, id);
        Object tag = view.getTag();
        if (tag != null && tag instanceof Settings) {
            Settings settings = (Settings)tag;
            settings.select();
        }

        // mDialog is assigned at the end of the constructor, before the dialog can be shown and
        // clicked.
        mDialog.dismiss();
    }
}
