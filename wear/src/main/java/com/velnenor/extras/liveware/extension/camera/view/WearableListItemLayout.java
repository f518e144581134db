/*
 * Row layout for a WearableListView that shrinks its bullet and dims its bullet and text when the
 * row is off center, and brings both back to full size and opacity when it is centered.
 * onFinishInflate finds the two children. The list's center callbacks pass them to two shared
 * helpers that set scale and alpha. The animate flag is not used, so the values change at once.
 */
package com.velnenor.extras.liveware.extension.camera.view;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;

public class WearableListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {

    /**
     * Only the bullet is scaled; the text keeps its size and is just dimmed.
     */
    private static final float UNSELECT_STATE_SCALE_VALUE = 0.8f;
    private static final float UNSELECT_STATE_ALPHA_VALUE = 0.7f;
    /**
     * Shared by both helpers: 1 means full scale and full opacity.
     */
    private static final float SELECT_STATE_VALUE = 1f;

    private ImageView mBullet;
    private TextView mName;

    public WearableListItemLayout(Context context) {
        this(context, null);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only after inflation, so the getters return null before this runs.
        mBullet = (ImageView) findViewById(R.id.wearable_list_item_bullet);
        mName = (TextView) findViewById(R.id.wearable_list_item_text);
    }

    @Override
    public void onCenterPosition(boolean animate) {
        setScale(true, mBullet);
        setAlpha(true, mBullet, mName);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        setScale(false, mBullet);
        setAlpha(false, mBullet, mName);
    }

    /**
     * Varargs lets one call update any number of views with the same value.
     */
    private void setScale(boolean isSelected, View... views) {
        float value = isSelected ? SELECT_STATE_VALUE : UNSELECT_STATE_SCALE_VALUE;
        for (View view : views) {
            view.setScaleX(value);
            view.setScaleY(value);
        }
    }

    private void setAlpha(boolean isSelected, View... views) {
        float value = isSelected ? SELECT_STATE_VALUE : UNSELECT_STATE_ALPHA_VALUE;
        for (View view : views) {
            view.setAlpha(value);
        }
    }

    /**
     * Lets callers reach the bullet and text to fill in the row.
     */
    public final ImageView getBullet() {
        return mBullet;
    }

    public final TextView getName() {
        return mName;
    }
}
