/*
 * A fragment that inflates the loading layout and takes its camera manager and state from the
 * caller. Clicks are ignored, and creation only adds a debug log to the base setup.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.os.Bundle;
import android.view.View;

import com.elnovel.common.State;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

public class LoadingFragment extends BaseFragment {

    private static final String LOG_TAG = LoadingFragment.class.getSimpleName();

    /**
     * Unlike IdleFragment's factory, this one never returns null. A null manager is stored as
     * given, and BaseFragment's onStart then calls the activity's onBackPressed.
     */
    public static BaseFragment getNewInstance(final CameraManager cameraManager, final State state) {
        BaseFragment loadingFragment = new LoadingFragment();

        loadingFragment.setCameraManager(cameraManager);
        loadingFragment.setState(state);

        return loadingFragment;
    }

    /**
     * Creates a new instance of this fragment.
     */
    public LoadingFragment() {
        super(R.layout.activity_loading);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(LOG_TAG, "onActivityCreated()");

    }

    @Override
    public void onFilterClick(final View view) { }

}
