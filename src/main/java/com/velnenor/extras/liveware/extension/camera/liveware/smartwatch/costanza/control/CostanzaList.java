/*
 * Shows a smartwatch settings menu for the camera, made of a root list (flash, self-timer, zoom)
 * and two sub-lists of flash modes and self-timer values built from the camera manager's settings.
 * mCurrentControlListItem picks the list on screen; updateListContent sends its title, item count
 * and items to the watch. Clicking a root entry opens a sub-list or starts the zoom control, and
 * clicking a sub-list entry calls select() on its Settings and returns to the root. Camera
 * notifications, registered in onStart and unregistered in onStop, rebuild the lists in place.
 * While the camera is toggling, screen updates are held back.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;
import com.elnovel.common.settings.Settings;
import com.elnovel.common.util.LogUtils;
import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManaged;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.ControlExtensionManagerSmartWatch;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.settings.FlashSettings;
import com.velnenor.extras.liveware.extension.camera.settings.SelfTimeSettings;
import com.velnenor.extras.liveware.extension.camera.settings.ZoomSettings;

import java.util.ArrayList;

public class CostanzaList extends ControlExtensionManaged implements OnCameraNotificationListener {

    private final static String LOG_TAG = CostanzaList.class.getSimpleName();

    /**
     * Ids for the root entries. Sub-list items use their 0-based positions as ids, so ids from
     * 1000 up reach the named cases of onListItemClick and lower ids fall to its default branch.
     * The DISABLE ids mark an unsupported feature and are matched only so that a click does
     * nothing.
     */
    private static final int ROOT_LAYOUT_ID_FLASH_ENABLE = 1000;
    private static final int ROOT_LAYOUT_ID_FLASH_DISABLE = 1001;
    private static final int ROOT_LAYOUT_ID_SELFTIMER = 1002;
    private static final int ROOT_LAYOUT_ID_ZOOM_ENABLE = 1003;
    private static final int ROOT_LAYOUT_ID_ZOOM_DISABLE = 1004;

    /**
     * One screen's items plus its title string resource in mName. clone is ArrayList's shallow
     * copy: it copies the item references and mName, which gives callers a snapshot to iterate.
     */
    private static class Layout extends ArrayList<Holder> implements Cloneable {

        private static final long serialVersionUID = 3566527339535877971L;

        public int mName;

        @Override
        public Layout clone() {
            return (Layout)super.clone();
        }

        /**
         * Returns null instead of throwing for an index outside 0..size()-1 and logs a warning, so
         * callers must check for null.
         */
        @Override
        public Holder get(int index) {
            Holder holder = null;
            try {
                holder = super.get(index);
            } catch (IndexOutOfBoundsException ex) {
                LogUtils.w(LOG_TAG, "Could not retrieve the element on position" + index
                        + " in an list with " + size() + "elements", ex);
            }
            return holder;
        }
    }

    /**
     * A list item that carries the Settings object whose select() runs when the item is clicked in
     * a sub-list. Root items leave it null.
     */
    private static class Holder extends ControlListItem {

        public Settings mSettings;

    }

    /**
     * True between a camera TOGGLING notification and the next READY. While it is set,
     * updateListContent sends nothing.
     */
    private boolean mToggling;

    private Layout mRootControlListItem = new Layout();
    private Layout mFlashControlListItem = new Layout();
    private Layout mSelftimeControlListItem = new Layout();

    /**
     * Always one of the three lists above. The setup methods clear and refill those lists in
     * place, so this reference still shows fresh content after a rebuild.
     */
    private Layout mCurrentControlListItem = new Layout();

    /**
     * Builds all three lists from the manager's current state. If CameraApp has no manager, the
     * lists stay empty.
     */
    public CostanzaList(String hostAppPackageName,
            ControlExtensionManagerSmartWatch controlExtensionManager,
            Intent intent) {
        super(hostAppPackageName, controlExtensionManager, intent);
        setupRootList();
        setupFlashList();
        setupSelftimeList();
    }

    /**
     * Resets to the root list, so a restarted control opens at the top menu whichever sub-list was
     * open before.
     */
    @Override
    public void onStart() {
        super.onStart();
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.register(this);
        }
        mCurrentControlListItem = mRootControlListItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateListContent();
    }

    /**
     * Sends the whole list layout: first the layout with the title from mName, then the item
     * count, then every item. The count is sent before the items, and nothing is sent while
     * mToggling is set.
     */
    private void updateListContent() {
        if (!mToggling) {
            showLayout(R.layout.costanza_settings_list, new Bundle[] {
                getTextBundle(R.id.costanza_settings_title,
                        mContext.getString(mCurrentControlListItem.mName))
            });
            sendListCount(R.id.costanza_settings_listview, mCurrentControlListItem.size());
            // Iterates a shallow copy, so a change to the shared list while items are being sent
            // does not disturb this loop.
            for (ControlListItem item : mCurrentControlListItem.clone()) {
                sendListItem(item);
            }
        }
    }

    /**
     * Pairs with the register call in onStart. After this, notifications no longer rebuild the
     * lists.
     */
    @Override
    public void onStop() {
        super.onStop();
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.unregister(this);
        }
    }

    /**
     * The host asks for one item by position. Negative positions and positions at or past the list
     * size are ignored. Works on a clone so that the size check and the get see the same items.
     */
    @Override
    public synchronized void onRequestListItem(int layoutReference, int listItemPosition) {
        super.onRequestListItem(layoutReference, listItemPosition);
        if (mCurrentControlListItem != null && listItemPosition >= 0) {
            Layout layout = mCurrentControlListItem.clone();
            if (layout.size() > listItemPosition) {
                Holder holder = layout.get(listItemPosition);
                if (holder != null) {
                    sendListItem(holder);
                }
            }
        }
    }

    /**
     * Returns true after going from a sub-list back to the root. At the root it returns false,
     * which leaves the back press to the caller. The check uses ArrayList.equals, which compares
     * the lists element by element.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (!mRootControlListItem.equals(mCurrentControlListItem)) {
            mCurrentControlListItem = mRootControlListItem;
            updateListContent();
            handled = true;
        }

        return handled;
    }

    /**
     * The listItemId picks the action. A root flash or self-timer entry swaps in that sub-list and
     * redraws it. An enabled zoom entry starts the CostanzaZoom control. Disabled entries do
     * nothing.
     */
    @Override
    public void onListItemClick(ControlListItem listItem, int clickType,
            final int itemLayoutReference) {
        super.onListItemClick(listItem, clickType, itemLayoutReference);

        if (listItem != null) {

            switch (listItem.listItemId) {
                case ROOT_LAYOUT_ID_FLASH_ENABLE:
                    mCurrentControlListItem = mFlashControlListItem;
                    updateListContent();
                    break;
                case ROOT_LAYOUT_ID_FLASH_DISABLE:
                    break;
                case ROOT_LAYOUT_ID_SELFTIMER:
                    mCurrentControlListItem = mSelftimeControlListItem;
                    updateListContent();
                    break;
                case ROOT_LAYOUT_ID_ZOOM_ENABLE:
                    Intent intent = new Intent(mContext, CostanzaZoom.class);
                    mControlManager.startControl(intent);
                    break;
                case ROOT_LAYOUT_ID_ZOOM_DISABLE:
                    break;
                // Sub-list items have listItemId equal to their position. For example, tapping
                // position 1 of a three-entry flash list selects the second Flash and returns to
                // the root.
                default:
                    if (listItem.listItemPosition < mCurrentControlListItem.size()) {
                        Holder holder = mCurrentControlListItem.get(listItem.listItemPosition);
                        if (holder != null && holder.mSettings != null) {
                            holder.mSettings.select();
                        }
                        mCurrentControlListItem = mRootControlListItem;
                        updateListContent();
                    } else {
                        // A click position past the current list's size is handled like a back
                        // press: to the root if a sub-list is showing, otherwise nothing.
                        onBackPressed();
                    }
                    break;
            }
        }
    }

    /**
     * Rebuilds the flash sub-list in place: one item per available Flash, with the current one
     * drawn in the selected layout. Leaves the list empty when the manager, the settings or the
     * available list is missing.
     */
    private void setupFlashList() {
        mFlashControlListItem.clear();
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            int position = -1;
            FlashSettings flashSettings = manager.getFlashSettings();
            if (flashSettings != null) {
                mFlashControlListItem.mName = flashSettings.getCostanzaName();
                ArrayList<Flash> flashList = flashSettings.getAvailable();
                Flash current = flashSettings.getCurrent();
                if (flashList != null && !flashList.isEmpty()) {
                    for (Flash flash : flashList) {
                        Holder listItem = new Holder();
                        if (current != null && current.equals(flash)) {
                            listItem.dataXmlLayout = R.layout.costanza_settings_list_item_selected;
                        } else {
                            listItem.dataXmlLayout = R.layout.costanza_settings_list_item;
                        }
                        listItem.layoutReference = R.id.costanza_settings_listview;
                        // position starts at -1 and is pre-incremented, so items get positions and
                        // ids 0, 1, 2 and so on. These match the positions the host reports on
                        // click.
                        listItem.listItemPosition = ++position;
                        listItem.listItemId = position;
                        listItem.layoutData = new Bundle[2];
                        listItem.layoutData[0] = getImageBundle(R.id.costanza_settings_list_item_icon, flash.getResourceCostanza());
                        listItem.layoutData[1] = getTextBundle(R.id.costanza_settings_list_item_text, flash.getNameCostanza());
                        listItem.mSettings = flash;
                        mFlashControlListItem.add(listItem);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the self-timer sub-list in the same way as the flash list. The fixed title applies
     * only when no manager or settings exist; otherwise the settings' own name replaces it.
     */
    private void setupSelftimeList() {
        mSelftimeControlListItem.clear();
        mSelftimeControlListItem.mName = R.string.CPSC_SMARTWATCH2_SELFTIMER_MENU_TITLE;
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            int position = -1;
            SelfTimeSettings selfTimeSettings = manager.getSelfTimeSettings();
            if (selfTimeSettings != null) {
                mSelftimeControlListItem.mName = selfTimeSettings.getCostanzaName();
                ArrayList<Selftimer> selftimeList = selfTimeSettings.getAvailable();
                Selftimer current = selfTimeSettings.getCurrent();
                if (selftimeList != null && !selftimeList.isEmpty()) {
                    for (Selftimer selftime : selftimeList) {
                        Holder listItem = new Holder();
                        if (current != null && current.equals(selftime)) {
                            listItem.dataXmlLayout = R.layout.costanza_settings_list_item_selected;
                        } else {
                            listItem.dataXmlLayout = R.layout.costanza_settings_list_item;
                        }
                        listItem.layoutReference = R.id.costanza_settings_listview;
                        listItem.listItemPosition = ++position;
                        listItem.listItemId = position;
                        listItem.layoutData = new Bundle[2];
                        listItem.layoutData[0] = getImageBundle(R.id.costanza_settings_list_item_icon, selftime.getResourceCostanza());
                        listItem.layoutData[1] = getTextBundle(R.id.costanza_settings_list_item_text, selftime.getNameCostanza());
                        listItem.mSettings = selftime;
                        mSelftimeControlListItem.add(listItem);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the root list with flash, self-timer and zoom at positions 0, 1 and 2, in that
     * order. Without a manager, only the title is set and the list stays empty.
     */
    private final void setupRootList() {
        mRootControlListItem.clear();
        mRootControlListItem.mName = R.string.CPSC_SMARTWATCH2_SETTINGS_MENU_TITLE;
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            int position = -1;

            FlashSettings flashSettings = manager.getFlashSettings();
            setupFlash(flashSettings, ++position);

            SelfTimeSettings selfTimeSettings = manager.getSelfTimeSettings();
            setupSelftimer(selfTimeSettings, ++position);

            ZoomSettings zoom = manager.getZoomSettings();
            setupZoom(zoom, ++position);
        }
    }

    /**
     * Adds the root flash entry. If the feature is supported, it uses the current flash's normal
     * icon, the normal layout and the ENABLE id. If not, it uses the inactive icon, the inactive
     * layout and the DISABLE id. The auto-flash icon is used when there are no settings or no
     * current flash.
     */
    private final void setupFlash(FlashSettings flashSettings, int position) {
        int flashIcon = R.drawable.smartwatch_icon_flash_auto;
        boolean isSupported = false;

        if (flashSettings != null) {
            isSupported = flashSettings.isSupported();
            Flash flash = flashSettings.getCurrent();
            if (flash != null) {
                if (isSupported) {
                    flashIcon = flash.getResourceCostanza();
                } else {
                    flashIcon = flash.getResourceCostanzaInactive();
                }
            }
        }

        Holder flashListItem = new Holder();
        flashListItem.listItemPosition = position;
        flashListItem.layoutReference = R.id.costanza_settings_listview;
        if (isSupported) {
            flashListItem.dataXmlLayout = R.layout.costanza_settings_list_item;
            flashListItem.listItemId = ROOT_LAYOUT_ID_FLASH_ENABLE;
        } else {
            flashListItem.dataXmlLayout = R.layout.costanza_settings_list_item_inactive;
            flashListItem.listItemId = ROOT_LAYOUT_ID_FLASH_DISABLE;
        }

        flashListItem.layoutData = new Bundle[2];
        flashListItem.layoutData[0] = getImageBundle(R.id.costanza_settings_list_item_icon, flashIcon);
        flashListItem.layoutData[1] = getTextBundle(R.id.costanza_settings_list_item_text,
                CameraApp.getAppContext().getResources().getString(R.string.CPSC_SMARTWATCH2_FLASH_MENU_TITLE));

        mRootControlListItem.add(flashListItem);
    }

    /**
     * Adds the root self-timer entry, which is always active. Its icon is the current timer's
     * icon, or the timer-off icon when the settings or current value are missing.
     */
    private final void setupSelftimer(SelfTimeSettings selfTimeSettings, int position) {
        // Selftimer
        int selftimeIcon = R.drawable.smartwatch_icon_timer_off;
        if (selfTimeSettings != null) {
            Selftimer selftime = selfTimeSettings.getCurrent();
            if (selftime != null) {
                selftimeIcon = selftime.getResourceCostanza();
            }
        }

        Holder selftimeListItem = new Holder();
        selftimeListItem.dataXmlLayout = R.layout.costanza_settings_list_item;
        selftimeListItem.layoutReference = R.id.costanza_settings_listview;
        selftimeListItem.listItemPosition = position;
        selftimeListItem.listItemId = ROOT_LAYOUT_ID_SELFTIMER;
        selftimeListItem.layoutData = new Bundle[2];
        selftimeListItem.layoutData[0] = getImageBundle(R.id.costanza_settings_list_item_icon, selftimeIcon);
        selftimeListItem.layoutData[1] = getTextBundle(R.id.costanza_settings_list_item_text,
                CameraApp.getAppContext().getResources().getString(R.string.CPSC_SMARTWATCH2_SELFTIMER_MENU_TITLE));

        mRootControlListItem.add(selftimeListItem);
    }

    /**
     * Adds the root zoom entry with a fixed icon. Only its layout and id depend on whether zoom is
     * supported; with null settings it counts as unsupported.
     */
    private final void setupZoom(ZoomSettings zoomSettings, int position) {
        boolean isSupported = false;
        if (zoomSettings != null) {
            isSupported = zoomSettings.isSupported();
        }

        int zoomIcon = R.drawable.smartwatch_icon_zoom;

        Holder zoomListItem = new Holder();
        if (isSupported) {
            zoomListItem.dataXmlLayout = R.layout.costanza_settings_list_item;
            zoomListItem.listItemId = ROOT_LAYOUT_ID_ZOOM_ENABLE;
        } else {
            zoomListItem.dataXmlLayout = R.layout.costanza_settings_list_item_inactive;
            zoomListItem.listItemId = ROOT_LAYOUT_ID_ZOOM_DISABLE;
        }

        zoomListItem.layoutReference = R.id.costanza_settings_listview;
        zoomListItem.listItemPosition = position;
        zoomListItem.layoutData = new Bundle[2];
        zoomListItem.layoutData[0] = getImageBundle(R.id.costanza_settings_list_item_icon, zoomIcon);
        zoomListItem.layoutData[1] = getTextBundle(R.id.costanza_settings_list_item_text,
                CameraApp.getAppContext().getResources().getString(R.string.CPSC_SMARTWATCH2_ZOOM));

        mRootControlListItem.add(zoomListItem);
    }

    /**
     * With null text, returns an empty bundle that has no layout reference.
     */
    private Bundle getTextBundle(int id, String text) {
        Bundle bundle = new Bundle();
        if (text != null) {
            bundle.putInt("layout_reference", id);
            bundle.putString("text_from extension", text);
        }
        return bundle;
    }

    /**
     * Turns the drawable resource into a URI string through ExtensionUtils and pairs it with the
     * view id that will show it.
     */
    private Bundle getImageBundle(int id, int resource) {
        Bundle bundle = new Bundle();
        bundle.putInt("layout_reference", id);
        bundle.putString("data_uri", ExtensionUtils.getUriString(mContext, resource));
        return bundle;
    }

    /**
     * Runs the work on mHandler rather than on the caller's thread, so the lists are rebuilt and
     * sent from the handler's thread.
     */
    @Override
    public void onCameraNotification(int what, Object... params) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                switch (what) {
                    // Rebuilds every list and resets to the root. mToggling is cleared first, or
                    // updateListContent would send nothing.
                    case CameraNotification.NOTIFICATION_CAMERA_READY:
                        mToggling = false;
                        setupRootList();
                        setupFlashList();
                        setupSelftimeList();
                        mCurrentControlListItem = mRootControlListItem;
                        updateListContent();
                        break;
                    // Only sets the flag. The screen keeps its last content until READY arrives.
                    case CameraNotification.NOTIFICATION_CAMERA_TOGGLING:
                        mToggling = true;
                        break;
                    // Rebuilds the root list for the new icon, along with the self-timer sub-list.
                    // The current list is kept, so an open sub-list redraws with the new
                    // selection.
                    case CameraNotification.NOTIFICATION_SETTINGS_SELFTIMER_CHANGE:
                        setupRootList();
                        setupSelftimeList();
                        updateListContent();
                        break;
                    // Does the same as the self-timer case, but for the flash sub-list.
                    case CameraNotification.NOTIFICATION_SETTINGS_FLASH_CHANGE:
                        setupRootList();
                        setupFlashList();
                        updateListContent();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onFilterClick(View view) {
    }

    @Override
    public void onViewChange() {
    }
}
