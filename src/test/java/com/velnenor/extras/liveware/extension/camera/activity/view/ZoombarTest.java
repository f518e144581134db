/*
 * Checks that Zoombar.zoom clamps a percentage to 0 to 100 and returns the clamped value. It also
 * scrolls the indicator view by that share of its travel, which is the slider width less the thumb
 * width.
 */
package com.velnenor.extras.liveware.extension.camera.activity.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.velnenor.extras.liveware.extension.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The zoom bar's thumb travels along the slider with the zoom percentage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoombarTest {

    @Test
    public void theThumbFollowsThePercentageWithinTheSlider() {
        Context context = RuntimeEnvironment.getApplication();
        Zoombar bar = new Zoombar(context);
        View thumb = bar.findViewById(R.id.zoombar_indicator);
        // Travel is computed from the dimension resources, so the test follows any change to the
        // slider or thumb sizes.
        int travel = context.getResources().getDimensionPixelSize(R.dimen.zoom_slider_width)
                - context.getResources().getDimensionPixelSize(R.dimen.zoom_thumb_width);
        assertEquals(50, bar.zoom(50));
        assertEquals(travel / 2, thumb.getScrollX());
        // 150 is clamped to 100, which puts the thumb at the full travel, and -5 is clamped to 0,
        // which puts it back at the start.
        assertEquals(100, bar.zoom(150));
        assertEquals(travel, thumb.getScrollX());
        assertEquals(0, bar.zoom(-5));
        assertEquals(0, thumb.getScrollX());
    }
}
