/*
 * Stand-in for the Android Wear support library's GridViewPager (not served by a registry): shows
 * one page of its adapter's grid at a time, and a horizontal swipe shows the next or the previous
 * page of the row. All pages' fragments are added at once and stay running, as the library keeps
 * the pages beside the shown one.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {
    private final int mTouchSlop;
    private FragmentGridPagerAdapter mAdapter;
    private int mRow;
    private int mColumn;
    private float mDownX;

    public GridViewPager(Context context) {
        this(context, null);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Replaces the pages of the former adapter with this adapter's, and shows its first page.
     */
    public void setAdapter(FragmentGridPagerAdapter adapter) {
        if (mAdapter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                mAdapter.destroyItem(getChildAt(i).getTag());
            }
            mAdapter.finishUpdate();
        }
        removeAllViews();
        mAdapter = adapter;
        for (int row = 0; row < adapter.getRowCount(); row++) {
            for (int column = 0; column < adapter.getColumnCount(row); column++) {
                FrameLayout page = new FrameLayout(getContext());
                page.setId(View.generateViewId());
                addView(page);
                page.setTag(adapter.instantiateItem(page, row, column));
            }
        }
        adapter.finishUpdate();
        setCurrentItem(0, 0);
    }

    public void setCurrentItem(int row, int column) {
        mRow = row;
        mColumn = column;
        int index = 0;
        for (int r = 0; r < mAdapter.getRowCount(); r++) {
            for (int c = 0; c < mAdapter.getColumnCount(r); c++) {
                getChildAt(index++).setVisibility(r == row && c == column ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mAdapter != null
                && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            int column = mColumn + (event.getX() < mDownX ? 1 : -1);
            if (column >= 0 && column < mAdapter.getColumnCount(mRow)) {
                setCurrentItem(mRow, column);
            }
        }
        return true;
    }
}
