/*
 * Names the two capture kinds, video or still photo, as constants.
 */
package com.elnovel.common;

public enum CaptureMode {
    VIDEO,
    PHOTO
}
