package com.velnenor.extras.liveware.extension.camera.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;

import java.util.List;

/**
 * The pages of a watch screen's grid: one row holding the given fragments, one page each, in
 * order.
 */
public class SingleLineGridAdapter extends FragmentGridPagerAdapter {
    private final List<Fragment> mList;

    public SingleLineGridAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    public List<Fragment> getList() {
        return mList;
    }

    @Override
    public Fragment getFragment(int row, int column) {
        return mList.get(column);
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int row) {
        return mList.size();
    }
}
