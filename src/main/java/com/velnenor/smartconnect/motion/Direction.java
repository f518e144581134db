/*
 * Integer direction codes put in move bundles under the direction key; stop() sends STOP, and
 * executeReset chooses among LEFT, RIGHT, UP and DOWN.
 */
package com.velnenor.smartconnect.motion;

public interface Direction {
	public static final int STOP       = 0xA;
	public static final int RIGHT      = 0x14;
	public static final int LEFT       = 0x1E;
	public static final int UP         = 0x28;
	public static final int DOWN       = 0x46;
	public static final int RIGHT_UP   = 0x32;
	public static final int LEFT_UP    = 0x3C;
	public static final int LEFT_DOWN  = 0x5A;
	public static final int RIGHT_DOWN = 0x50;
}
