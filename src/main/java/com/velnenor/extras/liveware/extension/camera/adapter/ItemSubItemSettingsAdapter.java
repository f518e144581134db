/*
 * Builds the list of settings rows, each of which shows a setting's name with its current value.
 * The constructor asks the CameraManager for photo resolution, video resolution, storage and
 * self-timer settings, in that order. createHolder skips any setting that is null, unsupported or
 * has no available values, so the list holds zero to four rows. getNotifications returns the ids a
 * list view should refresh on. getView inflates a new row on every call and reads the current
 * value at that moment, so a refresh shows the latest state.
 */
package com.velnenor.extras.liveware.extension.camera.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.Settings;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ResolutionSettings;
import com.velnenor.extras.liveware.extension.camera.settings.SelfTimeSettings;
import com.velnenor.extras.liveware.extension.camera.settings.StorageSettings;

import java.util.ArrayList;

/**
 * The Adapter of activity_settings_item_subitem.
 */
public class ItemSubItemSettingsAdapter extends ListSettingsBaseAdaper {

    private static class Holder {
        /**
         * -1 marks a holder with no notification. getNotifications then leaves 0 in that slot,
         * which is the default value of an int array.
         */
        int mNotificationId = -1;
        BaseSettings<?> mCameraSettings;
    }

    /**
     * Row order follows the order in which the constructor adds holders. For example, with video
     * resolution unsupported, position 1 is storage, not video.
     */
    private ArrayList<Holder> mList = new ArrayList<Holder>();

    public ItemSubItemSettingsAdapter(CameraManager cameraManager) {
        super(CameraApp.getAppContext().getString(R.string.CPSC_SMARTWATCH2_SETTINGS_MENU_TITLE));
        // A null manager leaves the list empty, so the adapter has zero rows and no notifications.
        if (cameraManager != null) {
            ResolutionSettings resolutionSettings =
                    cameraManager.getResolutionSettings(CaptureMode.PHOTO);
            Holder holder = createHolder(resolutionSettings);
            if (holder != null) {
                mList.add(holder);
            }
            resolutionSettings = cameraManager.getResolutionSettings(CaptureMode.VIDEO);
            holder = createHolder(resolutionSettings);
            if (holder != null) {
                mList.add(holder);
            }

            StorageSettings storageSettings = cameraManager.getStorageSettings();
            holder = createHolder(storageSettings);
            if (holder != null) {
                mList.add(holder);
            }

            SelfTimeSettings selftimeSettings = cameraManager.getSelfTimeSettings();
            holder = createHolder(selftimeSettings);
            if (holder != null) {
                mList.add(holder);
            }

        }
    }

    @Override
    public int[] getNotifications() {
        // The array has one slot per row, including rows whose id is -1.
        int ret[] = new int[mList.size()];
        for (int i = 0; i < ret.length; i++) {
            Holder h = mList.get(i);
            if (h != null && h.mNotificationId != -1) {
                ret[i] = h.mNotificationId;
            }
        }
        return ret;
    }

    private Holder createHolder(BaseSettings<?> setting) {
        Holder holder = null;
        // The checks run left to right, so a null setting is never asked isSupported or
        // getAvailable.
        if (setting != null && setting.isSupported() && !setting.getAvailable().isEmpty()) {
            holder = new Holder();
            holder.mNotificationId = setting.getNotification();
            holder.mCameraSettings = setting;
        }
        return holder;
    }

    public BaseSettings<?> getSettings(int position) {
        // Positions map straight to row order. An index outside 0..getCount()-1 throws, as
        // ArrayList.get does.
        return mList.get(position).mCameraSettings;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Holder getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view =
                LayoutInflater.from(CameraApp.getAppContext()).inflate(
                        R.layout.activity_settings_item_subitem, null);
        TextView text = (TextView)view.findViewById(R.id.activity_settings_item_text);
        TextView subText = (TextView)view.findViewById(R.id.activity_settings_item_subtext);
        ImageView icon = (ImageView)view.findViewById(R.id.activity_settings_item_icon);
        Holder holder = getItem(position);
        BaseSettings<?> settings = holder.mCameraSettings;
        if (settings != null) {
            // If the current value is null, the row keeps the layout's default text and icon.
            Settings item = settings.getCurrent();
            if (item != null) {
                // The title comes from the setting's string resource; the subtext and icon come
                // from the current value.
                text.setText(CameraApp.getAppContext().getString(settings.getName()));
                subText.setText(item.getName());
                icon.setImageResource(item.getResource());
            }
        }
        return view;
    }

}
