/*
 * Builds photo-mode ResolutionSettings from the back camera's parameters and checks the sizes
 * offered for each aspect ratio, the preview size paired with each, and the choice saved for each
 * camera. setUp opens camera 0 only to copy its parameters, then releases it; tests then edit that
 * copy.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The photo resolutions a camera offers, and the choice saved for each camera. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResolutionSettingsTest {

    private Camera.Parameters mParameters;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        Camera camera = Camera.open(0);
        mParameters = camera.getParameters();
        camera.release();
    }

    /**
     * The facing constant serves as the camera number the choice is saved under.
     */
    private ResolutionSettings photo(int camera) {
        return new ResolutionSettings(mParameters, camera, CaptureMode.PHOTO);
    }

    private static String size(ResolutionSettings settings) {
        // Formats the current capture size as "WxH".
        return settings.getCurrent().getCaptureSize().getWidth() + "x"
                + settings.getCurrent().getCaptureSize().getHeight();
    }

    @Test
    public void theLargestSizeOfEachRatioIsOfferedWithAPreviewOfItsRatio() {
        ResolutionSettings back = photo(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Two ratios are offered: 4128x3096 (4128 / 3096 = 1.333, so 4:3) with a 1440 wide
        // preview, and 3840x2160 (16:9) with a 1920 wide preview.
        assertEquals(2, back.getAvailable().size());
        assertEquals("4:3", back.getAvailable().get(0).getRatio());
        assertEquals("4128x3096", size(back));
        assertEquals(1440, back.getCurrent().getPreviewSize().getWidth());
        back.getAvailable().get(1).select();
        assertEquals("3840x2160", size(back));
        assertEquals(1920, back.getCurrent().getPreviewSize().getWidth());
    }

    @Test
    public void theChoiceIsRestoredForItsCameraOnlyAndFallsBackWhenNoLongerOffered() {
        // A new back-camera instance restores the saved choice, while the front camera keeps its
        // default.
        photo(Camera.CameraInfo.CAMERA_FACING_BACK).getAvailable().get(1).select();
        assertEquals("3840x2160", size(photo(Camera.CameraInfo.CAMERA_FACING_BACK)));
        assertEquals("4128x3096", size(photo(Camera.CameraInfo.CAMERA_FACING_FRONT)));

        // Once 3840x2160 is no longer among the offered sizes, the back camera falls back to
        // 4128x3096.
        mParameters.set("picture-size-values", "4128x3096,1280x960");
        assertEquals("4128x3096", size(photo(Camera.CameraInfo.CAMERA_FACING_BACK)));
    }
}
