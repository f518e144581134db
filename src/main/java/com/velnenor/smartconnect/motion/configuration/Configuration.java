package com.velnenor.smartconnect.motion.configuration;

/**
 * ID and Key definitions for the configuration.
 */
public interface Configuration {

    /**
     * Command to get connection state of the AntMotion.
     */
    int COMMAND_GET_CONNECTION_STATE = 23;

    /**
     * Command to get current AntMotion speed. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_SPEED_TYPE}
     * <li>{@link #PARAMETER_KEY_SPEED_PAN}
     * <li>{@link #PARAMETER_KEY_SPEED_TILT}
     * </ul>
     */
    int COMMAND_GET_SPEED = 20;

    /**
     * Command to set AntMotion speed. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_SPEED_TYPE}
     * <li>{@link #PARAMETER_KEY_SPEED_PAN}
     * <li>{@link #PARAMETER_KEY_SPEED_TILT}
     * </ul>
     */
    int COMMAND_SET_SPEED = 21;

    /**
     * Command to get firmware version of the AntMotion.
     */
    int COMMAND_GET_FIRMWARE_VERSION = 22;

    /**
     * Key used in command parameter defining the speed.
     */
    String PARAMETER_KEY_SPEED_TYPE = "speedType";

    /**
     * Key used in command parameter defining the pan speed.
     */
    String PARAMETER_KEY_SPEED_PAN = "speedPan";

    /**
     * Key used in command parameter defining the tilt speed.
     */
    String PARAMETER_KEY_SPEED_TILT = "speedTilt";
}
