package com.velnenor.extras.liveware.extension.camera.settings;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.settings.OnSettingsSelectListener;
import com.elnovel.common.settings.Resolution;
import com.elnovel.common.util.Size;
import com.velnenor.extras.liveware.extension.camera.AppParams;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * ResolutionSettings for camera settings.
 * The class should init ResolutionSettings depand on the capture mode
 */
public class ResolutionSettings extends BaseSettings<Resolution> {
    /** Maximum number of available resolutions */
    private static final int AVAILABLE_RESOLUTIONS = 10;
    /** Format for megapixel text */
    private static final String MEGAPIXEL_FORMAT = "%.1f";
    /** 1% error margin between picture resolution and supported preview resolution */
    private static final double PICTURE_PREVIEW_ERROR_MARGIN = 0.01;
    /** Current CaptureMOde */
    private CaptureMode mCurrentCaptureMode;
    private List<Size> mSupportedPreviewSizes;
    private List<Size> mSupportedSizes;
    /**
     * Compared with Camera.CameraInfo facing constants, used as the camera id for
     * CamcorderProfile, and stored with saved preferences.
     */
    private int mCameraFacing;
    private final CaptureMode mCaptureMode;

    /**
     * Constructor for the ResolutionSettings
     * @param parameters The available camera parameters.
     * @param cameraFacing Which camera is used
     * @param captureMode Current Capture Mode
     */
    public ResolutionSettings(final Camera.Parameters parameters, int cameraFacing,
            final CaptureMode captureMode) {
        // Any mode other than PHOTO gets the video resolution title.
        super(captureMode == CaptureMode.PHOTO ? R.string.CPSC_DIALOG_TITLE_PHOTO_RESOLUTION
                : R.string.CPSC_DIALOG_TITLE_VIDEO_RESOLUTION);
        mCameraFacing = cameraFacing;
        mCaptureMode = captureMode;
        // Must be filled before the setup methods, because hasCompatiblePreviewSize and
        // getPreviewSize read it. getPreviewSize also re-sorts it in place.
        mSupportedPreviewSizes = Size.convertList(parameters.getSupportedPreviewSizes());
        if (mCaptureMode == CaptureMode.VIDEO) {
            mSupportedSizes = Size.convertList(parameters.getSupportedVideoSizes());
            // A null size list leaves mAvailableSettings empty, so setDefault selects nothing.
            if (mSupportedSizes != null) {
                setupVideoSizes();
            }
        } else {
            mSupportedSizes = Size.convertList(parameters.getSupportedPictureSizes());
            if (mSupportedSizes != null) {
                setupPhotoSizes();
            }
        }
        // Runs after the list is built, because the saved preference is an index into this list.
        setDefault();
    }

    /**
     * Keeps one photo resolution per aspect ratio: the widest of the sizes that getAvailableSizes
     * returns.
     */
    private void setupPhotoSizes() {
        final ArrayList<Size> sizes = getAvailableSizes(mSupportedSizes);
        final Map<String, Resolution> ratios = new HashMap<String, Resolution>();
        if (sizes != null) {
            for (Size size : sizes) {
                final Resolution resolution = createResolution(size, mCaptureMode);
                if (resolution != null) {
                    Resolution current = ratios.get(resolution.getRatio());
                    if (current != null) {
                        int newSize = resolution.getCaptureSize().getWidth();
                        int oldSize = current.getCaptureSize().getWidth();
                        // Within one ratio, a larger width means a larger area. On a tie the first
                        // size kept stays, and it is the larger one because the input is sorted
                        // largest first.
                        if (newSize > oldSize) {
                            ratios.put(resolution.getRatio(), resolution);
                        }
                    } else {
                        ratios.put(resolution.getRatio(), resolution);
                    }
                }
            }
        }
        // List order follows the HashMap's iteration over ratio strings, not size. The saved
        // preference index depends on this order.
        for (final Resolution resolution : ratios.values()) {
            mAvailableSettings.add(resolution);
        }
        Collections.reverse(mAvailableSettings);
    }

