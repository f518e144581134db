/*
 * Builds one row per launchable entry and fills in each row's label and icon in the background.
 * The constructor wraps every ResolveInfo in an ApplicationHolder, whose constructor inflates the
 * row view at once and starts a task that loads the label and icon from the PackageManager.
 * getView returns that prebuilt view, so each row keeps one view for the adapter's whole life, and
 * the text and image appear when its task finishes.
 */
package com.velnenor.extras.liveware.extension.camera.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter to list installed application with {@link android.widget.ListView}.
 */
public class ApplicationListAdapter extends BaseAdapter {

    /**
     * One holder per entry of the constructor's list, in the same order. It is final and only
     * filled in the constructor, so the count never changes afterwards.
     */
    private final List<ApplicationHolder> mHolderList;

    /**
     * Constructor to create a {@link ApplicationListAdapter} with resolve-info list.
     * 
     * @param adapterList The resolve-info list to be used inside adapter.
     */
    public ApplicationListAdapter(List<ResolveInfo> adapterList) {
        // An empty list gives an adapter with zero rows and starts no background tasks.
        mHolderList = new LinkedList<ApplicationListAdapter.ApplicationHolder>();
        for (ResolveInfo resolveInfo : adapterList) {
            mHolderList.add(new ApplicationHolder(resolveInfo));
        }
    }

    @Override
    public int getCount() {
        return mHolderList.size();
    }

    @Override
    public ApplicationHolder getItem(int position) {
        return mHolderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which stays stable because the list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not used; the holder's own view is returned, so a row always shows the
        // data loaded for that entry.
        return getItem(position).getRoot();
    }

    /**
     * Holder to cache the icon and text of inflated activity_settings_item in the view. The load
     * of label and icon from package is done in the background.
     */
    private static class ApplicationHolder extends
            AsyncTask<Void, Void, AbstractMap.SimpleEntry<CharSequence, Drawable>> {
        private ResolveInfo mResolveInfo;
        private View mRoot;
        private ImageView mIcon;
        private TextView mLabel;

        public ApplicationHolder(ResolveInfo info) {
            mResolveInfo = info;
            mRoot = View.inflate(CameraApp.getAppContext(), R.layout.activity_settings_item, null);
            // The ResolveInfo is stored as the tag, so code holding the row view can tell which
            // entry it shows.
            mRoot.setTag(mResolveInfo);
            mIcon = (ImageView)mRoot.findViewById(R.id.activity_settings_item_icon);
            mLabel = (TextView)mRoot.findViewById(R.id.activity_settings_item_text);
            // The serial executor runs the tasks one at a time in creation order, so rows get
            // their label and icon in list order.
            executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        /**
         * @return The inflated view.
         */
        public final View getRoot() {
            return mRoot;
        }

        @Override
        protected AbstractMap.SimpleEntry<CharSequence, Drawable> doInBackground(Void... params) {
            // Runs off the main thread; it only reads from the ResolveInfo and touches no views.
            PackageManager pm = CameraApp.getAppContext().getPackageManager();
            return new AbstractMap.SimpleEntry<CharSequence, Drawable>(mResolveInfo.loadLabel(pm),
                    mResolveInfo.loadIcon(pm));
        }

        @Override
        protected void onPostExecute(AbstractMap.SimpleEntry<CharSequence, Drawable> result) {
            // onPostExecute runs on the main thread, so the views can be set here. Each part is
            // applied only when it is non-null; otherwise the layout's default stays.
            Drawable icon = result.getValue();
            CharSequence label = result.getKey();
            if (icon != null) {
                mIcon.setImageDrawable(icon);
            }
            if (label != null) {
                mLabel.setText(label);
            }
        }
    }
}
