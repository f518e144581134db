package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * Custom FrameLayout for preselected views for the menu list.
 */
public class ListViewMenu extends FrameLayout implements OnCameraNotificationListener, OnItemClickListener {

    private int[] mNotification;
    private BaseAdapter mAdapter;

    private boolean mTitleEnabled;
    private TextView mTextView;
    private ListView mListView;
    private View mDividerView;
    private CameraManager mCameraManager;
    private LayoutInflater mInflater;

    /**
     * The menu is built on the application context, so the inflated views never hold an Activity.
     */
    public ListViewMenu(CameraManager manager) {
        super(CameraApp.getAppContext());
        mCameraManager = manager;
        mInflater =
                (LayoutInflater)CameraApp.getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        inflate();
    }

    /**
     * Which notifications that this view shall refresh on.
     * 
     * @param notifications List of notification id.
     */
    public void setNotifications(int... notifications) {
        // The ids are kept as passed. Registration happens only here, so a menu that never gets
        // ids never receives camera notifications.
        mNotification = notifications;
        mCameraManager.register(this);
    }

    /**
     * Set custom adapter.
     * 
     * @param adapter The adapter.
     * @param listener The item click listener.
     */
    public void setAdapterAndOnItemClickListener(BaseAdapter adapter,
            AdapterView.OnItemClickListener listener) {
        mAdapter = adapter;
        // The adapter is refreshed once right after it is attached, so the list shows its current
        // data.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // With no listener, clicks go to onItemClick below, which dispatches to an OnClickListener
        // stored as the row view's tag.
        if (listener != null) {
            mListView.setOnItemClickListener(listener);
        } else {
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * If the title should be visible or not.
     * 
     * @param isEnabled title and divider is visible if true.
     * Else invisible.
     */
    public void setTitleEnabled(boolean isEnabled) {
        mTitleEnabled = isEnabled;
        if (mTitleEnabled) {
            mTextView.setVisibility(View.VISIBLE);
            mDividerView.setVisibility(View.VISIBLE);
        } else {
            mTextView.setVisibility(View.GONE);
            mDividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the title by resource.
     * 
     * @param id Resource of the string to be displayed.
     */
    public void setTitle(int id) {
        mTextView.setText(id);
        setTitleEnabled(true);
    }

    /**
     * Set the title by string.
     * 
     * @param text Text to be displayed.
     */
    public void setTitle(String text) {
        mTextView.setText(text);
        setTitleEnabled(true);
    }

    /**
     * Set the color of the text in the title view.
     * 
     * @param color The color to be set on the title.
     */
    public void setTitleColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * Set the color of the divider.
     * 
     * @param color The color to be set on the divider.
     */
    public void setDividerColor(int color) {
        mDividerView.setBackgroundColor(color);
    }

    /**
     * Inflate the ListViewMenu.
     */
    private void inflate() {
        // Inflated with no parent, so the layout root's own layout_* attributes are dropped;
        // addView then gives it this FrameLayout's default params.
        View root = mInflater.inflate(R.layout.activity_settings_list, null);
        mListView = (ListView)root.findViewById(R.id.activity_menu_list_view);
        mTextView = (TextView)root.findViewById(R.id.activity_menu_title);
        // The divider is found by the platform id android.R.id.custom, not by an app id.
        mDividerView = root.findViewById(android.R.id.custom);

        // Title and divider start in the accent color. Later setTitleColor or setDividerColor
        // calls override it.
        setTitleColor(ElnoVelUtils.getAccentColor());
        setDividerColor(ElnoVelUtils.getAccentColor());
        addView(root);
    }

    @Override
    public void onCameraNotification(int notificationId, Object... parameters) {
        // Until setNotifications is called, every notification is ignored.
        if (mNotification != null){
            for(int id : mNotification) {
                if(id == notificationId) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Stop at the first match, so an id listed twice still causes only one
                    // refresh.
                    break;
                }
            }
        }
    }

    /**
     * Get the adapter.
     * 
     * @return The adapter of this view.
     */
    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void finalize() throws Throwable {
        // Undoes the registration made in setNotifications.
        mCameraManager.unregister(this);
        super.finalize();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        // Inside a View subclass, OnClickListener means View.OnClickListener. Any other tag, or no
        // tag, makes the click do nothing.
        if (tag instanceof OnClickListener) {
            OnClickListener clickListener = (OnClickListener)tag;
            clickListener.onClick(view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

}
