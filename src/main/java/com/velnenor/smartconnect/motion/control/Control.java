package com.velnenor.smartconnect.motion.control;

/**
 * ID and Key definitions for the control.
 */
public interface Control {

    /**
     * Command to reset the AntMotion. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_RESET_PAN}
     * <li>{@link #PARAMETER_KEY_RESET_TILT}
     * </ul>
     */
    int COMMAND_RESET = 10;

    /**
     * Command to move the AntMotion. <br>
     * <ul>
     * <li>{@link #PARAMETER_KEY_SPEED_TYPE}
     * <li>{@link #PARAMETER_KEY_DIRECTION}
     * </ul>
     */
    int COMMAND_MOVE = 11;

    /**
     * Command to get current position of the AntMotion.
     */
    int COMMAND_GET_CURRENT_POSITION = 12;

    /**
     * Key used in command parameter defining the speed.
     */
    String PARAMETER_KEY_SPEED_TYPE = "speedType";

    /**
     * Key used in command parameter defining the pan reset type.
     */
    String PARAMETER_KEY_RESET_PAN = "resetPan";

    /**
     * Key used in command parameter defining the tilt reset type.
     */
    String PARAMETER_KEY_RESET_TILT = "resetTilt";

    /**
     * Key used in command parameter defining the direction.
     */
    String PARAMETER_KEY_DIRECTION = "direction";

    /**
     * Key used in command parameter defining the duration.
     */
    String PARAMETER_KEY_DURATION = "duration";
}
