/*
 * Stand-in for the Sony SmartExtension utils library's RegistrationAdapter (not served by any
 * registry). The real host keeps its accessories in its own database; here ExtensionService keeps
 * what each host's registration request described, for the life of the process.
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Lookup of the host apps that have asked this extension to register.
 */
public class RegistrationAdapter {

    private static final Map<String, HostApplicationInfo> HOSTS = new ConcurrentHashMap<>();

    /**
     * @return the host as its last registration request described it, or a host with control API
     *         level 0 and no accessories when it has sent none.
     */
    public static HostApplicationInfo getHostApplication(final Context context,
            final String hostAppPackageName) {
        final HostApplicationInfo host = HOSTS.get(hostAppPackageName);
        return host != null ? host
                : new HostApplicationInfo(hostAppPackageName, 0, new ArrayList<DeviceInfo>());
    }

    public static void putHostApplication(final HostApplicationInfo host) {
        HOSTS.put(host.getPackageName(), host);
    }
}
