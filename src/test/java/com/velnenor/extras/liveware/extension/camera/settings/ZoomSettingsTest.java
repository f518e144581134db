/*
 * Builds ZoomSettings from the back camera's parameters and checks key steps, pinch steps,
 * clamping at the ends, the reset flag and the percentage shown. With 30 steps the percentage
 * works out as value * 100 / 30, truncated. Camera 0 has zoom and camera 1 has none.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.velnenor.extras.liveware.extension.camera.PhoneRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Zoom steps of the volume keys and of the pinch, on the back camera's 30 zoom steps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomSettingsTest {

    private Camera.Parameters mParameters;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        Camera camera = Camera.open(0);
        mParameters = camera.getParameters();
        camera.release();
    }

    @Test
    public void keyStepsAreATenthOfTheRangeAndStopAtItsEnds() {
        // true resets the zoom to 0, as the last test shows.
        ZoomSettings zoom = new ZoomSettings(0, true, mParameters);
        zoom.stepZoomIn();
        // A key step is 30 / 10 = 3, and 3 * 100 / 30 = 10 percent.
        assertEquals(3, zoom.getCurrent().getValue());
        assertEquals(10, zoom.getCurrent().getPercentage());
        // 28 + 3 = 31 clamps to 30 (100 percent); 2 - 3 = -1 clamps to 0.
        zoom.getCurrent().setValue(28);
        zoom.stepZoomIn();
        assertEquals(30, zoom.getCurrent().getValue());
        assertEquals(100, zoom.getCurrent().getPercentage());
        zoom.getCurrent().setValue(2);
        zoom.stepZoomOut();
        assertEquals(0, zoom.getCurrent().getValue());
    }

    @Test
    public void pinchStepsOneAndSnapsToTheEndsWithinTwo() {
        ZoomSettings zoom = new ZoomSettings(0, true, mParameters);
        // A pinch moves one step: 1 * 100 / 30 = 3.33, shown as 3.
        zoom.smoothZoomIn();
        assertEquals(1, zoom.getCurrent().getValue());
        assertEquals(3, zoom.getCurrent().getPercentage());
        // From 27 a step lands on 28, but from 28 it lands on 30 rather than 29, and from 2 a step
        // out lands on 0 rather than 1.
        zoom.getCurrent().setValue(27);
        zoom.smoothZoomIn();
        assertEquals(28, zoom.getCurrent().getValue());
        zoom.smoothZoomIn();
        assertEquals(30, zoom.getCurrent().getValue());
        zoom.getCurrent().setValue(2);
        zoom.smoothZoomOut();
        assertEquals(0, zoom.getCurrent().getValue());
    }

    @Test
    public void theCurrentZoomStaysWhenNotResetAndTheFrontCameraHasNone() {
        mParameters.setZoom(12);
        // With false, the parameters' zoom of 12 is kept (12 * 100 / 30 = 40 percent); with true
        // it becomes 0.
        ZoomSettings kept = new ZoomSettings(0, false, mParameters);
        assertEquals(12, kept.getCurrent().getValue());
        assertEquals(40, kept.getCurrent().getPercentage());
        assertEquals(0, new ZoomSettings(0, true, mParameters).getCurrent().getValue());

        // Camera 1 reports zoom as unsupported, and its current zoom is null.
        ZoomSettings front = new ZoomSettings(1, true, mParameters);
        assertFalse(front.isSupported());
        assertNull(front.getCurrent());
    }
}
