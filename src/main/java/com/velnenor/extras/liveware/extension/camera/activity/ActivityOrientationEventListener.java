package com.velnenor.extras.liveware.extension.camera.activity;

import android.content.res.Configuration;
import android.view.OrientationEventListener;

import com.elnovel.common.util.ProductConfig;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnOrientationListener;

/**
 * Listens for orientation changed.
 */
public class ActivityOrientationEventListener extends OrientationEventListener {

    public static final String LOG_TAG = ActivityOrientationEventListener.class
            .getSimpleName();
    /**
     * Margins in degrees on each side of 90 and 270 that decide the portrait bands.
     */
    private static final int PORTRAIT_MARGIN = 60;
    private static final int LANDSCAPE_MARGIN = 30;

    private OnOrientationListener mListener;
    private int mLastDeterminedOrientationDegree;
    private int mLastOrientationDegree;
    /**
     * The orientation getLayoutOrientation() found last; it picks the margin there. A portrait
     * value selects the wider one.
     */
    private LayoutOrientation mLastDetectedOrientation = LayoutOrientation.LANDSCAPE;

    /**
     * Create a new instance of {@link ActivityOrientationEventListener}.
     */
    protected ActivityOrientationEventListener() {
        super(CameraApp.getAppContext());
        // No reading yet counts as ORIENTATION_UNKNOWN, the value OrientationEventListener reports
        // when the orientation is unknown.
        mLastOrientationDegree = ORIENTATION_UNKNOWN;
        mLastDeterminedOrientationDegree = ORIENTATION_UNKNOWN;
    }

    
    /**
     * Adds an {@link OnOrientationListener}.
     *
     * @param listener the listener to add.
     */
    public void setOnOrientationListener(final OnOrientationListener listener) {
        mListener = listener;
    }

    @Override
    public void onOrientationChanged(final int degrees) {
        // Repeated readings are ignored, so the listener is told only about changes.
        if (degrees != mLastOrientationDegree) {
            mLastOrientationDegree = degrees;
            /* Sometimes the orientation can not be determined 
             * due to device position.
             * Keep track on sensible orientation in this case.
             */
            if (mLastOrientationDegree != ORIENTATION_UNKNOWN) {
                // Keeps the last valid angle so a device lying flat still resolves to an
                // orientation.
                mLastDeterminedOrientationDegree = mLastOrientationDegree;
            }
            if (mListener != null) {
                mListener.onOrientationChanged(getLayoutOrientation());        
            }
        }
    }

    /**
     * Get the latest orientation read by the sensor.
     *
     * @return Device orientation.
     */
    public LayoutOrientation getLayoutOrientation() {
        int degrees = mLastOrientationDegree;
        
        // Falls back to the last valid angle when the current reading is unknown.
        if (degrees == ORIENTATION_UNKNOWN) {
            degrees = mLastDeterminedOrientationDegree;
        }

        LayoutOrientation currentOrientation = LayoutOrientation.UNKNOWN;

        if (degrees != ORIENTATION_UNKNOWN) {
            // Compensate for the mount angle of the device
            degrees = (degrees + (360 - ProductConfig.getMountAngle(CameraApp.getAppContext()))) % 360;
           
            //Use a wider margin when the last detected orientation is a portrait one.
            int margin = (mLastDetectedOrientation == LayoutOrientation.PORTRAIT
                    || mLastDetectedOrientation == LayoutOrientation.REVERSE_PORTRAIT) ? 
                            PORTRAIT_MARGIN : LANDSCAPE_MARGIN;

            // With the 30 margin the bands are [60,120) PORTRAIT, [120,240) REVERSE_LANDSCAPE and
            // [240,300) REVERSE_PORTRAIT. Everything else is LANDSCAPE, so 270 gives
            // REVERSE_PORTRAIT.
            currentOrientation = isBetween(degrees, 90 - margin, 90 + margin) ? LayoutOrientation.PORTRAIT
                    : isBetween(degrees, 90 + margin, 270 - margin) ? LayoutOrientation.REVERSE_LANDSCAPE
                            : isBetween(degrees, 270 - margin, 270 + margin) ? LayoutOrientation.REVERSE_PORTRAIT
                                    : LayoutOrientation.LANDSCAPE;
            mLastDetectedOrientation = currentOrientation;
        }
        
        return currentOrientation;
    }

    /**
     * Returns whether the given value is in the range of lower and upper bounds, where the range
     * includes the lowerBound, but not the upperBound.
     * 
     * @param value the value to check
     * @param lowerBound the lower bound of the range
     * @param upperBound the upper bound of the range
     * @return whether the given value is in the range of the lower and upper bounds
     */
    private static boolean isBetween(final int value, final int lowerBound, final int upperBound) {
        // Half-open range, so the shared boundaries (e.g. 120) fall into exactly one band.
        return value >= lowerBound && value < upperBound;
    }

    /**
     * Enumerator of layout orientation.
     */
    public static enum LayoutOrientation {
        LANDSCAPE(90), PORTRAIT(0), REVERSE_LANDSCAPE(90), REVERSE_PORTRAIT(90), UNKNOWN(-1);

        private int mRotation;
        private int mRotationTablet;
        
        LayoutOrientation(int rotation) {
            mRotation = rotation;
            // The tablet value is 90 degrees less, e.g. LANDSCAPE gives 90 on a phone and 0 on a
            // tablet. UNKNOWN stays -1.
            mRotationTablet = (mRotation != -1) ? mRotation - 90 : -1;
        }

        /**
         * Value as degrees rotation.
         *
         * @return Degrees.
         */
        public int getValue() {
            int rotation = ProductConfig.isPhone(CameraApp.getAppContext()) ? mRotation : mRotationTablet;

            // Example: LANDSCAPE on a phone with mount angle 270 gives (90 + 270) % 360 = 0. A
            // value of -1 is returned without the mount angle.
            if (rotation != -1) {
                rotation = (rotation + ProductConfig.getMountAngle(CameraApp.getAppContext())) % 360;
            }
            return rotation;
        }
        
        
        public int getOrientation(){
            int orientation;
            // Only PORTRAIT maps to the portrait configuration. REVERSE_PORTRAIT and UNKNOWN both
            // map to landscape.
            if(this == PORTRAIT && this != UNKNOWN){
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }else{
                 orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
            return orientation;
        }
    }
}
