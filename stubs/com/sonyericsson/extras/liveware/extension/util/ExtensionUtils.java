/*
 * Stand-in for the Sony SmartExtension utils library's ExtensionUtils (not served by any
 * registry): the helpers that the extension calls.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Helpers for extensions.
 */
public class ExtensionUtils {

    /**
     * @return the android.resource URI of a resource of the extension's package, by which the
     *         host loads icons and images that the extension names.
     */
    public static String getUriString(final Context context, final int resourceId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/"
                + resourceId;
    }
}
