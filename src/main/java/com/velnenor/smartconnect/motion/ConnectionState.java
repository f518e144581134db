/*
 * Integer constants naming four connection states: none, connecting, connected and lost.
 */
package com.velnenor.smartconnect.motion;

public interface ConnectionState {
	public static final int STATE_NONE            = 0;
	public static final int STATE_CONNECTING      = 1;
	public static final int STATE_CONNECTED       = 2;
	public static final int STATE_CONNECTION_LOST = 3;
}
