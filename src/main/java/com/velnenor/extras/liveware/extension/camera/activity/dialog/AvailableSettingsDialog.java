package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elnovel.common.settings.Settings;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.view.ListViewMenu;
import com.velnenor.extras.liveware.extension.camera.adapter.ItemSubItemSettingsAdapter;
import com.velnenor.extras.liveware.extension.camera.adapter.SimpleSettingsAdapter;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;

/**
 * This class handles the Settings menu for the application.
 */
public class AvailableSettingsDialog extends ListViewMenu implements
        RotatableDialogBuilder, DialogInterface.OnKeyListener {
    /** Manager used for setting values. */
    private CameraManager mCameraManager;
    /** The current settings adapter that is shown. */
    private SimpleSettingsAdapter mSettingsAdapter;
    /** Root adapter. */
    private ItemSubItemSettingsAdapter mRootAdapter;
    /** Click listener for the root adapter. */
    private AdapterView.OnItemClickListener mRootClickListener = new AdapterView.OnItemClickListener() {
        // Root click: the chosen setting's values open in a new adapter that replaces any earlier
        // one. mSettingsAdapter therefore only ever holds the sub-level currently on screen.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            BaseSettings<?> value = mRootAdapter.getSettings(position);
            mSettingsAdapter = new SimpleSettingsAdapter(value);
            setAdapterAndOnItemClickListener(mSettingsAdapter, mSettingsClickListener);
            setNotifications(mSettingsAdapter.getNotifications());
            setTitle(mSettingsAdapter.getTitle());
        }
    };
    /** Click listener for the settings adapter. */
    private AdapterView.OnItemClickListener mSettingsClickListener = new AdapterView.OnItemClickListener() {
        // Value click: the choice is applied only if the row's tag is a Settings. Any click on
        // this level, tagged or not, returns to the root list.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Object tag = view.getTag();
            if (tag != null && tag instanceof Settings) {
                Settings settings = (Settings)tag;
                settings.select();
            }

            // The listener, notifications and title are swapped together so the header always
            // matches the list shown.
            setAdapterAndOnItemClickListener(mRootAdapter, mRootClickListener);
            setNotifications(mRootAdapter.getNotifications());
            setTitle(mRootAdapter.getTitle());
        }
    };
    /** The dialog of this builder. */
    private RotatableDialogInterface mDialog;

    /**
     * Creates a standard dialog for choosing item subItem.
     * @param activity The activity to create the dialog in
     * @param cameraManager The camera manager used for setting values
     * @param orientation The orientation to perform the dialog in
     */
    public AvailableSettingsDialog(Activity activity, CameraManager cameraManager,
            ActivityOrientationEventListener.LayoutOrientation orientation) {
        super(cameraManager);

        mCameraManager = cameraManager;

        // The root list must be installed before the builder runs, because setViewAsScrollable
        // takes this menu view.
        mRootAdapter = new ItemSubItemSettingsAdapter(mCameraManager);
        setAdapterAndOnItemClickListener(mRootAdapter, mRootClickListener);

        setNotifications(mRootAdapter.getNotifications());
        setTitle(mRootAdapter.getTitle());

        final RotatableDialog.DialogBuilder dialogBuilder = new RotatableDialog.DialogBuilder(activity);
        dialogBuilder.setCancelable(RotatableDialog.Cancelable.TRUE, RotatableDialog.Cancelable.TRUE);
        dialogBuilder.setOrientation(orientation);
        dialogBuilder.setViewAsScrollable(this);
        mDialog = dialogBuilder.createRotatableDialog();
        // Set on the created dialog: the dialog's constructor replaces a listener set before.
        mDialog.setOnKeyListener(this);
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
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back, whatever its action, on a sub-level goes back to the root and is consumed. Other
        // keys, and Back at the root or with no adapter, return false so the dialog's default key
        // handling applies.
        boolean consumed = false;
        BaseAdapter currentAdapter = getAdapter();
        // The root level is recognised only by its adapter type. Any other adapter counts as a
        // sub-level.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentAdapter != null
                && !(currentAdapter instanceof ItemSubItemSettingsAdapter)) {
            setAdapterAndOnItemClickListener(mRootAdapter, mRootClickListener);
            setNotifications(mRootAdapter.getNotifications());
            setTitle(mRootAdapter.getTitle());
            consumed = true;
        }
        return consumed;
    }
}
