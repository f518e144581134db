/*
 * Shared path strings that name the Wearable data items and messages sent between devices. Each
 * value is its constant name with a leading slash. They fall into three groups: data paths for
 * published state, frames and settings; request paths that ask the other side to act; and
 * notification paths that report events. Both sides must use the same strings for items and
 * messages to match.
 */
package com.elnovel.common.androidwear;

public interface Path {

    // Data paths
    String DATA_APP_STATE		                    = "/DATA_APP_STATE";
    String DATA_FRAME			                    = "/DATA_FRAME";
    String DATA_SETTINGS		                    = "/DATA_SETTINGS";

    // Requests
    String REQUEST_APP_STATE		                = "/REQUEST_APP_STATE";
    String REQUEST_SETTINGS			                = "/REQUEST_SETTINGS";
    String REQUEST_CHANGE_SETTINGS                  = "/REQUEST_CHANGE_SETTINGS";
    String REQUEST_START			                = "/REQUEST_START";
    String REQUEST_PREVIEW			                = "/REQUEST_PREVIEW";
    String REQUEST_FRAME			                = "/REQUEST_FRAME";
    String REQUEST_CLOSE			                = "/REQUEST_CLOSE";
    String REQUEST_CAPTURE                          = "/REQUEST_CAPTURE";
    String REQUEST_STOP_CAPTURE                     = "/REQUEST_STOP_CAPTURE";

    // Notifications
    String NOTIFY_VIDEO_STOPPING                    = "/NOTIFY_VIDEO_STOPPING";
    String NOTIFY_CAMERA_CHANGE                     = "/NOTIFY_CAMERA_CHANGE";
    String NOTIFY_USER_INTERACTION                  = "/NOTIFY_USER_INTERACTION";
}
