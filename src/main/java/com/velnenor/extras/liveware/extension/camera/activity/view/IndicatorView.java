package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.util.ArrayList;

/**
 * Shows image indicator for a list
 */
public class IndicatorView extends LinearLayout {
    /**
     * Equal weight for each dot spreads them evenly across the layout.
     */
    private static final float DEFAULT_WEIGHT = 1;

    private volatile int mSelectedIndex = 0;

    private int mResourceSelected = 0;

    private int mResourceNotSelected = 0;

    private ArrayList<Integer> mCustomNotSelectedItems;

    private int mNumberOfItems = 0;

    private boolean mEnableTouch = true;

    private boolean mUseAccentColor = false;

    private ICustomIndicatorListener mCustomIndicatorListener;

    private static final String ACCENT_COLOR_PACKAGE = "com.sonyericsson.uxp";

    private static final String ACCENT_COLOR_NAME_SEMC = "semc_theme_accent_color";

    private static final String ACCENT_COLOR_NAME_SOMC = "somc_theme_accent_color_light";

    private static final String ACCENT_COLOR_TYPE = "color";

    /**
     * Custom indicator listener interface
     */
    public interface ICustomIndicatorListener {
        /**
         * Called when an index view is selected
         * 
         * @param oldIndex Previous selected index
         * @param newIndex New selected index
         */
        public void onIndexChanged(int oldIndex, int newIndex);
    }

    /**
     * Constructor
     * 
     * @param context The context
     * @param attrset The attributes
     */
    public IndicatorView(Context context, AttributeSet attrset) {
        super(context, attrset);

        TypedArray tAry = context.getTheme().obtainStyledAttributes(attrset,
                R.styleable.IndicatorView, 0, 0);
        try {
            mNumberOfItems = tAry.getInt(R.styleable.IndicatorView_itemCount,
                    0);
            mResourceSelected = tAry.getResourceId(
                    R.styleable.IndicatorView_drawableSelected, 0);
            mResourceNotSelected = tAry.getResourceId(
                    R.styleable.IndicatorView_drawableUnselected, 0);
            mEnableTouch = tAry.getBoolean(
                    R.styleable.IndicatorView_touchEnabled, true);
            mUseAccentColor = tAry.getBoolean(
                    R.styleable.IndicatorView_useAccentColor, false);
        } finally {
            tAry.recycle();
        }
        generateIndicator();
    }

    /**
     * Repaints the old and new dots and always notifies the listener, even when newIndex equals
     * the current index. For an index with no child, getChildAt returns null, so nothing is
     * repainted but the index is still stored.
     */
    private void updateViews(int newIndex) {
        int oldIndex = mSelectedIndex;

        ImageView oldImageView = (ImageView) this.getChildAt(mSelectedIndex);
        if (oldImageView != null) {
            oldImageView.setImageResource(mResourceNotSelected);
            // With accent color on, deselected dots are tinted black and the selected dot takes
            // the accent color.
            if (mUseAccentColor) {
                oldImageView.setColorFilter(Color.BLACK);
            }
        }

        mSelectedIndex = newIndex;
        ImageView imageView = (ImageView) this.getChildAt(mSelectedIndex);
        if (imageView != null) {
            imageView.setImageResource(mResourceSelected);
            if (mUseAccentColor) {
                imageView.setColorFilter(ElnoVelUtils.getAccentColor());
            }
        }
        if (mCustomIndicatorListener != null) {
            mCustomIndicatorListener.onIndexChanged(oldIndex, mSelectedIndex);
        }
    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View viewClicked) {
            // Each child's id equals its position, as set in generateIndicator, so the id is the
            // new index.
            updateViews(viewClicked.getId());
        }
    };

    /**
     * Generate indicator
     */
    public void generateIndicator() {
        // Rebuilds every dot. mSelectedIndex is kept, and the final updateViews call reapplies the
        // accent tint and notifies the listener with equal old and new indices.
        this.removeAllViews();
        if (mNumberOfItems > 0) {
            for (int i = 0; i < mNumberOfItems; i++) {
                int resId = mSelectedIndex == i ? mResourceSelected
                        : mResourceNotSelected;
                ImageView iv = new ImageView(this.getContext());
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, DEFAULT_WEIGHT);
                iv.setLayoutParams(params);
                iv.setImageResource(resId);
                // The click handler depends on the id being the position.
                iv.setId(i);
                if (mEnableTouch) {
                    iv.setOnClickListener(mClickListener);
                }
                this.addView(iv);
            }
            updateViews(mSelectedIndex);
        }
    }

    /**
     * Get the selected index
     * 
     * @return The selected index
     */
    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Set custom indicator listener
     * 
     * @param l {@link ICustomIndicatorListener}
     */
    public void setCustomIndicatorListener(ICustomIndicatorListener l) {
        mCustomIndicatorListener = l;
    }

    /**
     * Return indicator number of items
     * 
     * @return Number of items in the indicator
     */
    public int getNumberOfItems() {
        return mNumberOfItems;
    }

    /**
     * Set number of items for the indicator
     * 
     * @param numberOfItems Number of items for the indicator
     */
    public void setNumberOfItems(int numberOfItems) {
        // Zero or negative counts are ignored and the existing dots are kept.
        if (numberOfItems > 0) {
            mNumberOfItems = numberOfItems;
        } else {
            return;
        }
        generateIndicator();
    }

    /**
     * Set touch enable on the indicator
     * 
     * @param enableTouch True to enable touch on the indicator; false otherwise
     */
    public void setTouchEnabled(boolean enableTouch) {
        mEnableTouch = enableTouch;
    }

    /**
     * Get if the touch is enable on the indicator
     * 
     * @return True if the touch is enable on the indicator; false otherwise
     */
    public boolean isTouchEnabled() {
        return mEnableTouch;
    }

    /**
     * Set the use of the accent color for the indicator
     * 
     * @param accentColor True to use accent color; false otherwise
     */
    public void setUseAccentColor(boolean accentColor) {
        // Takes effect on the next selection change or rebuild.
        mUseAccentColor = accentColor;
    }

    /**
     * Return if the indicator use accent color
     * 
     * @return True if the indicator use accent color; false otherwise
     */
    public boolean isUsingAccentColor() {
        return mUseAccentColor;
    }

    /**
     * Set style in drawable resources for the indicator
     * 
     * @param resSelectedItem Item style resource selected identifier
     * @param resNotSelectedItem Item style resource not selected identifier
     */
    public void setResources(int resSelectedItem, int resNotSelectedItem) {
        // Only stored. Existing dots pick up the new drawables on the next selection change or
        // generateIndicator.
        mResourceSelected = resSelectedItem;
        mResourceNotSelected = resNotSelectedItem;
    }

    /**
     * Set style in a list of drawable resources for the indicator
     * 
     * @param selectedItemStylesArray Array of identifier resources of items
     *            selected
     * @param notSelectedItemStylesArray Array of identifier resources of items
     * not selected
     */
    public void setResources(ArrayList<Integer> selectedItemStylesArray,
            ArrayList<Integer> notSelectedItemStylesArray) {
        mCustomNotSelectedItems = new ArrayList<Integer>(notSelectedItemStylesArray);
    }

    /**
     * Set indicator index
     * 
     * @param index The indicator index
     */
    public void setIndex(int index) {
        // Valid indices are 0 to count - 1. Any other index is silently ignored.
        if (index >= 0 && index <= mNumberOfItems - 1) {
            updateViews(index);
        }
    }
}
