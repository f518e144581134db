/*
 * Supplies the rows of a flash-mode choice list. Each FlashSettingItem in the given list becomes
 * one row from setting_list_item, showing its icon and description. The row whose getTxtType
 * string equals the flash mode currently reported by CameraManager is drawn highlighted with a
 * gradient and an accent-tinted border. The highlight therefore follows that shared camera state
 * each time rows are built.
 */
package com.velnenor.extras.liveware.extension.camera.activity.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;

import java.util.List;

public class FlashListAdapter extends BaseAdapter {

    Context mContext;
    private List<FlashSettingItem> mFlashList;

    public FlashListAdapter(Context ctx,List<FlashSettingItem> flashList) {
        mContext = ctx;
        mFlashList = flashList;
    }

    @Override
    public int getCount() {
        int size = 0;
        // A null list is reported as zero rows.
        if (mFlashList != null) {
            size = mFlashList.size();
        }
        return size;
    }

    @Override
    public FlashSettingItem getItem(int position) {
        return mFlashList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        FlashSettingItem item = mFlashList.get(position);
        // Each call inflates a new row; the view passed in for reuse is not used.
        View itemView = inflater.inflate(R.layout.setting_list_item, parent, false);
        View viewBackground = itemView.findViewById(R.id.background);
        TextView flashDescription = (TextView)itemView.findViewById(R.id.settingName);
        ImageView flashIcon = (ImageView)itemView.findViewById(R.id.settingImage);
        // This is a string comparison. For example, an AUTO item gives "auto" and is highlighted
        // only when getFlashMode returns exactly "auto".
        if (item.getTxtType().equals(CameraManager.getInstance().getFlashMode())) {
            itemView.setBackgroundResource(R.drawable.dialog_item_background_gradient);
            // The temporary ImageView applies the accent colour filter to the border drawable.
            // SRC_IN keeps the border's shape and paints it in the accent colour, and that
            // drawable then becomes the background of the "background" child.
            ImageView image = new ImageView(ElnoVelApplication.getAppContext());
            image.setImageResource(R.drawable.dialog_item_background_border);
            image.setColorFilter(MainActivity.getAccentColor(), PorterDuff.Mode.SRC_IN);
            viewBackground.setBackgroundDrawable(image.getDrawable());
        }

        flashIcon.setImageResource(item.getImage());
        flashDescription.setText(item.getDescription());
        return itemView;
    }
}
