/*
 * Shared string constants for intents sent to the camera. EXTRA_ names serve as message keys and
 * ACTION_ names as actions. The value of each string equals its own constant name.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

/**
 * Contains constants used when sending intents to the camera.
 */
public interface CameraIntents {

    /**
     * Identifier used when there is no identifier
     */
    int INVALID_IDENTIFIER = -1;

    /**
     * Senders and receivers must use this same literal as the key, since extras are matched by
     * exact string.
     */
    String EXTRA_CAMERA_ACTION = "EXTRA_CAMERA_ACTION";

    String EXTRA_FLASH = "EXTRA_FLASH";

    String EXTRA_RESOLUTION = "EXTRA_RESOLUTION";

    String EXTRA_SELFTIME = "EXTRA_SELFTIME";

    String EXTRA_STORAGE = "EXTRA_STORAGE";

    String EXTRA_CAPTURE_MODE = "EXTRA_CAPTURE_MODE";

    String EXTRA_PREVIEW = "EXTRA_PREVIEW";

    /**
     * The ACTION_ strings are plain values, distinct from the EXTRA_ keys above.
     */
    String ACTION_STOP_CAPTURE = "ACTION_STOP_CAPTURE";

    String ACTION_TOGGLE_CAMERA_FACING = "ACTION_TOGGLE_CAMERA_FACING";

    String ACTION_START_CAPTURE = "ACTION_START_CAPTURE";

    String ACTION_TOGGLE_CAPTURE_MODE = "ACTION_TOGGLE_CAPTURE_MODE";

    String ACTION_CAMERA_RELEASE = "ACTION_CAMERA_RELEASE";

    String ACTION_CAMERA_RESUME = "ACTION_CAMERA_RESUME";

    String ACTION_CAMERA_RESTART = "ACTION_CAMERA_RESTART";

}
