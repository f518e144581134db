package com.velnenor.extras.liveware.extension.camera.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearApp;
import com.velnenor.extras.liveware.extension.camera.view.WearableListItemLayout;

import java.util.ArrayList;

/**
 * A Wearable list view fragment which generically handles listing logic.
 */
public abstract class WearableListFragment extends BaseFragment<WearableListFragment>
        implements WearableListView.OnScrollListener, WearableListView.ClickListener {

    /**
     * The Header view.
     */
    private TextView mHeader;

    /**
     * The wearableListView holding the list.
     */
    private WearableListView mList;

    /**
     * The adapter class holding the items.
     */
    private Adapter mAdapter;

    /**
     * The backing content.
     */
    private ArrayList<ListItem> mDataSet;

    /**
     * Inflates without a parent and fills the header, colors and content from the abstract
     * getters; getContent is called once here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                WearApp.Layout.SETTINGS.get(), null);
        View root = view.findViewById(R.id.layout_root);
        mHeader = (TextView) view.findViewById(R.id.wearable_list_header);
        mList = (WearableListView) view.findViewById(R.id.wearable_list_view);
        root.setBackgroundColor(getBackgroundColor());
        mHeader.setText(getHeaderText());
        mHeader.setTextColor(getHeaderColor());
        // A null content list becomes an empty one, so getItemCount and onBindViewHolder never see
        // a null data set.
        mDataSet = getContent();
        if (mDataSet == null) {
            mDataSet = new ArrayList<ListItem>();
        }
        mAdapter = new Adapter();
        mList.addOnScrollListener(this);
        mList.setGreedyTouchMode(true);
        mList.setAdapter(mAdapter);
        mList.setClickListener(this);

        return view;
    }

    /**
     * Reloads the content and refreshes the list.
     */
    public void notifyDataSetChanged() {
        // getContent is called twice, and a null result leaves the current data set in place.
        // Before onCreateView the adapter is null, so only the data set is replaced.
        if (getContent() != null) {
            mDataSet = getContent();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the background resource color.
     *
     * @return color int.
     */
    public abstract int getBackgroundColor();

    /**
     * Returns the header text color.
     *
     * @return color int.
     */
    public abstract int getHeaderColor();

    /**
     * Returns the List content.
     *
     * @return A list of items.
     */
    public abstract ArrayList<ListItem> getContent();

    /**
     * Returns the List header string resource.
     *
     * @return The resource int.
     */
    public abstract int getHeaderText();

    /**
     * Required by ClickListener; taps above the first item are ignored.
     */
    @Override
    public void onTopEmptyRegionClick() {

    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // Relies on onBindViewHolder having stored the ListItem as the view tag; only
        // WearableListItemLayout views get one.
        ListItem item = (ListItem) viewHolder.itemView.getTag();
        item.performClick(viewHolder.itemView);
    }

    /**
     * The Adapter class for the list items.
     */
    private final class Adapter extends WearableListView.Adapter {
        private final LayoutInflater mInflater;

        /**
         * Instantiates a new adapter.
         */
        public Adapter() {
            super();
            // The inflater comes from WearApp.getContext() rather than from the parent view's
            // context.
            mInflater = LayoutInflater.from(WearApp.getContext());
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WearableListView.ViewHolder holder = new WearableListView.ViewHolder(mInflater.inflate(
                    R.layout.wearable_list_item, null));
            // Holders are marked non-recyclable, so a bound view is not handed back to the pool
            // for reuse at another position.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            // Views that are not a WearableListItemLayout are left unbound and untagged.
            if (holder.itemView != null && holder.itemView instanceof WearableListItemLayout) {
                ListItem dataItem = mDataSet.get(position);
                WearableListItemLayout item = (WearableListItemLayout) holder.itemView;
                item.getBullet().setBackgroundResource(dataItem.getBulletBackground());
                item.getBullet().setImageResource(dataItem.getBulletSrc());
                // MULTIPLY tints the bullet image: each channel is multiplied by the filter color,
                // so white pixels take the filter color and black pixels stay black.
                item.getBullet().setColorFilter(dataItem.getBulletColorFilter(),
                        PorterDuff.Mode.MULTIPLY);
                StringBuilder builder = new StringBuilder();
                builder.append(WearApp.getResString(dataItem.getText()));
                // A sub text of 0 means none. Otherwise it follows the main text on a second line
                // of the same TextView, e.g. "Flash" and "Auto" show as "Flash\nAuto".
                if (dataItem.getSubText() > 0) {
                    builder.append("\n");
                    builder.append(WearApp.getResString(dataItem.getSubText()));
                }
                item.getName().setText(builder.toString());
                item.getName().setTextColor(dataItem.getTextColor());
                // onClick reads this tag back to dispatch the click.
                holder.itemView.setTag(dataItem);
            }
        }

        @Override
        public int getItemCount() {
            // Never null once onCreateView has run.
            return mDataSet.size();
        }
    }

    @Override
    public void onAbsoluteScrollChange(int position) {
        // The header scrolls up with the list: at position 40 it sits at y = -40. Zero or negative
        // positions pin it at 0, so it never moves down.
        if (position > 0) {
            mHeader.setY(-position);
        } else {
            mHeader.setY(0);
        }

    }

    @Override
    public void onScroll(int position) {

    }

    @Override
    public void onScrollStateChanged(int position) {
    }

    @Override
    public void onCentralPositionChanged(int position) {
    }

    /**
     * An adapter item class which will be used in the list.
     */
    public static class ListItem {

        /**
         * Background resource of the bullet.
         */
        private int mBulletBackground;

        /**
         * Src of the bullet.
         */
        private int mBulletSrc;

        /**
         * Bullet image color filter.
         */
        private int mBulletColorFilter;

        /**
         * Text color of the item.
         */
        private int mTextColor;

        /**
         * Main text string resource.
         */
        private int mText;

        /**
         * Subtext string resource.
         */
        private int mSubText;

        /**
         * The item click listener.
         */
        private View.OnClickListener mOnClickListener;

        /**
         * Returns the resource id of bullet source.
         *
         * @return The resource id int.
         */
        public final int getBulletSrc() {
            return mBulletSrc;
        }

        /**
         * Returns the resource id of bullet background.
         *
         * @return The resource id int.
         */
        public final int getBulletBackground() {
            return mBulletBackground;
        }

        /**
         * Returns the resource int of the main text.
         *
         * @return The resource id int.
         */
        public final int getText() {
            return mText;
        }

        /**
         * Returns the text color of the item.
         *
         * @return The color int.
         */
        public final int getTextColor() {
            return mTextColor;
        }

        /**
         * Returns the bullet color filter.
         *
         * @return The color int.
         */
        public final int getBulletColorFilter() {
            return mBulletColorFilter;
        }

        /**
         * Returns the resource int of the sub text.
         *
         * @return The resource id int.
         */
        public final int getSubText() {
            return mSubText;
        }

        /**
         * Set the sub text in the item.
         *
         * @param res The string resource.
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setSubText(int res) {
            // Setters return this so an item can be built in one chained expression. A field left
            // unset stays 0, and a sub text of 0 is not shown.
            mSubText = res;
            return this;
        }

        /**
         * Set the bullet src.
         *
         * @param res The drawable resource id int.
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setBulletSrc(int res) {
            mBulletSrc = res;
            return this;
        }

        /**
         * Set the bullet background resource.
         *
         * @param res The drawable resource id int.
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setBulletBackground(int res) {
            mBulletBackground = res;
            return this;
        }

        /**
         * Set the main text.
         *
         * @param res The resource id of the string.
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setText(int res) {
            mText = res;
            return this;
        }

        /**
         * Set the text color of the main text.
         *
         * @param res The color int.
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setTextColor(int res) {
            mTextColor = res;
            return this;
        }

        /**
         * Set bullet image color filter.
         *
         * @param res The color int.
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setBulletColorFilter(int res) {
            mBulletColorFilter = res;
            return this;
        }

        /**
         * Performs list item click.
         *
         * @param view The view.
         */
        public void performClick(View view) {
            // An item without a listener ignores clicks.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            }
        }

        /**
         * Sets the on click listener of the list item.
         *
         * @param onClickListener the new on click listener
         * @return this instance of {@link ListItem}.
         */
        public final ListItem setOnClickListener(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
            return this;
        }
    }

}
