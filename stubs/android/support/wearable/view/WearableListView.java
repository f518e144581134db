/*
 * Stand-in for the Android Wear support library's WearableListView (not served by a registry): a
 * scrolling vertical list of its adapter's item views. A tap on an item goes to the click
 * listener, the scroll position to the scroll listeners, and the item views that listen are told
 * whether they are the one nearest the middle of the list.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class WearableListView extends ScrollView {
    private final LinearLayout mItems;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private Adapter mAdapter;
    private ClickListener mClickListener;

    public WearableListView(Context context) {
        this(context, null);
    }

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        adapter.mList = this;
        refresh();
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    /**
     * The stand-in's list keeps each scroll that it takes, so it has no other mode.
     */
    public void setGreedyTouchMode(boolean greedy) {
    }

    /** Makes and binds a view for each item of the adapter. */
    private void refresh() {
        mItems.removeAllViews();
        for (int position = 0; position < mAdapter.getItemCount(); position++) {
            final ViewHolder holder = mAdapter.onCreateViewHolder(mItems, 0);
            mAdapter.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onClick(holder);
                    }
                }
            });
            mItems.addView(holder.itemView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        notifyCenter();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : mScrollListeners) {
            listener.onScroll(t - oldt);
            listener.onAbsoluteScrollChange(t);
        }
        notifyCenter();
    }

    private void notifyCenter() {
        int middle = getScrollY() + getHeight() / 2;
        View nearest = null;
        for (int i = 0; i < mItems.getChildCount(); i++) {
            View item = mItems.getChildAt(i);
            if (nearest == null || Math.abs(center(item) - middle) < Math.abs(center(nearest) - middle)) {
                nearest = item;
            }
        }
        for (int i = 0; i < mItems.getChildCount(); i++) {
            View item = mItems.getChildAt(i);
            if (item instanceof OnCenterProximityListener) {
                if (item == nearest) {
                    ((OnCenterProximityListener) item).onCenterPosition(false);
                } else {
                    ((OnCenterProximityListener) item).onNonCenterPosition(false);
                }
            }
        }
    }

    private int center(View item) {
        return mItems.getTop() + (item.getTop() + item.getBottom()) / 2;
    }

    public abstract static class Adapter {
        private WearableListView mList;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (mList != null) {
                mList.refresh();
            }
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The stand-in's list makes each item's view anew, so none is recycled.
         */
        public final void setIsRecyclable(boolean recyclable) {
        }
    }

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public interface OnScrollListener {
        void onScroll(int scroll);

        void onAbsoluteScrollChange(int centerPosition);

        void onScrollStateChanged(int scrollState);

        void onCentralPositionChanged(int centralPosition);
    }

    public interface OnCenterProximityListener {
        void onCenterPosition(boolean animate);

        void onNonCenterPosition(boolean animate);
    }
}
