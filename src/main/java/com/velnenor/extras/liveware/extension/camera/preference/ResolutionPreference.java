package com.velnenor.extras.liveware.extension.camera.preference;

import android.hardware.Camera.Size;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.activity.Config;

import java.util.List;

/**
 * Creates resolution preferences taking into account supported picture sizes
 * and current resolution index
 */
public class ResolutionPreference {

    /** Wide screen resolution */
    public static final String WIDE_RESOLUTION = "16:9";

    /** Standard resolution */
    public static final String STANDARD_RESOLUTION = "4:3";

    /** Current resolution value */
    private double mCurrentResolutionValue;

    /** Current aspect ratio */
    private double mCurrentAspectRatio;

    /** Current resolution index */
    private int mCurrentResolutionIndex;

    /** Sizes supported by the camera */
    private List<Size> mSupportedSizes;

    /**
     * Constructor
     *
     * @param supportedSizes Sizes supported by the camera
     * @param currentResolutionIndex Current resolution index
     */
    public ResolutionPreference(List<Size> supportedSizes,
            int currentResolutionIndex) {
        mSupportedSizes = supportedSizes;
        mCurrentResolutionIndex = currentResolutionIndex;
    }

    /**
     * Updates resolution values for taking pictures
     *
     * @return The selected picture size
     */
    public Size updatePictureParams() {
        Size pictureSize = null;
        // Any index outside the list falls back to the first supported size. An empty list makes
        // get(0) throw.
        if (mCurrentResolutionIndex >= 0
                && mCurrentResolutionIndex < mSupportedSizes.size()) {
            pictureSize = mSupportedSizes.get(mCurrentResolutionIndex);
        } else {
            pictureSize = mSupportedSizes.get(0);
        }

        // Megapixels. For example, 1920x1080 gives 2,073,600 / 1,000,000 = 2.07.
        mCurrentResolutionValue = ((double)pictureSize.width) *
                                    pictureSize.height / 1000000;
        // Width over height. For example, 1920/1080 is about 1.78. getAspectRation and
        // getCurrentAspectRatio read 0 until this runs.
        mCurrentAspectRatio = ((double)pictureSize.width) / pictureSize.height;

        return pictureSize;
    }

    /**
     * Set the current resolution index and save it in configuration
     *
     * @param newResolutionIndex New value for resolution index
     */
    public void setResolutionIndex(int newResolutionIndex) {
        // The in-memory index changes even if saving through Config throws, because the exception
        // is swallowed.
        mCurrentResolutionIndex = newResolutionIndex;

        try {
            Config.getInstance().setResolutionIndex(newResolutionIndex);
        } catch (Exception ex) {
        }
    }

    /**
     * Get the current resolution value in megapixels
     *
     * @return Megapixels
     */
    public String getResolution() {
        String strMPixels;

        // Below 1 MP one decimal is shown, so 640x480 (0.31) reads "0.3". Otherwise the value is
        // rounded to whole megapixels, so 2.07 reads "2". The value is 0 until updatePictureParams
        // runs.
        if((int) mCurrentResolutionValue == 0) {
            strMPixels = ElnoVelApplication.getAppContext().getString(R.string.CPSC_RESOLUTION_ICON_DESCRIPTION_TEXT,String.format("%.1f", mCurrentResolutionValue));
        } else {
            strMPixels = ElnoVelApplication.getAppContext().getString(R.string.CPSC_RESOLUTION_ICON_DESCRIPTION_TEXT,String.format("%.0f", mCurrentResolutionValue));
        }

        return strMPixels;
    }

    /**
     * Get the current resolution aspect ratio
     *
     * @return Aspect ratio as a String
     */
    public String getAspectRation() {
        return (mCurrentAspectRatio > 4.0 / 3) ? WIDE_RESOLUTION : STANDARD_RESOLUTION;
    }

    /**
     * Gives the supported resolutions
     *
     * @return A list of supported sizes
     */
    public List<Size> getSupportedSizes() {
        return mSupportedSizes;
    }

    public double getCurrentAspectRatio() {
        return mCurrentAspectRatio;
    }
}
