/*
 * Stand-in for the Android Wear support library's FragmentGridPagerAdapter (not served by a
 * registry): the pages of a GridViewPager, a grid of fragments that it adds to and removes from
 * the pager's page views through the fragment manager.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class FragmentGridPagerAdapter {
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;

    public FragmentGridPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getFragment(int row, int column);

    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    /** Adds the page's fragment to the page view; finishUpdate() commits. */
    Object instantiateItem(ViewGroup container, int row, int column) {
        Fragment fragment = getFragment(row, column);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    /** Removes a fragment that instantiateItem gave; finishUpdate() commits. */
    void destroyItem(Object item) {
        transaction().remove((Fragment) item);
    }

    /** Commits the pages added and removed; the pager changes pages at any time, as the library's. */
    void finishUpdate() {
        if (mTransaction != null) {
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
        }
    }

    private FragmentTransaction transaction() {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        return mTransaction;
    }
}
