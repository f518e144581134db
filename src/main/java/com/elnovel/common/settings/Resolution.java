package com.elnovel.common.settings;

import android.media.CamcorderProfile;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.util.Size;

/**
 * A photo or video resolution: the capture size, the preview size that fits it, its aspect ratio
 * ("16:9"), its megapixel text and, for video, the camcorder profile.
 */
public class Resolution extends Settings {

    private Size mCaptureSize;

    private Size mPreviewSize;

    private String mRatio;

    private String mMegaPixel;

    private CaptureMode mCaptureMode;

    /** The profile to record with, null for photo */
    private CamcorderProfile mCamcorderProfile;

    public Size getCaptureSize() {
        return mCaptureSize;
    }

    public void setCaptureSize(Size captureSize) {
        mCaptureSize = captureSize;
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public void setPreviewSize(Size previewSize) {
        mPreviewSize = previewSize;
    }

    public String getRatio() {
        return mRatio;
    }

    public void setRatio(String ratio) {
        mRatio = ratio;
    }

    public String getMegaPixel() {
        return mMegaPixel;
    }

    public void setMegaPixel(String megaPixel) {
        mMegaPixel = megaPixel;
    }

    public CaptureMode getCaptureMode() {
        return mCaptureMode;
    }

    public void setCaptureMode(CaptureMode captureMode) {
        mCaptureMode = captureMode;
    }

    public CamcorderProfile getCamcorderProfile() {
        return mCamcorderProfile;
    }

    public void setCamcorderProfile(CamcorderProfile camcorderProfile) {
        mCamcorderProfile = camcorderProfile;
    }
}
