package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.elnovel.common.util.LogUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnFilterClickListener;
import com.velnenor.extras.liveware.extension.camera.liveware.niigata.OnNiigataConnectionChangeListener;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchImageView;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchTextView;
import com.velnenor.extras.liveware.extension.camera.liveware.util.WatchViewManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A control managed by {@link ControlExtensionManagerSmartWatch}.
 */
public abstract class ControlExtensionManaged extends ControlExtension implements
        WatchViewManager.OnViewChangeListener, OnNiigataConnectionChangeListener,
        OnFilterClickListener, View.OnClickListener, Runnable {

    /**
     * Intent extra key for alert event.
     */
    public static final String EXTRA_ALERT_EVENT = "EXTRA_ALERT_EVENT";

    /**
     * Intent extra key for alert message.
     */
    public static final String EXTRA_ALERT_MESSAGE = "EXTRA_ALERT_MESSAGE";

    /**
     * Intent extra key for preview rotation.
     */
    public static final String EXTRA_PREVIEW_ROTATION = "EXTRA_PREVIEW_ROTATION";

    /**
     * Intent extra key for preview file path.
     */
    public static final String EXTRA_PREVIEW_FILE_PATH = "EXTRA_PREVIEW_FILE_PATH";

    /**
     * Event to inform that the device has been paused.
     */
    public static final int ALERT_EVENT_PAUSE = 1;

    /**
     * Event to inform that the device has been locked.
     */
    public static final int ALERT_EVENT_LOCKED = 2;

    /**
     * Intent extra to determine if this control shall be left out of the
     * history in the {@link ControlExtensionManagerSmartWatch}
     */
    public static final String EXTENSION_NO_HISTORY = "EXTENSION_NO_HISTORY";

    /**
     * Intent extra to determine if this control will override back key
     */
    public static final String EXTENSION_OVERRIDES_BACK = "EXTENSION_OVERRIDES_BACK";

    /**
     * Managed classes shall use this value to represent an invalid value
     */
    protected static final int INVALID_VALUE = -1;

    private static final String LOG_TAG = ControlExtensionManaged.class.getSimpleName();

    private ViewGroup mLayoutHolder;

    /**
     * The main (top level) View.
     */
    private FrameLayout mRootLayout;

    /**
     * The layout inflated from the given layout resource ID.
     */
    protected ViewGroup mLayout;

    /**
     * The background WatchImageView.
     */
    private WatchImageView mBackground;

    /**
     * Manager of all controls.
     */
    protected final ControlExtensionManagerSmartWatch mControlManager;

    private final Intent mIntent;

    /**
     * Used for posting delayed work on this control's looper.
     */
    protected final Handler mHandler;

    /**
     * Dispatches touch events to the watch views.
     */
    protected WatchViewManager mWatchViewManager;

    /**
     * Used to limit when clicking
     */
    private final AtomicBoolean mClickEnabled;

    /**
     * Keeps the name of the previous control
     */
    private String mPreviousControlName;

    /**
    * Used for timed update of the display
    */
    private Timer mFrameTimer;

    private LayoutInflater mInflater;

    /**
     * Constructor.
     *
     * @param hostAppPackageName package name of Host Application.
     * @param controlManager Manager of all controls
     * @param intent Intent used to start this control
     */
    public ControlExtensionManaged(final String hostAppPackageName,
            final ControlExtensionManagerSmartWatch controlManager,
            final Intent intent) {
        super(CameraApp.getAppContext(), hostAppPackageName);
        mIntent = intent;
        mIntent.putExtra(EXTENSION_NO_HISTORY, true);
        mControlManager = controlManager;
        // Uses the constructing thread's looper when it has one, else the main looper, so the
        // click re-enable posted by onClick runs on that looper.
        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() :
            Looper.getMainLooper();
        mHandler = new Handler(looper);
        mWatchViewManager = new WatchViewManager();
        mClickEnabled = new AtomicBoolean(true);
        mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Handle back pressed button. If this method is not overridden in the
     * class extending ControlExtensionManaged, the back key event is not
     * consumed and will be handled in the
     * ControlExtensionManagerSmartWatch#onBack() method.
     *
     * @return true if the back key event has been handled, otherwise false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Get the previous control name
     * @return Previous control name.
     */
    public String getPreviousControlName() {
        return mPreviousControlName;
    }

    /**
     * Set the previous control name
     * @param previousName Name of the previous control.
     */
    public void setPreviousControlName(final String previousName) {
        mPreviousControlName = previousName;
    }

    /**
     * Get the intent that was used to create this Control
     * @return Intent used to create this control
     */
    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Handle broadcasts from the system. Override this method
     * to get notified on broadcasts.
     *
     * @param intent broadcast to be handled.
     */
    public void handleBroadcast(final Intent intent) {
    }

    /**
     * Override to get notified on messages from the {@link Handler}.
     *
     * @param msg the Message object.
     */
    public void handleMessage(final Message msg) {
    }

    /**
     * Build the root layout with its background and inflate the given layout into it.
     *
     * @param layoutId layout id to inflate.
     */
    public void setContentView(final int layoutId) {

        // Every view below is sized to the manager's display size, so the drawn frame matches the
        // bitmap that sendLayout creates.
        final int displayWidth = mControlManager.getDisplayWidth();
        final int displayHeight = mControlManager.getDisplayHeight();
        final int defaultBackgroundResource = mControlManager.getBackgroundDefaultResource();
        mRootLayout = new FrameLayout(mContext);
        mRootLayout.setLayoutParams(new FrameLayout.LayoutParams(displayWidth, displayHeight));
        // EXACTLY is a mode bit, so OR-ing it with the size forms the measure spec. For example, a
        // width of 220 gives EXACTLY | 220, which is exact mode with 220 px.
        mRootLayout.measure(View.MeasureSpec.EXACTLY | displayWidth, View.MeasureSpec.EXACTLY | displayHeight);
        // The views are never attached to a window, so they are laid out by hand at the origin
        // before draw() can render them.
        mRootLayout.layout(0, 0, displayWidth, displayHeight);

        mBackground = new WatchImageView(mContext);
        mRootLayout.addView(mBackground);
        // Only positive resource ids are applied. The manager's default of -1 leaves the
        // background empty.
        if (defaultBackgroundResource > 0) {
            mBackground.setImageResource(defaultBackgroundResource);
        }
        mBackground.measure(View.MeasureSpec.EXACTLY | displayWidth,
                View.MeasureSpec.EXACTLY | displayHeight);
        mBackground.layout(0, 0, displayWidth, displayHeight);
        mLayoutHolder = new RelativeLayout(mRootLayout.getContext());
        mLayoutHolder.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, displayHeight));
        // Given a root, inflate() attaches the inflated views to mLayoutHolder and returns that
        // root, so mLayout is the holder RelativeLayout itself.
        mLayout = (ViewGroup) mInflater.inflate(layoutId, mLayoutHolder);
        mLayout.measure(View.MeasureSpec.EXACTLY | displayWidth,
                View.MeasureSpec.EXACTLY | displayHeight);
        mLayout.layout(0, 0, displayWidth, displayHeight);
        mRootLayout.addView(mLayoutHolder);

        // Colour 0 is fully transparent, so the background image stays visible beneath the
        // inflated layout.
        mLayoutHolder.setBackgroundColor(Color.TRANSPARENT);
        mRootLayout.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Add a View to the root layout
     *
     * @param child View to be added
     */
    protected void addView(final View child) {
        mRootLayout.addView(child);
    }

    /**
     * Add a View to the root layout with a specified LayoutParams
     *
     * @param child View to be added
     * @param layoutParams parameters for the child
     */
    protected void addView(final View child, final RelativeLayout.LayoutParams layoutParams) {
        mRootLayout.addView(child, layoutParams);
    }

    /**
     * Draw the root layout into a bitmap and send it to the host application.
     */
    protected void sendLayout() {
        // Does nothing before setContentView has built mRootLayout.
        if (mRootLayout != null) {
            try {
                final Bitmap b = Bitmap.createBitmap(mControlManager.getDisplayWidth(),
                        mControlManager.getDisplayHeight(),
                        mControlManager.getBitmapOptions().inPreferredConfig);
                final ByteArrayOutputStream compressStream =
                        new ByteArrayOutputStream(256);
                b.compress(Bitmap.CompressFormat.PNG, 100, compressStream);
                // The bitmap is created at the manager's display size and bitmap config, and the
                // whole view tree is drawn into it.
                b.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                final Canvas c = new Canvas(b);
                mRootLayout.draw(c);
                showBitmap(b);
            } catch (Exception e) {
                // On any failure the frame is dropped and only a warning is logged.
                LogUtils.w(LOG_TAG, "Could not send a new layout image", e);
            }
        }
    }

    /**
     * Set the background image <br/>
     *
     * This is the easiest way to show a background image. It scales the image to fill the full
     * screen.
     *
     * @param background Bitmap to use as background.
     * @return true if the background has been set, otherwise false.
     */
    public boolean setBackground(final Bitmap background) {
        boolean backgroundDefined = false;

        // A null bitmap returns false and leaves the current image unchanged. All three overloads
        // return false before setContentView.
        if (mBackground != null && background != null) {
            mBackground.setImageBitmap(background);
            backgroundDefined = true;
        }

        return backgroundDefined;
    }

    /**
     * Sets a drawable as the content of this background image.
     *
     * @param resourceId The resource identifier of the drawable.
     * @return true if the background has been set, otherwise false.
     */
    public boolean setBackground(final int resourceId) {
        boolean backgroundDefined = false;

        if (mBackground != null) {
            mBackground.setImageResource(resourceId);
            backgroundDefined = true;
        }

        return backgroundDefined;
    }

    /**
     * Set the background from a Drawable.
     *
     * @param drawable The Drawable to use as background, or null to remove the
     *        background
     * @return true if the background has been set, otherwise false.
     */
    public boolean setBackground(final Drawable drawable) {
        boolean backgroundDefined = false;

        if (mBackground != null) {
            // Unlike the Bitmap overload, a null drawable is passed on and clears the image.
            mBackground.setImageDrawable(drawable);
            backgroundDefined = true;
        }

        return backgroundDefined;
    }

    /**
     * Bind a timer for updating the viewfinder
     */
    protected void startTimerTask() {
        // Call stopTimerTask first. A second call replaces mFrameTimer, and the earlier timer
        // keeps running.
        mFrameTimer = new Timer();
        // onTimerTask runs on the Timer's own thread, not on mHandler's looper. The first tick
        // runs immediately, then one runs every getViewFinderUpdateRate() ms. Timer rejects a
        // period of zero or less.
        mFrameTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimerTask();
            }
        }, 0, mControlManager.getViewFinderUpdateRate());
    }

    /**
     * Stop the timer bound in startTimerTask()
     */
    protected void stopTimerTask() {
        // Does nothing when no timer is running, so it may be called repeatedly.
        if (mFrameTimer != null) {
            mFrameTimer.cancel();
            mFrameTimer.purge();
            mFrameTimer = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        stopTimerTask();
        super.finalize();
    }

    /**
     * Override this function in order to get the timer callback
     */
    protected void onTimerTask() {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTouch(final ControlTouchEvent event) {
        // The base control handles the event first, then it is dispatched to the registered watch
        // views.
        super.onTouch(event);
        mWatchViewManager.onTouchEvent(event);
    }

    @Override
    public void onViewChange() {
    }

    @Override
    public void onNiigataConnectionChange(boolean isConnected) {

    }

    @Override
    public final void onClick(View view) {
        // Avoid double-clicks
        if (mClickEnabled.get()) {
            // Clicks arriving within 300 ms of an accepted one are dropped. This object is itself
            // the Runnable that re-enables clicking.
            mClickEnabled.set(false); // disable clicking
            mHandler.postDelayed(this, 300);// enable clicking after ...millis

            onFilterClick(view);
        }
    }

    @Override
    public final void run() {
        // Final because the click debounce depends on this Runnable. Subclasses cannot reuse run()
        // for other work.
        mClickEnabled.set(true); // Enable clicking
    }

    /**
     * Get a View with the specified id
     * @param resId R id to get View from
     * @return View or null if not found
     */
    protected final View findViewById(final int resId) {
        // Requires setContentView to have run first, since mLayout is null until then.
        final View view = mLayout.findViewById(resId);
        if (view != null) {
            // Only WatchImageView and WatchTextView are wired to mWatchViewManager, so only these
            // receive touches dispatched from onTouch.
            if (view instanceof WatchImageView) {
                ((WatchImageView) view).setWatchViewManager(mWatchViewManager);
            } else if (view instanceof WatchTextView) {
                ((WatchTextView) view).setWatchViewManager(mWatchViewManager);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any debounce left pending, so clicks work at once after resuming.
        run(); // Re-enable clicking
    }

    @Override
    protected void showBitmap(final Bitmap bitmap) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream(256);
        final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // The frame goes to the host as JPEG at quality 50 in the "data" extra. This is
        // independent of the PNG written in sendLayout.
        bitmap.compress(format, 50, output);
        final Intent intent = new Intent("com.sonyericsson.extras.aef.control.DISPLAY_DATA");
        intent.putExtra("data", output.toByteArray());
        sendToHostApp(intent);
        try {
            // Closing a ByteArrayOutputStream has no effect, so the exception is ignored.
            output.close();
        } catch (IOException e) {
        }
    }
}
