package com.velnenor.extras.liveware.extension.camera.adapter;

import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.activity.fragment.ScreenSlidePageFragment;

import java.io.Serializable;
import java.util.List;

/**
 * The adapter to flip between fragments {@link ScreenSlidePageFragment} containing information
 * provided within {@link SlidePagerHolder}
 * The flipping is made across {@link android.support.v4.view.ViewPager}.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    private static final String LOG_TAG = ScreenSlidePagerAdapter.class.getSimpleName();
    /**
     * Font scale 1 is the normal system font size.
     */
    private static final int NORMAL_FONT_SIZE_VALUE = 1;

    private List<SlidePagerHolder> mPages;

    /**
     * Holder with information that is used by {@link ScreenSlidePageFragment}.
     */
    public static class SlidePagerHolder implements Serializable {

        /**
         * Fixed, so serialized holders stay readable as long as the fields keep their types and
         * names.
         */
        private static final long serialVersionUID = 6337458784580220466L;

        /**
         * Only resource ids are kept. The strings are resolved on every getter call, so they
         * follow the current configuration.
         */
        private int mTitle;
        private int mDescription;
        private int mImage;

        /**
         * Creates a holder with the mandatory data.
         * 
         * @param titleRes The resource id for the title.
         * @param descriptionRes The resource id for the description.
         * @param imageRes The image resource to be shown together with the title and the
         *            description.
         */
        public SlidePagerHolder(int titleRes, int descriptionRes, int imageRes) {
            mTitle = titleRes;
            mDescription = descriptionRes;
            mImage = imageRes;
        }

        /**
         * @return Resolved string value of the resource id.
         */
        public String getTitle() {
            return CameraApp.getResString(mTitle);
        }

        /**
         * @return Resolved string value of the resource id.
         */
        public String getDescription() {
            return CameraApp.getResString(mDescription);
        }

        /**
         * @return The resource id.
         */
        public int getImage() {
            return mImage;
        }

        /**
         * Get how many lines the description should use.
         * 
         * @return Max lines the description should use.
         */
        public int getMaxLines() {
            // Two lines, or three when the font scale is 1 or less. A scale of 1.15 gives 2, and
            // 1.0 gives 3. A missing setting keeps 2.
            int maxLines = 2;
            try {
                if (Settings.System.getFloat(CameraApp.getAppContext()
                        .getContentResolver(), Settings.System.FONT_SCALE) <= NORMAL_FONT_SIZE_VALUE) {
                    ++maxLines;
                }
            } catch (Settings.SettingNotFoundException e) {
                LogUtils.w(LOG_TAG, "Fount size not found", e);
            }
            return maxLines;
        }
    }

    /**
     * Constructor that creates the adapter.
     * 
     * @param pages Collection of pages for flipping.
     * @param fm A new {@link FragmentManager}.
     */
    public ScreenSlidePagerAdapter(List<SlidePagerHolder> pages, FragmentManager fm) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made for each call. The pager calls this only for pages with no saved
        // fragment.
        return ScreenSlidePageFragment.newInstance(mPages.get(position));
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping old
        // fragments.
        return POSITION_NONE;
    }
}
