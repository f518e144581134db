/*
 * Connects to the phone through a Play services client, shows a splash page, and replaces the
 * grid's pages each time the phone reports a new camera state. The translator calls this
 * activity's listener methods between the register in onCreate and the unregister in onDestroy.
 * The phone's state reports, frames, camera events and close requests all arrive through those
 * calls. mState keeps the last state whose pages were shown, so a repeated report keeps the
 * current screen.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.Google;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestClose;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.adapter.SingleLineGridAdapter;
import com.velnenor.extras.liveware.extension.camera.fragment.IdleFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.MessageFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.RecordFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.SettingsFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.SplashFragment;
import com.velnenor.extras.liveware.extension.camera.listener.OnEventListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnOpenActivityListener;

import java.util.Arrays;

/**
 * The watch program's start: connects to the phone, shows the splash until the phone tells its
 * state, then the pages of that state over the viewfinder.
 */
public class WearMainActivity extends CameraGridActivity
        implements OnEventListener, OnOpenActivityListener {
    /**
     * Connected in onCreate and disconnected in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private Google mGoogle;
    /**
     * Null until the first real state, so the first state other than UNKNOWN always switches away
     * from the splash.
     */
    private State mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client stays connected while the preview and the settings screens use it too
        mGoogle = new Google(this) {
            @Override
            public void onConnected(Bundle connectionHint) {
                // The client goes to WearApp and to the base class before request() is called, so
                // both hold it from the first exchange with the phone.
                WearApp.setClient(getClient());
                setGoogleApiClient(getClient());
                request();
            }
        }.connect();
        // The splash stays the only page until onAppStateReceive replaces the adapter.
        show(SplashFragment.getNewInstance());
        WearApp.getTranslator().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGoogle.disconnect();
        // Paired with the register in onCreate; without it the translator would keep calling a
        // destroyed activity.
        WearApp.getTranslator().unregister(this);
    }

    /**
     * Each call builds a new adapter, so the previous state's pages are replaced whole; the
     * argument order is the left-to-right page order.
     */
    private void show(Fragment... pages) {
        setAdapter(new SingleLineGridAdapter(getFragmentManager(), Arrays.asList(pages)));
    }

    /**
     * Shows the pages of each new state of the phone (UNKNOWN tells none yet); leaving the record
     * screen, its success animation plays first.
     */
    @Override
    public void onAppStateReceive(final DataAppState data) {
        final State state = data.getState();
        if (state != null && state != State.UNKNOWN && state != mState) {
            // Set before the delay, so a repeat of the same state during the record screen's
            // animation posts no second switch.
            mState = state;
            RecordFragment record = getFragment(RecordFragment.class);
            // With the record screen shown, the switch waits for its success animation;
            // WearMainActivityTest sees the idle page only after 600 ms. Otherwise the delay is 0.
            long delay = record != null ? record.startSuccessAnimation() : 0;
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state == State.IDLE) {
                        show(IdleFragment.getNewInstance(),
                                SettingsFragment.getNewInstance(WearMainActivity.this));
                    } else if (state == State.RECORDING) {
                        show(RecordFragment.getNewInstance());
                    } else if (state == State.PREVIEW) {
                        // PREVIEW keeps the current pages and opens PreviewActivity with the frame
                        // the state carried.
                        startActivity(new Intent(WearMainActivity.this, PreviewActivity.class)
                                .putExtra(PreviewActivity.EXTRA_DATA_FRAME, data.getAsset()));
                    } else {
                        // Every other state, such as LOCKED or PAUSE in the tests, gets a single
                        // message page for that state.
                        show(MessageFragment.getNewInstance(state));
                    }
                }
            }, delay);
        }
    }

    @Override
    public void onFrameReceive(DataFrame data) {
        postDataFrame(data);
    }

    @Override
    public void onSettingsReceive(DataSettings data) {
    }

    @Override
    public void onCloseRequest(RequestClose close) {
        // Finishing leads to onDestroy, which disconnects and unregisters.
        finish();
    }

    @Override
    public void onCameraEvent(NotifyCameraEvent event) {
        // Only the shutter is animated here; other camera events take no action in this class.
        if (event.getEvent() == NotifyCameraEvent.Event.SHUTTER) {
            animateShutter();
        }
    }

    @Override
    public void onOpenActivity(Intent intent) {
        // SettingsFragment is handed this activity as its listener and opens its screens through
        // this method.
        startActivity(intent);
    }
}
