package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.elnovel.common.util.BitmapUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.receiver.PreviewReceiver;
import com.velnenor.extras.liveware.extension.camera.util.ManufacturerUtils;

/**
 * Control for the preview screen.
 */
public class NewmanPreview extends ControlExtensionManaged {

    /**
     * The bundle extra for the preview file path.
     */
    public static final String EXTRA_PREVIEW_FILE_PATH = "EXTRA_PREVIEW_FILE_PATH";

    /**
     * The backward button control.
     */
    private WatchImageView mBackButton;

    /**
     * The delete button control.
     */
    private WatchImageView mDeleteButton;

    /**
     * The file path.
     */
    private String mFilePath;

    /**
     * Newman smartwatch control for smart camera. Only handles the preview mode.
     * 
     * @param hostAppPackageName Package name of host application.
     * @param controlManager the manager for the smartwatch
     * @param intent the parent intent.
     */
    public NewmanPreview(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlManager, Intent intent) {
        super(hostAppPackageName, controlManager, intent);
        setContentView(R.layout.newman_preview);

        // load the picture
        mFilePath = getIntent().getStringExtra(EXTRA_PREVIEW_FILE_PATH);
        // Defaults to 0 when the extra is absent.
        int rotation = getIntent().getIntExtra("EXTRA_PREVIEW_ROTATION", 0);
        CameraManager manager = CameraApp.getManager();
        // With no path or no manager, no background is set and the layout's default shows.
        if (mFilePath != null && manager != null) {
            // Decoded down toward the watch display size rather than at full resolution. The last
            // argument is passed as given.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(mFilePath,
                    mControlManager.getDisplayWidth(), mControlManager.getDisplayWidth(), 4);
            if (bitmap != null) {
                // Corrected for rotation and camera facing. If decoding fails, the app icon is
                // shown instead.
                setBackground(ManufacturerUtils.fixSmartWatchPreview(bitmap, rotation, manager.getCameraFacing(), mFilePath));
            } else {
                setBackground(R.drawable.app_icon);
            }
        }

        // hookup the back button
        mBackButton = (WatchImageView) findViewById(R.id.newman_preview_back);
        mBackButton.setOnClickListener(this);

        // hookup the delete button
        mDeleteButton = (WatchImageView) findViewById(R.id.newman_preview_delete);
        mDeleteButton.setOnClickListener(this);
    }

    @Override
    public void onFilterClick(View v) {
        switch (v.getId()) {
            // Back sends false and delete sends true. This screen does not close itself; it only
            // broadcasts the choice.
            case R.id.newman_preview_back:
                // send leave
                PreviewReceiver.sendBroadcast(false);
                break;
            case R.id.newman_preview_delete:
                // send delete
                PreviewReceiver.sendBroadcast(true);
                break;
            default:
            // do nothing
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout is resent on every resume.
        sendLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewChange() {
        sendLayout();
    }

}
