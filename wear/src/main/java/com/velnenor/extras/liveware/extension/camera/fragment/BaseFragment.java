/*
 * Shared base for the camera screens. It lets only one click through at a time and reports touches
 * on the fragment's view to WearApp.notifyInteraction. Between onStart and onStop it is registered
 * with the translator, so subclasses can override the empty OnEventListener callbacks to receive
 * frames, settings, app state, close requests and camera events. Click handling goes in
 * onFilterClick, because onClick is final.
 */
package com.velnenor.extras.liveware.extension.camera.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestClose;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnEventListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnFilterClickListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class BaseFragment<T> extends Fragment implements View.OnClickListener,
        OnFilterClickListener, Runnable, OnEventListener {
    /**
     * Milliseconds during which further clicks are ignored after one is accepted.
     */
    private static final int UI_INPUT_DELAY = 300;

    private AtomicBoolean mClickable;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClickable = new AtomicBoolean(true);
        mHandler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // detect user is touching this fragment
        getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WearApp.notifyInteraction();
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * getAndSet flips mClickable to false, the subclass handler runs, and run() re-enables clicks
     * 300 ms later. For example, taps at 0 ms and 200 ms trigger one onFilterClick, and a tap at
     * about 350 ms triggers another.
     */
    @Override
    public final void onClick(View v) {
        if (mClickable.getAndSet(false)) {
            onFilterClick(v);
            mHandler.postDelayed(this, UI_INPUT_DELAY);
        }
    }

    @Override
    public void onFilterClick(View v) {
    }

    @Override
    public final void run() {
        mClickable.set(true);
    }

    public Class<?> getClassType() {
        return getClass();
    }

    /**
     * Registering here and unregistering in onStop means events reach the fragment only while it
     * is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        WearApp.getTranslator().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        WearApp.getTranslator().unregister(this);
    }

    @Override
    public void onFrameReceive(DataFrame data) {
    }

    @Override
    public void onSettingsReceive(DataSettings data) {
    }

    @Override
    public void onAppStateReceive(DataAppState data) {
    }

    @Override
    public void onCloseRequest(RequestClose data) {
    }

    @Override
    public void onCameraEvent(NotifyCameraEvent data) {
    }
}
