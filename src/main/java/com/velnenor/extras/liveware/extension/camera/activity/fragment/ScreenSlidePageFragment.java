/*
 * Shows one page of a how-to pager: a title, a description and an image, taken from a serializable
 * holder. newInstance stores the holder in the fragment arguments. onActivityCreated reads the
 * holder from saved state first, falls back to the arguments, keeps the first holder it finds and
 * fills the views. onSaveInstanceState writes the holder under the same key, so a restored page
 * reads it back.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.adapter.ScreenSlidePagerAdapter.SlidePagerHolder;
import com.velnenor.extras.liveware.extension.camera.util.ElnoVelUtils;

/**
 * <code>Fragment</code> containing information about how to use the different
 * features available when using eugene with camera.
 */
public class ScreenSlidePageFragment extends Fragment {

    /**
     * One key serves both the arguments and the saved state.
     */
    private static final String EXTRA_SAVED_INSTANCE_STATE = "EXTRA_SAVED_INSTANCE_STATE";
    private SlidePagerHolder mHolder;

    /**
     * Create a new instance of <code>ScreenSlidePageFragment</code> and add
     * the <code>SlidePagerHolder</code> to the bundle.
     *
     * @param holder The {@link SlidePagerHolder} which is serializable.
     * @return The newly created <code>Fragment</code>.
     */
    public static Fragment newInstance(SlidePagerHolder holder) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_SAVED_INSTANCE_STATE, holder);
        ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is attached to the container later, not
        // during inflation.
        return inflater
                .inflate(R.layout.activity_eugene_tap_info_item, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get the saved state.
        Bundle state = savedInstanceState;
        // After a restore the saved bundle wins; on first creation the arguments are used. A saved
        // bundle written without a holder yields null here.
        if (state == null) {
            state = getArguments();
        }
        final SlidePagerHolder holder = (SlidePagerHolder) state
                .getSerializable(EXTRA_SAVED_INSTANCE_STATE);

        // A holder already held by this instance is not replaced.
        if (mHolder == null && holder != null) {
            mHolder = holder;
        }

        if (mHolder != null) {
            TextView title = (TextView) getView().findViewById(R.id.activity_eugene_tap_info_title);
            TextView description = (TextView) getView().findViewById(R.id.activity_eugene_tap_info_description);
            TextView alternativeDescription = (TextView) getView().findViewById(R.id.activity_eugene_tap_info_alt_description);
            ImageView image = (ImageView) getView().findViewById(R.id.activity_eugene_tap_info_image);

            final int color = ElnoVelUtils.getAccentColor();

            title.setText(mHolder.getTitle());
            title.setTextColor(color);
            // The description is a format string; the accent color int is its only format
            // argument, and the result is parsed as HTML.
            description.setText(Html.fromHtml(String.format(mHolder.getDescription(), color)));
            // Only the line limit is set on the alternative description; no text is set here.
            alternativeDescription.setMaxLines(mHolder.getMaxLines());
            image.setImageResource(mHolder.getImage());

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mHolder != null) {
            // The holder is written only when present, which is why a restore can find no holder.
            outState.putSerializable(EXTRA_SAVED_INSTANCE_STATE, mHolder);
        }
        super.onSaveInstanceState(outState);
    }
}
