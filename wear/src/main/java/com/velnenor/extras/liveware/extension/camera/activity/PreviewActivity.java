/*
 * Shows one captured frame, passed as a serialized DataFrame extra, in a single PreviewFragment
 * page of the camera grid. The frame is posted to the viewfinder on each onStart. Every pause,
 * including the one that follows finish, sends a preview-close message telling the phone whether
 * to delete the frame, then finishes.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.RequestPreviewClose;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.adapter.SingleLineGridAdapter;
import com.velnenor.extras.liveware.extension.camera.fragment.PreviewFragment;
import com.velnenor.extras.liveware.extension.camera.listener.OnPreviewCloseListener;

import java.util.Arrays;
import java.util.List;

public class PreviewActivity extends CameraGridActivity
        implements OnPreviewCloseListener {
    public static final String EXTRA_DATA_FRAME = "EXTRA_DATA_FRAME";
    /**
     * Stays false unless onPreviewClose sets it, so leaving the screen any other way closes
     * without deleting.
     */
    private boolean mDelete;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<Fragment> list = Arrays.asList(PreviewFragment.getNewInstance(this));
        setAdapter(new SingleLineGridAdapter(getFragmentManager(), list));
    }

    @Override
    protected void onStart() {
        super.onStart();

        DataFrame frame = (DataFrame) getIntent().getSerializableExtra(EXTRA_DATA_FRAME);
        // A missing extra gives null, which postDataFrame only logs.
        postDataFrame(frame);
    }

    @Override
    public void onPreviewClose(boolean delete) {
        mDelete = delete;

        // The delete flag is stored first because finishing leads to onPause, which sends it in
        // the close request.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any pause ends the preview, not only an explicit close.
        closePreview();
    }

    private void closePreview() {
        if (WearApp.getClient() != null) {
            RequestPreviewClose stopPreview = new RequestPreviewClose();
            stopPreview.setDelete(mDelete);
            stopPreview.asMessage(WearApp.getClient(), Path.REQUEST_PREVIEW);
        }

        finish();
    }
}
