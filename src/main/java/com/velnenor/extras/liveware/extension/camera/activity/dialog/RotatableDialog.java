package com.velnenor.extras.liveware.extension.camera.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener.LayoutOrientation;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.lang.ref.WeakReference;

/**
 * This class allows the creation of dialogs with layout orientation support. The instantiation of
 * this class is only possible via the {@link DialogBuilder} and
 * {@link AlertDialogBuilder} builder.
 */
public class RotatableDialog implements OnTouchListener, OnAttachStateChangeListener,
        RotatableDialogInterface, DialogInterface.OnKeyListener {

    public final static String LOG_TAG = RotatableDialog.class.getSimpleName();

    /*
     * Padding (in dip) subtracted from the display size.
     */
    private final static int DEFAULT_DIALOG_PADDING_IN_DIP = 10;

    /*
     * Fallback widths in percent, used when the system value is above the 100% limit.
     */
    private static final float DIALOG_MAJOR_WIDTH = 65;

    private static final float DIALOG_MINOR_WIDTH = 95;

    private static final float DIALOG_MAX_WIDTH = 100;

    /**
     * Suffixes stripped from a system dimension string before it is parsed as a float. "dp" is not
     * contained in "dip", so the order of removal does not change the result.
     */
    private static enum DimenExtension {
        PERCENTAGE { @Override public String remove(String target) { return target.replace("%", ""); }},
        DIP       { @Override public String remove(String target) { return target.replace("dip", ""); }},
        DP        { @Override public String remove(String target) { return target.replace("dp", ""); }};

        public abstract String remove(String target);
    }

    /**
     * Enumerator for the cancelable options
     */
    public enum Cancelable {
        TRUE,
        FALSE,
        USE_DEFAULT;
    };

    /** Height of the status bar */
    private int mStatusBarHeight;
    /** The default screen values for displaying the corresponding side */
    private int mDisplayWidth;
    private int mDisplayHeight;
    /** The pre-defined major and minor layout-widths (in pixels) */
    private int mDialogWidthForLand;
    private int mDialogWidthForPort;
    /** Vertical translation of the dialog panel in landscape layout */
    private int mTranslationYForLand;
    /** Vertical translation of the dialog panel in portrait layout */
    private int mTranslationYForPort;
    /** Orientation of the dialog (for rotating the contents of the view) */
    private ActivityOrientationEventListener.LayoutOrientation mLayoutOrientation =
            ActivityOrientationEventListener.LayoutOrientation.LANDSCAPE;
    /** Gravity of the window */
    private int mGravity = Gravity.CENTER;
    /** Optional view to be set as a scrollable view (might need scrolling) */
    private View mScrollableView;
    /** The actual dialog being instantiated */
    private Dialog mDialog;
    /** Temporal rectangle, used for calculating */
    private Rect mTempRect = new Rect();
    /** Pre calculated minimal padding in pixels */
    private int mDefaultPadding;
    /** The window instance for the dialog */
    private Window mWindow;
    /** The pre calculated resource IDs for animations (what direction to 'fly' in etc) */
    private final int mAnimationsForLand;
    private final int mAnimationsForPort;
    /** Value only true when the 'setViewAsScrollable' has been assigned a view */
    private boolean mHasCustomLayout;

    /**
     * Protected constructor only allowed by the two specific dialog builders.
     * @param dialog The created dialog
     * @param hasCustomLayout Whether it has customed layout
     * @param gravity The gravity of how to position the window
     */
    protected RotatableDialog(Dialog dialog, boolean hasCustomLayout, int gravity) {
        mHasCustomLayout = hasCustomLayout;
        mLayoutOrientation = ActivityOrientationEventListener.LayoutOrientation.LANDSCAPE;
        mGravity = gravity;
        mDialog = dialog;
        mWindow = dialog.getWindow();
        // The wrapper is the key listener from the start. setOnKeyListener replaces it, which ends
        // the volume and camera key forwarding in onKey.
        mDialog.setOnKeyListener(this);

        mAnimationsForLand = R.style.WindowAnimationDeviceDefaultDialogLandscape;
        mAnimationsForPort = R.style.WindowAnimationDeviceDefaultDialogPortrait;
        // Converted to pixels once. It is subtracted from both display sides in initialize().
        mDefaultPadding = (int) ElnoVelUtils.convertDptoPx(DEFAULT_DIALOG_PADDING_IN_DIP);
    }

    /**
     * Protected constructor only allowed by the two specific dialog builders.
     * Default gravity center.
     * @param dialog The created dialog
     * @param hasCustomLayout Whether has customed layout
     */
    protected RotatableDialog(Dialog dialog, boolean hasCustomLayout) {
        this(dialog, hasCustomLayout, Gravity.CENTER);
    }

    /**
     * Sets the status bar height.
     *
     * @param statusBarHeight the provided status bar height
     */
    protected void setStatusBarHeight(int statusBarHeight) {
        this.mStatusBarHeight = statusBarHeight;
    }

    /**
     * Runs when the decor view detaches. It needs mWindow, so the listener removal must come
     * before the nulling. Afterwards isShowing() is false and every call on this object guarded by
     * mDialog does nothing, show() included.
     */
    private void release() {
        ViewGroup viewGroup = (ViewGroup) mWindow.getDecorView();
        viewGroup.removeOnAttachStateChangeListener(this);
        viewGroup.setOnTouchListener(null);

        mDialog = null;
        mWindow = null;
        mScrollableView = null;
    }

    public void setTitle(String title) {
        mDialog.setTitle(title);
    }

    private void initialize() {
        ViewGroup viewGroup = (ViewGroup) mWindow.getDecorView();
        viewGroup.addOnAttachStateChangeListener(this);
        viewGroup.setOnTouchListener(this);
        // A builder whose setOrientation was never called passes null through
        // setLayoutOrientation, which stores it. This restores the landscape default before the
        // orientation is read.
        if (mLayoutOrientation == null) {
            mLayoutOrientation = ActivityOrientationEventListener.LayoutOrientation.LANDSCAPE;
        }
        setWindowAnimations(mLayoutOrientation.getOrientation());


        Rect rect = new Rect();
        WindowManager windowManager = mWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getRectSize(rect);
        // After this branch mDisplayWidth holds the longer side and mDisplayHeight the shorter,
        // each less the padding. A square display takes the else branch with the same result.
        // Example: a 1080 x 1920 display with 30 px padding gives 1890 by 1050.
        if (rect.width() > rect.height()) {
            /*
             * Landscape display: width and height are kept as they are
             */
            mDisplayWidth = rect.width() - mDefaultPadding;
            mDisplayHeight = rect.height() - mDefaultPadding;
        } else {
            /*
             * Portrait display: width and height are swapped
             */
            mDisplayWidth = rect.height() - mDefaultPadding;
            mDisplayHeight = rect.width() - mDefaultPadding;
        }
        mTranslationYForLand = 0;
        // mDisplayWidth is always the longer side here, so this is zero or negative. Example: 1890
        // x 1050 gives -(1890 - 1050) / 2 = -420. The portrait window is mDisplayWidth tall, so
        // the rotated panel moves up by half the gap between the two sides.
        mTranslationYForPort = -(mDisplayWidth - mDisplayHeight) / 2;

        try {
            Resources resources = mDialog.getContext().getResources();
            String dialogmajor = resources.getString(android.R.dimen.dialog_min_width_major);
            String dialogminor = resources.getString(android.R.dimen.dialog_min_width_minor);

            // Get rid of the %, dip, dp and so on from the strings
            dialogmajor = DimenExtension.PERCENTAGE.remove(dialogmajor);
            dialogmajor = DimenExtension.DIP.remove(dialogmajor);
            dialogmajor = DimenExtension.DP.remove(dialogmajor);
            dialogminor = DimenExtension.PERCENTAGE.remove(dialogminor);
            dialogminor = DimenExtension.DIP.remove(dialogminor);
            dialogminor = DimenExtension.DP.remove(dialogminor);

            // Receive raw percentages
            float dialogmajorFloat = Float.parseFloat(dialogmajor);
            float dialogminorFloat = Float.parseFloat(dialogminor);
            // Prevent from getting over the top
            if (dialogmajorFloat > DIALOG_MAX_WIDTH) {
                dialogmajorFloat = DIALOG_MAJOR_WIDTH;
            }
            dialogmajorFloat /= 100.0f;
            if (dialogminorFloat > DIALOG_MAX_WIDTH) {
                dialogminorFloat = DIALOG_MINOR_WIDTH;
            }
            dialogminorFloat /= 100.0f;
            mDialogWidthForLand = (int) (mDisplayWidth * dialogmajorFloat);
            // The portrait dialog is only as wide as a share of the display height
            mDialogWidthForPort = (int) (mDisplayHeight * dialogminorFloat);

        } catch (Resources.NotFoundException e) {
            LogUtils.e(LOG_TAG, "Could not found resource ", e);
        } catch (NumberFormatException e) {
            LogUtils.e(LOG_TAG, "Error formating number", e);
        }

        attachScrollableView();

    }

    /*
     * Replaces the message view of the dialog with a frame holding the scrollable view, keeping
     * the message view's paddings and size.
     */
    private void attachScrollableView() {
        if (mScrollableView != null) {
            // Find the view that has the id "message"
            final View message = mWindow.findViewById(android.R.id.message);

            // The frame copies the message view's padding and takes its width and height params,
            // then replaces the message view inside its parent. The cast assumes that parent is a
            // ScrollView and that a message view exists.
            FrameLayout scrollContentView = new FrameLayout(mWindow.getContext());
            scrollContentView.setPadding(
                    message.getPaddingLeft(),
                    message.getPaddingTop(),
                    message.getPaddingRight(),
                    message.getPaddingBottom());

            scrollContentView.addView(mScrollableView,
                    message.getLayoutParams().width,
                    message.getLayoutParams().height);
            ScrollView scrollView = (ScrollView) message.getParent();
            scrollView.removeView(message);
            scrollView.addView(scrollContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        }
    }

    private void updateLayout(LayoutOrientation orientation) {
        // Nothing happens unless the dialog is showing, so calls made by the builders before
        // show() only record the orientation.
        if (isShowing()) {
            int desiredOrientation = orientation.getOrientation();
            setWindowAnimations(desiredOrientation);
            ViewGroup decorView = (ViewGroup) mWindow.getDecorView();
            LayoutParams windowLayoutParams =
                    (LayoutParams) decorView.getLayoutParams();
            View mainView = decorView.getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainView.getLayoutParams();
            params.height =  LayoutParams.WRAP_CONTENT;
            params.gravity = mGravity;
            // The window is always as wide as the long side. In portrait it is also that tall,
            // giving a square the rotated panel fits in. In landscape the height is the short
            // side.
            windowLayoutParams.width = mDisplayWidth;
            if (desiredOrientation == Configuration.ORIENTATION_PORTRAIT) {
                mainView.setRotation(orientation.getValue());
                mainView.setTranslationY(mTranslationYForPort);
                params.width = mDialogWidthForPort;
                windowLayoutParams.height = mDisplayWidth;
            } else {
                mainView.setRotation(orientation.getValue());
                mainView.setTranslationY(mTranslationYForLand);
                params.width = mDialogWidthForLand;
                windowLayoutParams.height = mDisplayHeight;
            }
            // The window layout is updated before the panel's own params are applied.
            mWindow.getWindowManager().updateViewLayout(decorView, windowLayoutParams);
            mainView.setLayoutParams(params);
        }
    }

    /*
     * Applies the window animations for the given orientation: the portrait animations
     * for landscape orientation, the landscape animations otherwise.
     */
    private void setWindowAnimations(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWindow.setWindowAnimations(mAnimationsForPort);
        } else {
            mWindow.setWindowAnimations(mAnimationsForLand);
        }
    }

    /*
     * Utility function to ensure an event is outside or inside bounds.
     */
    private int calculateOutValue(int value, int left, int right) {
        // Returns 0 when value lies within left..right inclusive, otherwise its signed distance
        // past the nearer edge. Example: with left 100 and right 500, 50 gives -50, 600 gives 100
        // and 300 gives 0.
        int outval = 0;
        if (value < left) {
            outval = value - left;
        } else if (right < value) {
            outval = value - right;
        }
        return outval;
    }

    /**
     * Called when the dialog's decor view has been attached to a window;
     * applies the layout for the current orientation.
     *
     * @see android.view.View.OnAttachStateChangeListener
     */
    @Override
    public void onViewAttachedToWindow(View view) {
        updateLayout(mLayoutOrientation);
    }

    /**
     * Called when the dialog's decor view has been detached from its window;
     * releases the dialog references.
     *
     * @see android.view.View.OnAttachStateChangeListener
     */
    @Override
    public void onViewDetachedFromWindow(View view) {
        release();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewGroup parentLayout = (ViewGroup) v;
        View childLayout = parentLayout.getChildAt(0);
        childLayout.getGlobalVisibleRect(mTempRect);
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        x = calculateOutValue(x, mTempRect.left, mTempRect.right);
        y = calculateOutValue(y, mTempRect.top, mTempRect.bottom);
        // A touch is forwarded only when it falls outside the visible rect of the first child. A
        // positive offset has the parent's width or height added, so it lands beyond the decor
        // view's far edge. A negative offset already lies before 0. Either way the dialog's own
        // outside-touch handling treats the point as outside its window, although the window is
        // larger than the rotated content.
        if (x != 0 || y != 0) {
            if (x > 0) {
                x += parentLayout.getWidth();
            }
            if (y > 0) {
                y += parentLayout.getHeight();
            }
            // A moved copy is passed on, leaving the original event unchanged for normal dispatch.
            // The copy must be recycled after use.
            MotionEvent outerEvent = MotionEvent.obtain(event);
            outerEvent.setLocation(x, y);
            // mDialog is null once release() has run.
            if (isShowing()) {
                mDialog.onTouchEvent(outerEvent);
            }
            outerEvent.recycle();
        }
        // Always false, so the touch still reaches the decor view's normal handling.
        return false;
    }

    /**
     * @param orientation the intended orientation of the dialog (used to
     *        rotate the contents)
     * {@inheritDoc}
     */
    @Override
    public void setLayoutOrientation(LayoutOrientation orientation) {
        // UNKNOWN is not stored, so the layout keeps the last known orientation. Null is stored
        // as is.
        if (orientation != LayoutOrientation.UNKNOWN) {
            this.mLayoutOrientation = orientation;
        }
        updateLayout(this.mLayoutOrientation);
    }

    /** {@inheritDoc} */
    @Override
    public void show() throws WindowManager.BadTokenException {
        // Dismissing first takes down any earlier showing before showing again; that detach must
        // not release the dialog, so its listener goes first. initialize() runs after show()
        // because it looks up the dialog's message view, which an alert dialog installs when first
        // shown. The layout is then applied directly.
        if (mDialog != null) {
            mWindow.getDecorView().removeOnAttachStateChangeListener(this);
            mDialog.dismiss();
            mDialog.show();
            initialize();
            updateLayout(this.mLayoutOrientation);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void hide() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setCancelable(boolean flag) {
        if (mDialog != null) {
            mDialog.setCancelable(flag);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        // Replaces the listener set in the constructor, so this object's onKey no longer receives
        // keys.
        if (mDialog != null) {
            mDialog.setOnKeyListener(onKeyListener);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setOnCancelListener(OnCancelListener onCancelListener) {
        if (mDialog != null) {
            mDialog.setOnCancelListener(onCancelListener);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        if (mDialog != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isShowing() {
        // False once release() has cleared the dialog, even if it was never dismissed through this
        // object.
        return (mDialog != null) ? mDialog.isShowing() : false;
    }

    /**
     * Enables or disables the positive button of an alert dialog.
     *
     * @param state true to enable the button
     */
    public void setPositiveButtonEnabled(boolean state) {
        if (mDialog != null && mDialog instanceof AlertDialog) {
            AlertDialog alertDiag = (AlertDialog) mDialog;
            Button button = alertDiag.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setEnabled(state);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setTitle(int stringResource) {
        if (mDialog != null) {
            mDialog.setTitle(stringResource);
        }
    }

    /**
     * This interface describe the functionality for building a
     * rotatable dialog.
     */
    private interface Builder {

        /**
         * @param view the view to use as the dialogs layout
         * @return Builder with if or not the view has a scrollable
         *         area (one that needs to be rotated differently from the default dialog)
         */
        Builder setViewAsScrollable(View view);

        /**
         * @param layoutOrientation the initially desired orientation of the dialog
         * @return Builder with certain orientation (only valid before create() is called)
         */
        Builder setOrientation(LayoutOrientation layoutOrientation);

        /**
         * Determine if the dialog is cancelable when pressed outside it or on back key.
         * @param cancelable Whether dialog is cancelable
         * @param canceledOnTouchOutside Whether dialog is cancelable when pressed outside it
         * @return Builder with would be cancelable depending on the value sent
         */
        Builder setCancelable(Cancelable cancelable, Cancelable canceledOnTouchOutside);

        /**
         * Creates a custom dialog with support for rotating the DIALOG WINDOW itself.
         *
         * @return A {@link RotatableDialogInterface} interface to the newly created dialog.
         */
        RotatableDialogInterface createRotatableDialog();

        /**
         * Get the activity instance the builder was created from.
         * @return the activity instance, or null if null was set.
         */
        Activity getActivity();
    }

    /**
     * Builds a {@link RotatableDialog} instance that is based on
     * {@link android.app.AlertDialog.Builder}. This will allow the Dialog contents to rotate with
     * it. When rotating the program instantiating this is in charge of handling the contents and if
     * there is any custom view set / scrollables etc, have those rotate as well. This might have
     * undesireable results. Custom layout handling can be set using the
     * {@link RotatableDialog#setLayoutOrientation(LayoutOrientation)}.
     */
    public static class AlertDialogBuilder extends AlertDialog.Builder
        implements Builder {

        private boolean mHasCustomLayout = false;
        protected View mScrollableView;
        private Cancelable mIsCancelable;
        private Cancelable mIsCancelableOnTouchOutside;
        private ActivityOrientationEventListener.LayoutOrientation mBuilderLayoutOrientation;
        private int mStatusBarHeight;
        private WeakReference<Activity> mActivity;

        /**
         * Creates a new instance of {@link AlertDialogBuilder}.
         *
         * @param parentActivity the parent activity reference.
         */
        public AlertDialogBuilder(Activity parentActivity) {
            super(parentActivity);
            // Held weakly so the builder does not keep the activity alive. getActivity() may then
            // return null, which onKey checks for.
            mActivity = new WeakReference<Activity>(parentActivity);
        }

        /** {@inheritDoc} */
        @Override
        public AlertDialogBuilder setViewAsScrollable(View view) {
            super.setView(view);
            mHasCustomLayout = true;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public AlertDialogBuilder setOrientation(ActivityOrientationEventListener.LayoutOrientation layoutOrientation) {
            this.mBuilderLayoutOrientation = layoutOrientation;
            return this;
        }

        @Override
        public AlertDialogBuilder setCancelable(Cancelable isCancelable, Cancelable isCancelableOnTouchOutside) {
            mIsCancelable = isCancelable;
            mIsCancelableOnTouchOutside = isCancelableOnTouchOutside;
            return this;
        }

        /** {@inheritDoc} */
        @Override
        public RotatableDialog createRotatableDialog() {
            AlertDialog dialog = super.create();
            dialog.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RotatableDialog rotatableDialog = new RotatableDialog(dialog, mHasCustomLayout);
            rotatableDialog.setStatusBarHeight(mStatusBarHeight);

            // A value never set through setCancelable is null, not USE_DEFAULT, so it is applied
            // as false.
            if (mIsCancelable != Cancelable.USE_DEFAULT) {
                rotatableDialog.setCancelable(mIsCancelable == Cancelable.TRUE);
            }
            if (mIsCancelableOnTouchOutside != Cancelable.USE_DEFAULT) {
                rotatableDialog.setCanceledOnTouchOutside(mIsCancelableOnTouchOutside == Cancelable.TRUE);
            }

            // The dialog is not showing yet, so this only stores the orientation. A null
            // orientation is replaced by landscape in initialize().
            rotatableDialog.setLayoutOrientation(mBuilderLayoutOrientation);
            return rotatableDialog;
        }

        @Override
        public Activity getActivity() {
            return mActivity.get();
        }

    }

    /**
     * Builds a {@link RotatableDialog} instance that is based on {@link Dialog}.
     */
    public static class DialogBuilder extends Dialog
        implements Builder {

        private boolean mHasCustomLayout = false;
        private Cancelable mIsCancelable;
        private Cancelable mIsCancelableOnTouchOutside;
        private ActivityOrientationEventListener.LayoutOrientation mBuilderLayoutOrientation;
        private WeakReference<Activity> mActivity;

        /**
         * Creates a new instance of {@link DialogBuilder}.
         *
         * @param activity the parent activity reference.
         */
        public DialogBuilder(Activity activity) {
            super(activity, R.style.AlertDialogCustom);
            // Held weakly. onKey reads it through getActivity() and skips forwarding when it is
            // null.
            mActivity = new WeakReference<Activity>(activity);
        }


        /** {@inheritDoc} */
        @Override
        public DialogBuilder setViewAsScrollable(View view) {
            super.setContentView(view);
            mHasCustomLayout = true;
            return this;
        }


        /** {@inheritDoc} */
        @Override
        public DialogBuilder setOrientation(ActivityOrientationEventListener.LayoutOrientation layoutOrientation) {
            this.mBuilderLayoutOrientation = layoutOrientation;
            return this;
        }

        @Override
        public DialogBuilder setCancelable(Cancelable isCancelable, Cancelable isCancelableOnTouchOutside) {
            mIsCancelable = isCancelable;
            mIsCancelableOnTouchOutside = isCancelableOnTouchOutside;
            return this;
        }

        /**
         * Creates a custom dialog with support for rotating the DIALOG WINDOW itself.
         *
         * @return A {@link RotatableDialogInterface} interface to the newly created dialog.
         */
        @Override
        public RotatableDialogInterface createRotatableDialog() {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RotatableDialog rotatableDialog = new RotatableDialog(this, mHasCustomLayout);

            // As in AlertDialogBuilder, an unset value is null and is applied as false.
            if (mIsCancelable != Cancelable.USE_DEFAULT) {
                rotatableDialog.setCancelable(mIsCancelable == Cancelable.TRUE);
            }
            if (mIsCancelableOnTouchOutside != Cancelable.USE_DEFAULT) {
                rotatableDialog.setCanceledOnTouchOutside(mIsCancelableOnTouchOutside == Cancelable.TRUE);
            }

            rotatableDialog.setLayoutOrientation(mBuilderLayoutOrientation);
            return rotatableDialog;
        }

        @Override
        public Activity getActivity() {
            return mActivity.get();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
        // Forward these keys to the activity; dismiss when it consumes them
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_CAMERA:
            // Only a DialogBuilder is both the dialog and a Builder. For an AlertDialogBuilder,
            // mDialog is a plain AlertDialog, so these keys are never forwarded and stay
            // unconsumed.
            if(null == mDialog || !(mDialog instanceof Builder)) {
                break;
            }
            Builder builder = (Builder)mDialog;
            Activity activity = builder.getActivity();
            if (activity == null) {
                break;
            }
            // The key listener receives both key down and key up events, and both go to onKeyDown.
            // The dialog is dismissed whenever the activity reports a key as handled.
            consumed = activity.onKeyDown(keyCode, event);
            if(consumed){
                dismiss();
            }
            break;
        }
        return consumed;
    }


}
