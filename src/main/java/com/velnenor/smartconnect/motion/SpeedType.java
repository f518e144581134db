/*
 * Speed codes sent with move commands, setSpeed and getCurrentSpeed.
 */
package com.velnenor.smartconnect.motion;

public interface SpeedType {
	public static final int SLOW = 0xA;
    public static final int MID = 0x14;
    public static final int FAST = 0x1E;
    public static final int VERY_FAST = 0x28;
}