    /**
     * Method for creating the List of available Video resolutions.
     */
    private void setupVideoSizes() {
        // One entry per profile (1080P, 720P, 480P) that the camera has and whose frame size
        // exactly matches a supported video size.
        final ArrayMap<Size, CamcorderProfile> sizeList = new ArrayMap<Size, CamcorderProfile>();
        List<Integer> camcorderList = new ArrayList<Integer>();
        camcorderList.add(CamcorderProfile.QUALITY_1080P);
        camcorderList.add(CamcorderProfile.QUALITY_720P);
        camcorderList.add(CamcorderProfile.QUALITY_480P);
        for (Integer profile : camcorderList) {
            if(CamcorderProfile.hasProfile(mCameraFacing, profile)) {
                final CamcorderProfile camcorderProfile = CamcorderProfile.get(mCameraFacing, profile);
                for (Size size : mSupportedSizes) {
                    if (size.getWidth() == camcorderProfile.videoFrameWidth
                            && size.getHeight() == camcorderProfile.videoFrameHeight) {
                        sizeList.put(size, camcorderProfile);
                        break;
                    }
                }
            }
        }
        Iterator<Map.Entry<Size, CamcorderProfile>> iterator = sizeList.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Size, CamcorderProfile> entry = iterator.next();
            final Resolution resolution = createResolution(entry.getKey(), entry.getValue(), mCaptureMode);
            if (resolution != null) {
                mAvailableSettings.add(resolution);
            }
        }
        // Only the largest resolution by megapixels survives, so the video list holds at most one
        // entry and isSupported() is false in VIDEO mode.
        Resolution biggest = null;
        Iterator<Resolution> settingsIterator = mAvailableSettings.iterator();
        while (settingsIterator.hasNext()) {
            Resolution resolution = settingsIterator.next();
            if (biggest == null) {
                biggest = resolution;
            }
            else {
                double newResolution = calcResolutionMP(resolution.getCaptureSize());
                double oldResolution = calcResolutionMP(biggest.getCaptureSize());
                // Strict comparison, so on equal megapixels the earlier entry wins.
                if (newResolution > oldResolution) {
                    biggest = resolution;
                }
            }
        }
        // If no profile matched, the list stays empty.
        if (biggest != null) {
            mAvailableSettings.clear();
            mAvailableSettings.add(biggest);
        }
    }

    /**
     * Method to generate Resolution for take a picture in photo intent.
     * Only supported aspect ratio as defined by
     * {@link AppParams#SUPPORTED_RESOLUTION_RATIOS} are supported.
     * @param size
     * @return resolution
     */
    private Resolution createResolution(final Size size, final CaptureMode captureMode) {
        return createResolution(size, null, captureMode);
    }
    /**
     * Method to generate Resolution for take a picture in photo intent.
     * Only supported aspect ratio as defined by
     * {@link AppParams#SUPPORTED_RESOLUTION_RATIOS} are supported.
     * @param size
     * @return resolution
     */
    private Resolution createResolution(final Size size, CamcorderProfile profile, final CaptureMode captureMode) {
        // Returns null when the reduced ratio is not in AppParams.SUPPORTED_RESOLUTION_RATIOS.
        // Callers skip null results.
        Resolution resolution = null;
        String ratio = getAspectRatio(size);
        if (isSupportedRatio(ratio)) {
            Resources res = CameraApp.getAppContext().getResources();
            resolution = new Resolution();
            resolution.setCaptureSize(size);
            // The preview size can be null if no preview size passes any of the three matching
            // rules in getPreviewSize.
            resolution.setPreviewSize(getPreviewSize(size));
            resolution.setRatio(ratio);
            resolution.setCaptureMode(captureMode);
            resolution.setCamcorderProfile(profile);
            if (captureMode == CaptureMode.VIDEO) {
                resolution.setResource(R.drawable.phone_icon_resolution_video);
            } else {
                resolution.setResource(R.drawable.phone_icon_resolution_photo);
            }
            // Uses the default locale, e.g. 4128x3096 gives 12.780288 MP, shown as "12.8".
            String megaPixel = String.format(MEGAPIXEL_FORMAT, calcResolutionMP(size));
            resolution.setMegaPixel(String.format(
                    res.getString(R.string.CPSC_RESOLUTION_ICON_DESCRIPTION_TEXT),
                    megaPixel));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(resolution.getMegaPixel())
                    .append("  ")
                    .append(String.format(
                            res.getString(R.string.CPSC_RESOLUTION_LIST_ITEM_DESCRIPTION_TEXT_WITH_RATIO),
                            resolution.getCaptureSize().getWidth(),
                            resolution.getCaptureSize().getHeight(),
                            resolution.getRatio()));
            resolution.setName(stringBuilder.toString());
            // The same name and icon are reused for every display variant.
            resolution.setNameCostanza(stringBuilder.toString());
            resolution.setResourceCostanza(resolution.getResource());
            resolution.setResourceCostanzaInactive(resolution.getResource());
            resolution.setResourceNewman(resolution.getResource());
            // Final copy so the listener can capture it. Selecting the item routes through this
            // instance's setCurrent.
            final Resolution finalResolution = resolution;
            resolution.setOnSettingsSelectListener(new OnSettingsSelectListener() {

                @Override
                public void onSelect() {
                    setCurrent(finalResolution);

                }
            });
        }
        return resolution;
    }

    /**
     * This method verifies if the passed aspect ratio String is a supported
     * ratio. Supported Ratios are defined in {@link AppParams#SUPPORTED_RESOLUTION_RATIOS}
     * @param ratio
     * @return true if the passed String is a supported ratio
     */
    private boolean isSupportedRatio(String ratio) {
        boolean isContain = false;
        // Exact string match on the reduced form, e.g. 1280x720 yields "16:9" but 800x480 yields
        // "5:3".
        for (String supportedRatio : AppParams.SUPPORTED_RESOLUTION_RATIOS) {
            if (TextUtils.equals(ratio, supportedRatio)) {
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * Method for creating the List of available photo resolutions.
     * @param sizeList
     * @return list of available captureSizes
     */
    private ArrayList<Size> getAvailableSizes(final List<Size> sizeList) {
        ArrayList<Size> availableSizes = new ArrayList<Size>();
        if (sizeList == null || sizeList.isEmpty()) {
            return availableSizes;
        }
        // Sorts the caller's list in place (mSupportedSizes), largest area first. The cap below
        // therefore keeps the largest qualifying sizes.
        Collections.sort(sizeList, new ResolutionComparator());
        final Iterator<Size> itr = sizeList.iterator();
        while (itr.hasNext()) {
            final Size size = itr.next();
            if (hasCompatiblePreviewSize(size)) {
                // The front camera needs at least 0.1 MP and the back camera at least 0.9 MP. Any
                // other facing value adds nothing.
                if ((mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && calcResolutionMP(size) >= 0.1)
                        || (calcResolutionMP(size) >= 0.9 && mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    availableSizes.add(size);
                }
                // Counts only sizes that were actually added, up to AVAILABLE_RESOLUTIONS (10).
                if (availableSizes.size() >= AVAILABLE_RESOLUTIONS) {
                    break;
                }
            }
        }
        return availableSizes;
    }

    /**
     * Checks if there is a preview size which has compatible aspect ratio to the given image size
     * @param pictureSize check this picture size
     * @return true if there is a compatible preview size
     */
    private boolean hasCompatiblePreviewSize(final Size pictureSize) {
        boolean result = false;
        // Compares width/height as doubles, e.g. 4:3 is about 1.333 and 16:9 about 1.778. The 0.01
        // margin separates them easily.
        final double picAspectRatio = (double) pictureSize.getWidth() / (double) pictureSize.getHeight();
        for (Size previewSize : mSupportedPreviewSizes) {
            final double previewAspectRatio = (double) previewSize.getWidth() / (double) previewSize.getHeight();
            if (Math.abs(previewAspectRatio - picAspectRatio) <= PICTURE_PREVIEW_ERROR_MARGIN) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * find the best fit preview size based on image size, aspect ration and highest resolution
     * @param size
     * @return
     */
    private Size getPreviewSize(final Size size) {
        final double imageAspRatio = (double) size.getWidth() / (double) size.getHeight();
        Size previewSize = null;
        // Order preview sizes (highest resolution first)
        Collections.sort(mSupportedPreviewSizes, new ResolutionComparator());
        // try to find size with same aspect ratio and biggest resolution
        // first find a preview size with the same resolution
        for (Size s : mSupportedPreviewSizes) {
            // First choice is a preview size exactly equal to the capture size.
            if (s.getWidth() == size.getWidth() && s.getHeight() == size.getHeight()) {
                previewSize = s;
                break;
            }
        }
        // if still no preview size was found
        // select the highest resolution with same aspect ratio
        if (previewSize == null
                || previewSize.getHeight() == 0
                && previewSize.getWidth() == 0) {
            // The && binds tighter than ||, so this runs when nothing was found or the match is
            // 0x0.
            for (final Size currentSize : mSupportedPreviewSizes) {
                final double aspectRatio = (double) currentSize.getWidth()
                        / (double) currentSize.getHeight();
                // Second choice is a nearly identical ratio (within 0.001), keeping the greatest
                // height.
                if (Math.abs(aspectRatio - imageAspRatio) < 0.001) {
                    if (previewSize == null
                            || previewSize.getHeight() < currentSize.getHeight()) {
                        previewSize = currentSize;
                    }
                }
            }
        }
        // if still no preview size was found
        // select the highest resolution with similar aspect ratio
        if (previewSize == null
                || previewSize.getHeight() == 0
                && previewSize.getWidth() == 0) {
            for (final Size currentSize : mSupportedPreviewSizes) {
                final double aspectRatio = (double) currentSize.getWidth()
                        / (double) currentSize.getHeight();
                // Third choice has no Math.abs. It takes the first, and so largest, preview whose
                // ratio is below the image ratio plus 0.2, including any narrower one.
                if (aspectRatio - imageAspRatio < 0.2) {
                    previewSize = currentSize;
                    break;
                }
            }
        }
        return previewSize;
    }

    /**
     * Method to calculate the resolution in Megapixels.
     * @param size Size that should calculate resolution on.
     * @return resolution resolution in MP
     */
    private double calcResolutionMP(Size size) {
        // Casts before multiplying so the product is computed in double, e.g. 1920x1080 gives
        // 2.0736.
        return (double) size.getWidth() * size.getHeight() / 1E06;
    }

    /**
     * Method to get the greatest common Divisor, used for calculating the aspect ratio in reduced
     * format. Return the greatest common divisor of a and b, consequently the result is the
     * numerator and denominator of the fraction that is the reduced form of a/b.
     * @param a Dividend
     * @param b Divisor
     * @return Greatest common divisor of dividend and divisor
     */
    private static int getGreatestCommonDivisor(int a, int b) {
        // Euclid's algorithm, e.g. (1920,1080) → (1080,840) → (840,240) → (240,120) → (120,0)
        // gives 120.
        if (b == 0) {
            return a;
        }
        return getGreatestCommonDivisor(b, a % b);
    }

    /**
     * Method to calculate aspect ratio of a Size object.
     * @param size The size object that should be calculated aspect ratio on.
     * @return Aspect ratio of the provided dimension as a String matching the format w:h Where w is
     *         a factor of the width dimension and h is a factor of the height dimension.
     */
    public static String getAspectRatio(final Size size) {
        return getAspectRatio(size.getWidth(), size.getHeight());
    }

    /**
     * Method to calculate aspect ratio of a dimension represented as two integers. This method will
     * find the greatest common divisor for the aspect ratio and return it in reduced form.
     * @param width The dimension of the width that should be calculated aspect ratio on.
     * @param height The dimension of the height that should be calculated aspect ratio on.
     * @return Aspect ratio of the provided dimension as a String matching the format w:h Where w is
     *         a factor of the width dimension and h is a factor of the height dimension.
     */
    @SuppressLint("DefaultLocale")
    public static String getAspectRatio(int width, int height) {
        // 1920x1080 divided by 120 gives "16:9". A 0x0 size gives a gcd of 0, and the division
        // throws ArithmeticException.
        int gcd = getGreatestCommonDivisor(width, height);
        return String.format("%d:%d", width / gcd, height / gcd);
    }

    /**
     * mCurrentCaptureMode only gates listener notification. It is null until this is called, so
     * for a non-null mode the constructor's selection does not notify.
     */
    public void setCaptureMode(final CaptureMode captureMode) {
        this.mCurrentCaptureMode = captureMode;
        setDefault();
    }

    @Override
    protected void setCurrent(final Resolution current) {
        if (current != null) {
            Resolution oldResolution = mCurrent;
            mCurrent = current;
            // Notifies only when the resolution belongs to the active capture mode. The preference
            // is saved either way.
            if (current.getCaptureMode() == mCurrentCaptureMode && mISettingsListener != null) {
                mISettingsListener.onCameraNotification(getNotification(), true, mCurrent, oldResolution);
            }
            // Stores the list index (−1 if absent) keyed by facing and mode. setDefault reads it
            // back from position 1.
            savePreference(R.string.key_settings_resolution, mAvailableSettings.indexOf(mCurrent), mCameraFacing, current.getCaptureMode());
        }
    }

    @Override
    public Resolution getCurrent() {
        return mCurrent;
    }

    @Override
    public ArrayList<Resolution> getAvailable() {
        return mAvailableSettings;
    }

    @Override
    public boolean isSupported() {
        // Needs at least two choices to offer a selection.
        return mAvailableSettings.size() > 1;
    }

    @Override
    public Runnable getTask(Bundle bundle) {
        Runnable r = null;
        // Expects [width, height]. Extra elements are ignored. Returns null unless a capture size
        // matches exactly.
        final int[] resolutionXY = bundle.getIntArray(CameraIntents.EXTRA_RESOLUTION);
        if (resolutionXY != null && resolutionXY.length > 1 && mAvailableSettings != null) {
            for (final Resolution resolutionItem : mAvailableSettings) {
                if (resolutionItem != null) {
                    final Size size = resolutionItem.getCaptureSize();
                    if (size != null && size.getWidth() == resolutionXY[0]
                            && size.getHeight() == resolutionXY[1]) {
                        r = new Runnable() {
                            @Override
                            public void run() {
                                resolutionItem.select();
                            }
                        };
                        break;
                    }
                }
            }
        }
        return r;
    }

    @Override
    public void setDefault() {
        // A missing, short or out-of-range preference falls back to the first entry. An empty list
        // leaves mCurrent unchanged.
        int[] preference = getPreference(R.string.key_settings_resolution, mCameraFacing, mCaptureMode);
        int preferenceIndex = -1;
        if (preference != null && preference.length > 1) {
            preferenceIndex = preference[1];
        }
        if (mAvailableSettings != null) {
            if (preferenceIndex >= 0 && mAvailableSettings.size() > preferenceIndex) {
                setCurrent(mAvailableSettings.get(preferenceIndex));
            }
            else if (mAvailableSettings.size() > 0){
                setCurrent(mAvailableSettings.get(0));
            }
        }
    }

    @Override
    public int getNotification() {
        // Notification code passed to the listener from setCurrent.
        return CameraNotification.NOTIFICATION_SETTINGS_RESOLUTION_CHANGE;
    }

    /**
     * Class for comparing resolution and sort it
     */
    private static class ResolutionComparator implements Comparator<Size>, Serializable {
        private static final long serialVersionUID = 1L;

        public int compare(final Size size1, final Size size2) {
            // Descending by area. Assumes the pixel counts and their difference fit in an int.
            return size2.getHeight() * size2.getWidth() - size1.getHeight() * size1.getWidth();
        }
    }

}
