/*
 * Base screen that hosts a WatchCameraFragment viewfinder over a GridViewPager of pages and relays
 * frame traffic between that fragment and the phone. The viewfinder asks for frames through
 * onRequest, which forwards them as RequestFrame messages on the client given to
 * setGoogleApiClient. Replies come back through postDataFrame, which passes their asset and id to
 * the fragment as a FrameResponse. Subclasses supply pages with setAdapter and find them by type
 * with getFragment. The window insets listener records the screen shape in WearApp for layout
 * choice.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.AnimationUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.WatchCameraFragment;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.elnovel.common.util.Cast;
import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.adapter.SingleLineGridAdapter;
import com.velnenor.extras.liveware.extension.camera.fragment.BaseFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CameraGridActivity extends Activity
        implements WatchCameraFragment.OnFrameRequestListener {
    /**
     * Separate from the client kept in WearApp; onRequest sends nothing until a non-null client is
     * set here and connected.
     */
    private GoogleApiClient mClient;
    private GridViewPager mPager;
    private SingleLineGridAdapter mAdapter;
    private WatchCameraFragment mWatchCameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_root);

        View view = getWindow().getDecorView().findViewById(android.R.id.content);

        if (view != null) {
            // Fires when the window applies insets, so the shape flag in WearApp is only correct
            // from then on.
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    WearApp.setRound(insets.isRound());
                    return insets;
                }
            });
        }

        mPager = (GridViewPager) findViewById(R.id.gridviewpager);

        mWatchCameraFragment = new WatchCameraFragment();
        mWatchCameraFragment.setOnFrameRequestListener(this);
        getFragmentManager().beginTransaction().replace(R.id.viewfinder, mWatchCameraFragment)
                .commit();
    }

    public void setGoogleApiClient(GoogleApiClient client) {
        // A null client is only logged; any client set earlier stays in place.
        if (client != null) {
            mClient = client;
        } else {
            LogUtils.d(getClass().getSimpleName(), getNullLog(client, "GoogleApiClient==null"));
        }
    }

    public void postDataFrame(DataFrame data) {
        if (data != null) {
            // The id is copied with the asset so the fragment gets back the same id that went out
            // in the RequestFrame.
            WatchCameraFragment.FrameResponse response = new WatchCameraFragment.FrameResponse();
            response.setData(data.getAsset());
            response.setId(data.getId());

            if (mWatchCameraFragment != null) {
                mWatchCameraFragment.postResponse(response);
            }
        } else {
            String message = getNullLog(data, "DataFrame==null");
            message += getNullLog(mWatchCameraFragment, "mWatchCameraFragment==null");

            LogUtils.d(getClass().getSimpleName(), message);
        }
    }

    public void setAdapter(SingleLineGridAdapter adapter) {
        // The adapter is stored only when the pager was found, so getAdapter stays null if either
        // is missing.
        if (adapter != null && mPager != null) {
            mAdapter = adapter;
            mPager.setAdapter(adapter);
        } else {
            String message = getNullLog(adapter, "SingleLineGridAdapter==null");
            message += getNullLog(mPager, "SingleLineGridAdapter==null");
            LogUtils.d(getClass().getSimpleName(), message);
        }
    }

    public void request() {
        if (mWatchCameraFragment != null) {
            mWatchCameraFragment.request();
        } else {
            LogUtils.d(getClass().getSimpleName(), getNullLog(mWatchCameraFragment, "mWatchCameraFragment==null"));
        }
    }

    public void animateShutter() {
        if (mWatchCameraFragment != null) {
            mWatchCameraFragment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shutter_animation));
        } else {
            LogUtils.d(getClass().getSimpleName(), getNullLog(mWatchCameraFragment, "mWatchCameraFragment==null"));
        }
    }

    public SingleLineGridAdapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    public Map<Class<?>, Fragment> getFragmentMap() {
        Map<Class<?>, Fragment> data = new ConcurrentHashMap<>();

        if (mAdapter != null) {
            List<Fragment> list = mAdapter.getList();

            if (list != null) {
                for (Fragment fragment : list) {
                    Class<?> type = fragment.getClass();
                    BaseFragment<?> base = Cast.get(fragment, BaseFragment.class);
                    if (base != null) {
                        type = base.getClassType();
                    }
                    data.put(type, fragment);
                }
            }
        } else {
            LogUtils.d(getClass().getSimpleName(), getNullLog(mAdapter, "SingleLineGridAdapter==null"));
        }

        return data;
    }

    @SuppressWarnings("unchecked")
    public <T> T getFragment(Class<T> type) {
        return Cast.get(getFragmentMap().get(type), type);
    }

    // Returns the message followed by a space when the object is null, otherwise just a space
    private String getNullLog(Object object, String nullMessage) {
        return new StringBuilder().append(
                object != null ? ""
                        : nullMessage).append(" ").toString();
    }

    @Override
    public boolean onRequest(WatchCameraFragment.FrameRequest request) {
        boolean success = false;

        // Needs a connected client and a request; otherwise returns false and sends nothing.
        if (mClient != null && mClient.isConnected() && request != null) {
            // Width, height, id, sample size and JPEG compression are copied one to one into the
            // message.
            RequestFrame frame = new RequestFrame();
            frame.setWidth(request.getWidth());
            frame.setHeight(request.getHeight());
            frame.setId(request.getId());
            frame.setInSampleSize(request.getInSampleSize());
            frame.setJpgCompression(request.getJpgCompression());
            frame.asMessage(mClient, Path.REQUEST_FRAME);

            success = true;
        }

        return success;
    }
}
