/*
 * Extends ImageView so it can act inside a watch layout: touches are converted to control touch
 * events and dispatched to touch, click and long-click listeners after a hit test against a stored
 * rectangle. Each overridden setter for image, background, visibility, alpha, position, size
 * limits or rotation applies the change and then reports it to a view-change listener.
 * onSizeChanged builds the hit rectangle, so touches are matched only after the first size change.
 * The listener is attached through setOnViewChangeListener or the two-argument
 * setWatchViewManager; until then changes are made without any report.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * A Watch Image view class.
 *
 * Emulates the ImageView but also sends layout information to the Watch when on the Newman hardware.
 */
public class WatchImageView extends ImageView implements WatchViewManager.WatchViewManagerInterface {

    /**
     * Listener for control touch events.
     */
    private WatchViewManager.OnControlTouchEventListener mControlTouchEventListener;
    /**
     * Listener for view changes.
     */
    private WatchViewManager.OnViewChangeListener mOnViewChangeListener;
    /**
     * Listener for click events.
     */
    private OnClickListener mOnClickListener;
    /**
     * Listener for long click events.
     */
    private OnLongClickListener mOnLongClickListener;

    /**
     * The rect of the view.
     */
    private Rect mViewRect = null;

    /**
     * Constructor.
     *
     * @param context The context.
     */
    public WatchImageView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context The context.
     * @param attrs The attributes.
     */
    public WatchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context The context.
     * @param attrs The attributes.
     * @param defStyle The style.
     */
    public WatchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the on control touch event listener.
     *
     * @param onControlTouchEventListener The listener.
     */
    public void setOnControlTouchEventListener(WatchViewManager.OnControlTouchEventListener onControlTouchEventListener) {
        mControlTouchEventListener = onControlTouchEventListener;
    }

    /**
     * The listener for view changes.
     *
     * @param onViewChangeListener The view change listener.
     */
    @Override
    public void setOnViewChangeListener(WatchViewManager.OnViewChangeListener onViewChangeListener) {
        this.mOnViewChangeListener = onViewChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;
        // The MotionEvent is converted first; a null result, a disabled view or a GONE view lets
        // ImageView handle the event instead.
        ControlTouchEvent touchEvent = WatchViewUtils.convertMotionEventToControlTouchEvent(event);

        // An INVISIBLE view still takes watch touches; only GONE or disabled views fall back to
        // ImageView.
        boolean viewEnabled = this.isEnabled() && this.getVisibility() != View.GONE;

        // Once converted and enabled, the event counts as handled even when it lands outside the
        // rectangle or no rectangle exists yet, so ImageView never sees it.
        if (viewEnabled && touchEvent != null) {
            if (mViewRect != null) {
                // Rect.contains includes the left and top edges but excludes the right and bottom
                // ones: with a rectangle of (10, 20, 50, 50), a touch at (49, 49) hits and one at
                // (50, 50) misses.
                if (mViewRect.contains(touchEvent.getX(), touchEvent.getY())) {
                    if (mControlTouchEventListener != null) {
                        // The raw touch listener gets every event inside the rectangle, before any
                        // click or long-click is decided.
                        mControlTouchEventListener.onTouch(touchEvent);
                    }
                    // Action 2 is a release, action 1 a long press
                    if (mOnClickListener != null && touchEvent.getAction() == 2) {
                        mOnClickListener.onClick(this);
                    } else if (mOnLongClickListener != null && touchEvent.getAction() == 1) {
                        mOnLongClickListener.onLongClick(this);
                    }
                }
            }
            handled = true;
        }

        if (!handled) {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Kept only in this field and not handed to ImageView, so long clicks come only from the
        // action check in onTouchEvent.
        mOnLongClickListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stored here rather than passed to ImageView, so clicks fire only from the release action
        // checked in onTouchEvent.
        mOnClickListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle is the position from WatchViewUtils plus the new width and height; left
        // 10, top 20, w 40 and h 30 give (10, 20, 50, 50), against which converted touch
        // coordinates are tested.
        int relativeLeft = WatchViewUtils.getRelativeLeft(this);
        int relativeTop = WatchViewUtils.getRelativeTop(this);

        mViewRect = new Rect(relativeLeft, relativeTop, relativeLeft + w, relativeTop + h);
    }

    /*
     * BELOW view change messages are for sending view changes to the newman parser
     * and restart the handling or rather drawing in Newman.
     */

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(Drawable background) {
        // The change is applied through ImageView before the listener runs, so the listener sees
        // the new state; with no listener the change is simply applied.
        super.setBackground(background);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setImageAlpha(int alpha) {
        super.setImageAlpha(alpha);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Image changes are reported the same way; NewmanSetting changes its button icon through
        // this setter.
        super.setImageResource(resId);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    /*
     * BELOW view messages are overridden so as to call the onViewChange
     * method and update the watch's view.
     */

    @Override
    public void setVisibility(int visibility) {
        // Visibility also steers touch handling: GONE makes onTouchEvent fall back to ImageView.
        super.setVisibility(visibility);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    @Deprecated
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setX(float x) {
        // Moving the view is reported, but mViewRect is rebuilt only in onSizeChanged, so hit
        // testing keeps the old position until the size changes.
        super.setX(x);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        super.setMinimumHeight(minHeight);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(minWidth);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        super.setAdjustViewBounds(adjustViewBounds);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Rotation is reported for redrawing, while hit testing keeps using the unrotated
        // rectangle.
        super.setRotation(rotation);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setRotationX(float rotationX) {
        super.setRotationX(rotationX);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setRotationY(float rotationY) {
        super.setRotationY(rotationY);
        if ( mOnViewChangeListener !=null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setWatchViewManager(WatchViewManager watchViewManager) {
        // Registers this view with the manager without setting a listener, so changes stay
        // unreported until setOnViewChangeListener is called.
        watchViewManager.addView(this);
    }

    @Override
    public void setWatchViewManager(WatchViewManager watchViewManager,
            WatchViewManager.OnViewChangeListener onViewChangeListener) {
        // Combines registration with listener setup, turning on change reports in one call.
        setWatchViewManager(watchViewManager);
        setOnViewChangeListener(onViewChangeListener);
    }
}
