package com.velnenor.extras.liveware.extension.camera.liveware.eugene;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velnenor.smartwear.swr30.Control;

/**
 * This class provides access to the common control functionality Takes care of swapping in and out
 * the different controls.
 */
public abstract class ControlManaged extends Control {

    /**
     * Constant INVALID_ID set to -1.
     */
    protected static final int INVALID_ID = -1;

    /**
     * A handler of the main thread.
     */
    protected final Handler mHandler;

    /**
     * The control manager.
     */
    protected final ControlManager mControlManager;

    /**
     * The current layout visible to the user.
     */
    private View mLayout;

    /**
     * A root layout which will be positioned and rendered to the SWR30.
     */
    private FrameLayout mRootLayout;

    /**
     * A relative layout which will hold the current view in the center of the rootLayout.
     */
    private ViewGroup mLayoutHolder;

    /**
     * A flag indicating whether or not the padService is in portrait orientation.
     */
    private boolean mIsPortrait;

    /**
     * The intent for this control.
     */
    private final Intent mIntent;

    /**
     * Creates an instance of the control.
     * 
     * @param context the context
     * @param controlInstanceId the unique ID for this control
     * @param messenger the messenger
     * @param controlManager the manager handling this control
     * @param intent the intent for this control
     */
    public ControlManaged(final Context context, final String controlInstanceId,
            final Messenger messenger, final ControlManager controlManager, Intent intent) {
        // This parameter order has to match the constructor that ControlManager.createControl
        // looks up by reflection. If it changes, the control can no longer be created from an
        // intent.
        super(context, controlInstanceId, messenger);
        mIntent = intent;
        mControlManager = controlManager;
        // The handler is bound to the main looper, whichever thread builds the control.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * @return The intent for this control
     */
    public Intent getIntent() {
        // ControlManager reads this intent to record the previous control and to compare class
        // names before it swaps controls.
        return mIntent;
    }

    public void handleBroadcast(Intent intent) {
    }

    /**
     * Sends the current layout to the connected padService.
     */
    protected void sendLayout() {
        // Nothing is sent until setContentView has been called at least once.
        if (mLayout != null) {
            final Bitmap screenBitmap = renderView(mLayout, mIsPortrait);
            showImage(screenBitmap);
        }
    }

    /**
     * Sets the content view to the view associated with the given layout id.
     * 
     * @param layoutId
     * @param isPortrait
     */
    protected void setContentView(final int layoutId, final boolean isPortrait) {
        // Portrait uses the short side as width and the long side as height. For example, a 36 by
        // 128 display gives 36x128 in portrait and 128x36 in landscape.
        mIsPortrait = isPortrait;

        final int width = isPortrait ? mControlManager.getDisplayShortest() : mControlManager
                .getDisplayLongest();

        final int height = isPortrait ? mControlManager.getDisplayLongest() : mControlManager
                .getDisplayShortest();

        // Each call builds a new root and holder, so views from an earlier call are dropped along
        // with their state.
        mRootLayout = new FrameLayout(getContext());
        mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // OR-ing EXACTLY with the size packs the mode into the top bits of the measure spec. This
        // holds only while the size fits in the size bits.
        mRootLayout.measure(View.MeasureSpec.EXACTLY | width, View.MeasureSpec.EXACTLY | height);
        mRootLayout.layout(0, 0, width, height);

        mLayoutHolder = new RelativeLayout(mRootLayout.getContext());
        mLayoutHolder.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Because a root is given, inflate attaches the views to the holder and returns the
        // holder. mLayout is therefore the holder, not the inflated top view.
        mLayout = LayoutInflater.from(getContext()).inflate(layoutId, mLayoutHolder);
        mLayout.measure(View.MeasureSpec.EXACTLY | width, View.MeasureSpec.EXACTLY | height);
        mLayout.layout(0, 0, width, height);

        mRootLayout.addView(mLayoutHolder);
    }

    /**
     * Finds the view with id.
     * 
     * @param id the id
     * @return the view
     */
    public View findViewById(final int id) {
        // Returns null when no content view has been set yet or when the id is not found.
        View view = null;
        if (mLayout != null) {
            view = mLayout.findViewById(id);
        }
        return view;
    }

}
