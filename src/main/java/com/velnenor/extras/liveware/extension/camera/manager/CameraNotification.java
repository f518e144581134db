/*
 * Integer codes that identify camera notifications, grouped into numeric bands: camera state
 * 1100–1200, self-timer 1300–1550, picture 1600–1770, video 1800–2000, and settings changes
 * 2100–2900, one hundred apart per setting. Every code is distinct, so each int names exactly one
 * event.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

/**
 * Interface used for defining the different notifications from camera.
 */
public interface CameraNotification {

    int NOTIFICATION_CAMERA_READY = 1100;

    int NOTIFICATION_CAMERA_RELEASE = 1150;

    int NOTIFICATION_CAMERA_RELEASING = 1155;

    int NOTIFICATION_CAMERA_TOGGLING = 1200;

    //Selftimer notifications
    int NOTIFICATION_SELFTIMER_CAPTURE_START = 1300;

    int NOTIFICATION_SELFTIMER_CAPTURE_TICK = 1400;

    int NOTIFICATION_SELFTIMER_CAPTURE_CANCEL = 1550;

    /**
     * END (1500) is below CANCEL (1550) though declared after it, so numeric order does not follow
     * declaration order.
     */
    int NOTIFICATION_SELFTIMER_CAPTURE_END = 1500;

    //Picture notifications
    int NOTIFICATION_PICTURE_CAPTURE_START = 1600;

    int NOTIFICATION_PICTURE_TAKEN = 1650;

    int NOTIFICATION_PICTURE_SAVED = 1700;

    int NOTIFICATION_PICTURE_CAPTURE_END = 1750;

    int NOTIFICATION_PICTURE_ON_SHUTTER = 1740;

    int NOTIFICATION_PICTURE_CAPTURE_FAIL = 1760;

    int NOTIFICATION_PICTURE_CAPTURE_NO_PREVIEW = 1770;

    //Video notifications
    int NOTIFICATION_VIDEO_CAPTURE_START = 1800;

    /**
     * STOPPING (1950) is likewise above END (1900), so a code's value says nothing about event
     * sequence.
     */
    int NOTIFICATION_VIDEO_CAPTURE_STOPPING = 1950;

    int NOTIFICATION_VIDEO_CAPTURE_END = 1900;

    int NOTIFICATION_VIDEO_CAPTURE_TIME = 2000;

    //Settings notifications
    int NOTIFICATION_SETTINGS_RESOLUTION_CHANGE = 2100;

    int NOTIFICATION_SETTINGS_SELFTIMER_CHANGE = 2200;

    int NOTIFICATION_SETTINGS_STORAGE_CHANGE = 2300;

    int NOTIFICATION_SETTINGS_FLASH_CHANGE = 2400;

    int NOTIFICATION_SETTINGS_ZOOM_CHANGE = 2500;

    int NOTIFICATION_SETTINGS_PREVIEW_CHANGE = 2600;

    int NOTIFICATION_SETTINGS_FOCUS_CHANGE = 2700;

    int NOTIFICATION_SETTINGS_EFFECT_CHANGE = 2800;

    int NOTIFICATION_SETTINGS_WHITE_BALANCE_CHANGE = 2900;

}
