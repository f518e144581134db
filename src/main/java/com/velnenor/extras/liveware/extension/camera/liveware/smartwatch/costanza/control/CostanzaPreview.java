/*
 * Shows a captured photo on the watch with a delete button. The file path and capture rotation
 * come from the Intent extras. The photo is decoded at a size sampled to the watch display width
 * and passed through ManufacturerUtils for rotation and camera facing. A tap on delete sends a
 * PreviewReceiver broadcast with true, and back sends one with false.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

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

public class CostanzaPreview extends ControlExtensionManaged {

    /**
     * Read once in the constructor and never changed. A null value means no background is set.
     */
    private String mFilePath;

    /**
     * The only view given this control as its click listener.
     */
    private WatchImageView mDeleteButton;

    public CostanzaPreview(String hostAppPackageName, ControlExtensionManagerSmartWatch controlExtensionManager, Intent intent) {
        super(hostAppPackageName, controlExtensionManager, intent);
        setContentView(R.layout.costanza_preview);
        mFilePath = getIntent().getStringExtra("EXTRA_PREVIEW_FILE_PATH");
        int captureRotation = getIntent().getIntExtra("EXTRA_PREVIEW_ROTATION", 0);
        CameraManager manager = CameraApp.getManager();
        if (mFilePath != null && manager != null) {
            // The display width is passed for both the width and height bounds of the decode.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(mFilePath, mControlManager.getDisplayWidth(), mControlManager.getDisplayWidth(), 2);
            if (bitmap != null) {
                setBackground(ManufacturerUtils.fixSmartWatchPreview(bitmap, captureRotation, manager.getCameraFacing(), mFilePath));
            } else {
                // Used when the file exists as a path but cannot be decoded, so the screen still
                // shows an image.
                setBackground(R.drawable.app_icon);
            }
        }

        // The cast assumes the layout declares this id as a WatchImageView; any other view type
        // throws ClassCastException here.
        mDeleteButton = (WatchImageView) findViewById(R.id.costanza_delete_button);
        mDeleteButton.setOnClickListener(this);
    }

    @Override
    public void onFilterClick(View view) {
        if (view.getId() == R.id.costanza_delete_button) {
            PreviewReceiver.sendBroadcast(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Always returns true, so the back press is consumed here and the host does not handle it. The
     * broadcast with false is the only action taken.
     */
    @Override
    public boolean onBackPressed() {
        PreviewReceiver.sendBroadcast(false);
        return true;
    }
}
