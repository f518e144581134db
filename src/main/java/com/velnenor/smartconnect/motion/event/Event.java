package com.velnenor.smartconnect.motion.event;

/**
 * ID and parameter key definitions for the events.
 */
public interface Event {

    /**
     * Event for notifying battery low. <br>
     * No parameters.
     */
    int EVENT_BATTERY_LOW = 103;

    /**
     * Event for notifying battery end. <br>
     * No parameters.
     */
    int EVENT_BATTERY_END = 104;

    /**
     * Event for notifying mechanical error. <br>
     * No parameters.
     */
    int EVENT_MECHANICAL_ERROR = 105;

    /**
     * Event for notifying menu button pressed. <br>
     * No parameters.
     */
    int EVENT_MENU_BUTTON = 106;

    /**
     * Event for notifying operation button pressed. <br>
     * No parameters.
     */
    int EVENT_OPERATION_BUTTON = 107;

    /**
     * Event for notifying that the device is connected.
     * No parameters.
     */
    int EVENT_DEVICE_CONNECTED = 108;

    /**
     * Event for notifying that the device is disconnected.
     * No parameters.
     */
    int EVENT_DEVICE_DISCONNECTED = 109;

    /**
     * Event for notifying connection failed.
     * No parameters.
     */
    int EVENT_CONNECTION_FAILED = 110;

    /**
     * Event for notifying connection state. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_CONNECTION_STATE}
     * </ul>
     */
    int EVENT_CONNECTION_STATE = 111;

    /**
     * Event for notifying current position.
     * <ul>
     * <li>{@link #PARAMETER_KEY_POSITION_PAN}
     * <li>{@link #PARAMETER_KEY_POSITION_TILT}
     * </ul>
     */
    int EVENT_CURRENT_POSITION = 100;

    /**
     * Event for notifying firmware version. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_FIRMWARE_VERSION}
     * </ul>
     */
    int EVENT_FIRMWARE_VERSION = 101;

    /**
     * Event for notifying current speed. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_SPEED_TYPE}
     * <li>{@link #PARAMETER_KEY_SPEED_PAN}
     * <li>{@link #PARAMETER_KEY_SPEED_TILT}
     * </ul>
     */
    int EVENT_CURRENT_SPEED = 102;

    /**
     * Key used in event parameter defining the AntMotion firmware version.
     */
    String PARAMETER_KEY_FIRMWARE_VERSION = "firmwareVersion";

    /**
     * Key used in event parameter defining the AntMotion speed.
     */
    String PARAMETER_KEY_SPEED_TYPE = "speedType";

    /**
     * Key used in event parameter defining the AntMotion pan speed.
     */
    String PARAMETER_KEY_SPEED_PAN = "speedPan";

    /**
     * Key used in event parameter defining the AntMotion tilt speed.
     */
    String PARAMETER_KEY_SPEED_TILT = "speedTilt";

    /**
     * Key used in event parameter defining the AntMotion position pan.
     */
    String PARAMETER_KEY_POSITION_PAN = "positionPan";

    /**
     * Key used in event parameter defining the AntMotion position tilt.
     */
    String PARAMETER_KEY_POSITION_TILT = "positionTilt";

    /**
     * Key used in event parameter defining the AntMotion connection state.
     */
    String PARAMETER_KEY_CONNECTION_STATE = "connectionState";

}
