/*
 * Stand-in for Google Play services' ConnectionResult: the codes that tell whether Play services
 * can be used on this device.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
}
