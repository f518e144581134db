/*
 * Stand-in for the Sony SmartExtension utils library's ControlListItem (not served by any
 * registry): one row of a list view in a layout that the control shows on the watch.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.os.Bundle;

/**
 * A list row: the list view it belongs to (layoutReference), the row layout (dataXmlLayout), its
 * position and id, and the data of the row's views (one bundle per view, keyed as in showLayout).
 */
public class ControlListItem {

    public int layoutReference;
    public int dataXmlLayout;
    public int listItemPosition;
    public int listItemId;
    public Bundle[] layoutData;
}
