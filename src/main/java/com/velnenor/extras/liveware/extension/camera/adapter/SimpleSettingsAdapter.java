/*
 * Lists every available value of one setting and marks the current value with an accent-colored
 * border. The constructor turns the setting's available values into Settings items and uses the
 * setting's name string as the list title. getView inflates a new row on each call and hides the
 * text or the icon when a value lacks it. It tags the row with its item. getNotifications returns
 * the setting's single notification id, so the list refreshes only when that setting changes.
 */
package com.velnenor.extras.liveware.extension.camera.adapter;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.settings.Settings;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.settings.BaseSettings;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

import java.util.ArrayList;

public class SimpleSettingsAdapter extends ListSettingsBaseAdaper {

    private ArrayList<Settings> mSettingsList;
    private BaseSettings<?> mSettings;

    public SimpleSettingsAdapter(BaseSettings<?> setting) {
        // The setting is dereferenced here, so passing null throws a NullPointerException before
        // any field is set.
        super(CameraApp.getAppContext().getString(setting.getName()));
        mSettings = setting;
        final ArrayList<?> settingsArrayList = mSettings.getAvailable();
        mSettingsList = Settings.convertToSettings(settingsArrayList);
    }

    @Override
    public int getCount() {
        return mSettingsList.size();
    }

    @Override
    public Settings getItem(int position) {
        return mSettingsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view =
                LayoutInflater.from(CameraApp.getAppContext()).inflate(
                        R.layout.activity_settings_item, null);
        Settings setting = getItem(position);
        TextView text = (TextView)view.findViewById(R.id.activity_settings_item_text);
        ImageView icon = (ImageView)view.findViewById(R.id.activity_settings_item_icon);
        // With a null name the text view is removed from the layout (GONE), not left blank.
        if (setting.getName() != null) {
            text.setText(setting.getName());
        } else {
            text.setVisibility(View.GONE);
        }
        // Only a positive resource id counts as an icon. For example, 0 or -1 hides the icon and
        // frees its space.
        if (setting.getResource() > 0) {
            icon.setImageResource(setting.getResource());
        } else {
            icon.setVisibility(View.GONE);
        }
        // Only the item equal to the current value gets the border; the other rows keep the
        // layout's background.
        if (mSettings != null && setting.equals(mSettings.getCurrent())) {
            // Sets the border of the view to accent color. (only for current selected item)
            ImageView needWrapView = new ImageView(CameraApp.getAppContext());
            needWrapView.setImageResource(R.drawable.dialog_item_background_border);
            needWrapView.setColorFilter(ElnoVelUtils.getAccentColor(), PorterDuff.Mode.SRC_IN);
            // setBackground needs API 16 (Jelly Bean); older devices use setBackgroundDrawable.
            // The SuppressLint annotation silences the lint check for this branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackground(needWrapView.getDrawable());
            } else {
                view.setBackgroundDrawable(needWrapView.getDrawable());
            }
        }
        // The tag carries the Settings item, so code holding the clicked row can get the value it
        // shows.
        view.setTag(setting);
        return view;
    }

    @Override
    public int[] getNotifications() {
        // A one-element array: this list listens only to its own setting's notification.
        return new int[] {
            mSettings.getNotification()
        };
    }

}
