package com.velnenor.extras.liveware.extension.camera.liveware;

/**
 * A button shows only in the states listed in its visibleStates. A new constant therefore shows no
 * button until it is added to those lists.
 */
public enum DisplayState {

    /**
     * Display state for camera view finder
     */
    CAMERA_VIEWFINDER,

    /**
     * Display state while a picture is being taken.
     */
    TAKING_PICTURE,

    /**
     * Display state when recording
     */
    RECORDING_MOVIE,

    /**
     * Display state showing picture taken
     */
    PICTURE_TAKEN,

    LAST_PICTURE,

    CAMERA_VIEWFINDER_PAUSED,

    /**
     * Display state when zoom action pressed.
     */
    ZOOM,

    /**
     * Display state when flash action pressed.
     */
    FLASH,

    /**
     * Display state when the Self timer action is pressed
     */
    SELFTIMER,

    CAMERA_VIEWFINDER_PAUSED_NO_ACTION;
}
