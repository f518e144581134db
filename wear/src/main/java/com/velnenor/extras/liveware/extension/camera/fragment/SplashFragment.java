package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.RequestAppState;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.WearError;

/**
 * The splash screen fragment to show when the application
 * is launched on the Wear.
 */
public class SplashFragment extends BaseFragment<SplashFragment> {

    /**
     * The delay between two consecutive getAppState requests.
     */
    private static final long REQUEST_APP_STATE_DELAY = 500;

    /**
     * Created in onCreate, so it exists before onResume posts to it; the polling task and the
     * timeout both run on it.
     */
    private Handler mHandler;

    /**
     * Get a new instance of the fragment.
     *
     * @return A fragment instance.
     */
    public static Fragment getNewInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(WearApp.Layout.SPLASH.get(), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    /**
     * The getAppState request task.
     */
    public Runnable mTask = new Runnable() {

        @Override
        public void run() {
            if (WearApp.getClient() != null) {
                RequestAppState request
                        = new RequestAppState();
                request.asMessage(WearApp.getClient(), Path.REQUEST_APP_STATE);
            }
            // Reschedules itself even when no client is available yet, so polling every 500 ms
            // keeps going until onPause clears the handler.
            mHandler.postDelayed(this, REQUEST_APP_STATE_DELAY);
        }
    };

    /**
     * Post the timer runnable onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first request goes out at once; later ones follow at REQUEST_APP_STATE_DELAY
        // intervals.
        mHandler.post(mTask);

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // generic error message after 10 seconds.
                WearError.GENERIC_CONNECTION.NotifyUI(getActivity());
            }
        }, 10000);
    }

    /**
     * Remove all callbacks onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback, including the polling task and the
        // 10-second error timeout.
        mHandler.removeCallbacksAndMessages(null);
    }
}
