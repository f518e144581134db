/*
 * Supplies the rows of a storage-location choice list from two parallel lists: display names, and
 * the matching path at the same index. Each row shows the name and an icon that Storage picks from
 * the path. The row whose lowercased path equals CameraManager's photo storage value is
 * highlighted. The row count comes from the names list only, so the paths list must have at least
 * as many entries.
 */
package com.velnenor.extras.liveware.extension.camera.activity.adapter;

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
import com.velnenor.extras.liveware.extension.camera.utils.Storage;

import java.util.List;

public class StorageListAdapter extends BaseAdapter{

    private List<String> mStorageList;
    /**
     * Indexed in step with mStorageList, so entry i is the path for name i.
     */
    private List<String> mStoragePaths;

    public StorageListAdapter(List<String> storageList,List<String> paths) {
        mStorageList = storageList;
        mStoragePaths = paths;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mStorageList != null) {
            size = mStorageList.size();
        }
        return size;
    }

    @Override
    public String getItem(int position) {
        return mStorageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(ElnoVelApplication.getAppContext());
        String name = mStorageList.get(position);
        // The path is lowercased before both the highlight comparison and the icon lookup. For
        // example, "/Storage/SD" is compared and looked up as "/storage/sd".
        String path = mStoragePaths.get(position).toLowerCase();
        View itemView = inflater.inflate(R.layout.setting_list_item, parent, false);
        View viewBackground = itemView.findViewById(R.id.background);
        TextView txtSettingName = (TextView)itemView.findViewById(R.id.settingName);
        txtSettingName.setText(name);
        // Matching is exact after lowercasing, so the photo storage value must be in lowercase for
        // any row to highlight.
        if (path.equals(CameraManager.getInstance().getPhotoStorage())) {
            itemView.setBackgroundResource(R.drawable.dialog_item_background_gradient);
            ImageView image = new ImageView(ElnoVelApplication.getAppContext());
            image.setImageResource(R.drawable.dialog_item_background_border);
            image.setColorFilter(MainActivity.getAccentColor(), PorterDuff.Mode.SRC_IN);
            viewBackground.setBackgroundDrawable(image.getDrawable());
        }
        ImageView imgIcon = (ImageView)itemView.findViewById(R.id.settingImage);
        // The icon is set as the view's background, not as its image.
        imgIcon.setBackgroundResource(Storage.getStorageIcon(path));
        return itemView;
    }
}
