/*
 * Supplies the rows of a picture-size choice list built from Camera.Size entries. Each row shows
 * the size in megapixels and is labelled 16:9 or 4:3 with a matching icon, based on its
 * width-to-height ratio. The highlighted row is chosen by an index fixed when the adapter is
 * built, not by reading camera state. The caller must therefore pass the index of the current size
 * within this same list.
 */
package com.velnenor.extras.liveware.extension.camera.activity.adapter;

import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;

import java.util.List;

public class ResolutionListAdapter extends BaseAdapter{

    private List<Camera.Size> mResolutionList;
    /**
     * Index of the row to highlight. A value outside the list, such as -1, highlights no row.
     */
    private int mResolutionPosition;
    public ResolutionListAdapter(List<Camera.Size> resolutionList,int resolutionPosition) {
        mResolutionList = resolutionList;
        mResolutionPosition = resolutionPosition;
    }

    public List<Camera.Size> getResolutionList(){
        return mResolutionList;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mResolutionList != null) {
            size = mResolutionList.size();
        }
        return size;
    }

    @Override
    public Camera.Size getItem(int position) {
        return mResolutionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(ElnoVelApplication.getAppContext());
        Camera.Size item = mResolutionList.get(position);
        View itemView = inflater.inflate(R.layout.setting_list_item, parent, false);
        View viewBackground = itemView.findViewById(R.id.background);
        TextView txtResolutionTxt = (TextView)itemView.findViewById(R.id.resolutionTxt);
        TextView txtSettingName = (TextView)itemView.findViewById(R.id.settingName);
        ImageView imgIcon = (ImageView)itemView.findViewById(R.id.settingImage);
        if (position == mResolutionPosition) {
            itemView.setBackgroundResource(R.drawable.dialog_item_background_gradient);
            ImageView image = new ImageView(ElnoVelApplication.getAppContext());
            image.setImageResource(R.drawable.dialog_item_background_border);
            image.setColorFilter(MainActivity.getAccentColor(), PorterDuff.Mode.SRC_IN);
            viewBackground.setBackgroundDrawable(image.getDrawable());
        }
        double boxAspectRatio = 4.0/3.0;
        double aspectRatio = ((double) item.width) / ((double) item.height);
        // Megapixels are width times height divided by one million. For example, 640x480 gives
        // 0.3072 and 1920x1080 gives 2.0736.
        double doubleMPixels = (double)item.width * (double)item.height / 1000000;
        String strMPixels;
        // Below one megapixel, one decimal is kept so the value does not show as 0: 0.3072 becomes
        // "0.3". Otherwise the value is rounded to a whole number, so 2.0736 becomes "2" and
        // 3264x2448 (7.99) becomes "8". String.format uses the default locale, so the decimal
        // separator can be a comma.
        if ((int) doubleMPixels == 0) {
            strMPixels = String.format("%.1f", doubleMPixels);

        } else {
            strMPixels = String.format("%.0f", doubleMPixels);
        }
        txtResolutionTxt.setText(ElnoVelApplication.getAppContext().getString(
                R.string.CPSC_RESOLUTION_ICON_DESCRIPTION_TEXT, strMPixels));
        // Anything wider than 4:3 is labelled 16:9. For example, 1280x720 gives 1.78, and 3:2
        // sizes (1.5) land here too. An exact 4:3 ratio is not greater, so it takes the 4:3
        // branch.
        if (aspectRatio > boxAspectRatio) {
            txtSettingName.setText(ElnoVelApplication.getAppContext().getString(
                    R.string.CPSC_RESOLUTION_LIST_ITEM_DESCRIPTION_TEXT, strMPixels, "16:9"));
            imgIcon.setBackgroundResource(R.drawable.phone_icon_resolution_wide);
        } else {
            txtSettingName.setText(ElnoVelApplication.getAppContext().getString(
                    R.string.CPSC_RESOLUTION_LIST_ITEM_DESCRIPTION_TEXT, strMPixels, "4:3"));
            imgIcon.setBackgroundResource(R.drawable.phone_icon_resolution_regular);
        }
        return itemView;
    }
}
