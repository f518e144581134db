/*
 * Supplies the rows of a self-timer choice list, one per SelfTimerSettingItem, each showing the
 * item's icon and label from setting_list_item. The row whose type equals the self-timer value
 * CameraManager currently reports is highlighted with a gradient and an accent-tinted border. The
 * adapter keeps no selected index of its own.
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

public class SelfTimerListAdapter extends BaseAdapter{

    Context mContext;
    private List<SelfTimerSettingItem> mSelfTimerList;

    public SelfTimerListAdapter(Context ctx,List<SelfTimerSettingItem> selfTimerList) {
        mContext = ctx;
        mSelfTimerList = selfTimerList;
    }

    @Override
    public int getCount() {
        int size = 0;
        // A null list is reported as zero rows.
        if (mSelfTimerList != null) {
            size = mSelfTimerList.size();
        }
        return size;
    }

    @Override
    public SelfTimerSettingItem getItem(int position) {
        return mSelfTimerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        SelfTimerSettingItem item = mSelfTimerList.get(position);
        // A new row is inflated on every call; the passed-in view is not reused.
        View itemView = inflater.inflate(R.layout.setting_list_item, parent, false);
        View viewBackground = itemView.findViewById(R.id.background);
        TextView SelfTimerDescription = (TextView)itemView.findViewById(R.id.settingName);
        ImageView selfTimerIcon = (ImageView)itemView.findViewById(R.id.settingImage);
        // This is a plain int comparison. For example, the item with type 5 is highlighted when
        // getSelfTimer returns 5; if no item matches, no row is highlighted.
        if (item.getType() == CameraManager.getInstance().getSelfTimer()) {
            itemView.setBackgroundResource(R.drawable.dialog_item_background_gradient);
            // The temporary ImageView tints the border drawable with the accent colour through
            // SRC_IN. That tinted drawable then becomes the background of the "background" child.
            ImageView image = new ImageView(ElnoVelApplication.getAppContext());
            image.setImageResource(R.drawable.dialog_item_background_border);
            image.setColorFilter(MainActivity.getAccentColor(), PorterDuff.Mode.SRC_IN);
            viewBackground.setBackgroundDrawable(image.getDrawable());
        }
        selfTimerIcon.setImageResource(item.getImage());
        SelfTimerDescription.setText(item.getDescription());
        return itemView;
    }
}
