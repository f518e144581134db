/*
 * Wraps a TextView so that it reacts to control touch events, which a WatchViewManager forwards as
 * MotionEvents tagged through their meta state. Each event is checked against a rectangle kept in
 * root-view coordinates and then drives this view's own raw touch, click and long-click listeners.
 * Every setter that changes the text, colours, background, visibility, alpha, position, size
 * limits or rotation first lets the superclass apply the change and then calls the
 * OnViewChangeListener, so the listener sees the new state. Registration goes through
 * setWatchViewManager, after which the manager holds only a weak reference to the view.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

/**
 * A TextView that handles control touch events forwarded by a
 * {@link WatchViewManager} and notifies its {@link WatchViewManager.OnViewChangeListener}
 * whenever its appearance changes.
 *
 * Click and long click listeners are fired from control touch events that
 * fall inside the bounds of this view.
 */
public class WatchTextView extends TextView implements WatchViewManager.WatchViewManagerInterface {

    /**
     * Receives every control touch event that lands inside mViewRect, before the click or
     * long-click listener runs.
     */
    private WatchViewManager.OnControlTouchEventListener mControlTouchEventListener;
    /**
     * Kept here and never handed to the superclass, so it is invoked only from control touch
     * events in onTouchEvent and not by the stock TextView click handling.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Same arrangement as mOnClickListener, fired for the long-press action.
     */
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Null until set, and still null while the superclass constructor runs setters such as setText
     * before this class's fields are assigned, which is why every notifying setter checks it
     * first.
     */
    private WatchViewManager.OnViewChangeListener mOnViewChangeListener;
    /**
     * Bounds of this view in root-view coordinates, rebuilt on each size change; null before the
     * first layout, and while null onTouchEvent ignores control events.
     */
    private Rect mViewRect = null;

    public WatchTextView(final Context context) {
        super(context);
    }

    public WatchTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setOnControlTouchEventListener(final WatchViewManager.OnControlTouchEventListener onControlTouchEventListener) {
        mControlTouchEventListener = onControlTouchEventListener;
    }

    @Override
    public void setOnViewChangeListener(final WatchViewManager.OnViewChangeListener onViewChangeListener) {
        mOnViewChangeListener = onViewChangeListener;
    }

    @Override
    public void setOnClickListener(final OnClickListener pListener) {
        mOnClickListener = pListener;
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener pListener) {
        mOnLongClickListener = pListener;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        //assume that everything is okay until proven otherwise
        boolean returnValue = true;

        //get the event from the motion event
        final ControlTouchEvent incoming = WatchViewUtils.convertMotionEventToControlTouchEvent(event);

        //if the view is disabled or gone, or the event is not a control touch event,
        //then pass everything to super
        if (!isEnabled() || getVisibility() == View.GONE || incoming == null) {
            // Ordinary touches, and any touch while disabled or GONE, get the stock TextView
            // handling and its return value.
            returnValue = super.onTouchEvent(event);
        } else {
            //only react to events inside the bounds of this view
            if (mViewRect != null && mViewRect.contains(incoming.getX(), incoming.getY())) {
                if (mControlTouchEventListener != null) {
                    mControlTouchEventListener.onTouch(incoming);
                }
                //action 2 is a release, action 1 is a long press
                if (mOnClickListener != null && incoming.getAction() == 2) {
                    mOnClickListener.onClick(this);
                } else if (mOnLongClickListener != null && incoming.getAction() == 1) {
                    mOnLongClickListener.onLongClick(this);
                }
            }
            //control touch events are always reported as handled
        }
        // True unless the superclass branch returned false, so a tagged control event is consumed
        // even when it falls outside the view.
        return returnValue;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //calculate the view rect
        final int left = WatchViewUtils.getRelativeLeft(this);
        final int top = WatchViewUtils.getRelativeTop(this);
        // Width and height come from the new size, while left and top are offsets summed up to the
        // root view; a view 10 px inside a parent that sits 30 px from the root, with w = 80, gets
        // left 40 and right 120.
        final int right = left + w;
        final int bottom = top + h;

        mViewRect = new Rect(left, top, right, bottom);
    }


    @Override
    public void setText(final CharSequence text, final BufferType type) {
        // Notifies only after super.setText, so the listener reads the updated text; every setter
        // below keeps the same order.
        super.setText(text, type);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setTextColor(final ColorStateList colors) {
        super.setTextColor(colors);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setTextColor(final int color) {
        super.setTextColor(color);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setTextAlignment(final int textAlignment) {
        super.setTextAlignment(textAlignment);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setTextAppearance(final Context context, final int resid) {
        super.setTextAppearance(context, resid);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setTextSize(final float size) {
        super.setTextSize(size);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setTextSize(final int unit, final float size) {

        super.setTextSize(unit, size);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setBackground(final Drawable background) {

        super.setBackground(background);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setBackgroundColor(final int color) {
        super.setBackgroundColor(color);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(final Drawable background) {
        super.setBackgroundDrawable(background);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setBackgroundResource(final int resid) {
        super.setBackgroundResource(resid);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setVisibility(final int visibility) {

        // Visibility also decides touch routing: once GONE, onTouchEvent hands control events to
        // the superclass instead of to the listeners.
        super.setVisibility(visibility);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setAlpha(final float alpha) {
        super.setAlpha(alpha);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setX(final float x) {

        // Moving the view with setX or setY notifies the listener but does not rebuild mViewRect,
        // which changes only in onSizeChanged.
        super.setX(x);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setY(final float y) {
        super.setY(y);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMaxHeight(final int maxHeight) {
        super.setMaxHeight(maxHeight);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMaxWidth(final int maxWidth) {
        super.setMaxWidth(maxWidth);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMinimumHeight(final int minHeight) {
        super.setMinimumHeight(minHeight);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setMinimumWidth(final int minWidth) {

        super.setMinimumWidth(minWidth);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setRotation(final float rotation) {
        super.setRotation(rotation);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setRotationX(final float rotationX) {
        super.setRotationX(rotationX);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setRotationY(final float rotationY) {
        super.setRotationY(rotationY);

        if (mOnViewChangeListener != null) {
            mOnViewChangeListener.onViewChange();
        }
    }

    @Override
    public void setWatchViewManager(final WatchViewManager watchViewManager) {
        // The manager stores only a weak reference, so registering does not keep this view alive;
        // the manager must be non-null, and calling this twice registers the view twice.
        watchViewManager.addView(this);
    }

    @Override
    public void setWatchViewManager(final WatchViewManager watchViewManager, final WatchViewManager.OnViewChangeListener onViewChangeListener) {
        setWatchViewManager(watchViewManager);
        setOnViewChangeListener(onViewChangeListener);
    }
}
