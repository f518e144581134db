/*
 * Drives a camera remote on a watch-style accessory through the host app's control API, mirroring
 * a phone-side CameraManager. onStart calls initialize, which takes the manager singleton,
 * registers this object as picture and camera listener, registers a broadcast receiver for phone
 * actions, builds the flash and self-timer selector buttons and binds the imaging-stand manager.
 * mCurrentDisplayState is shared by every path: input events, camera callbacks, broadcasts and the
 * stand manager set it, then call updateDisplay to redraw. A Timer polls preview frames every
 * UPDATE_RATE ms and pushes them only in states whose layout has a viewfinder. Each redraw also
 * inflates the same layout on the phone so onObjectClick can route clicks.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlView;
import com.sonyericsson.extras.liveware.extension.util.control.ControlViewGroup;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.activity.Config;
import com.velnenor.extras.liveware.extension.camera.activity.DummyActivity;
import com.velnenor.extras.liveware.extension.camera.activity.listener.ICameraListener;
import com.velnenor.extras.liveware.extension.camera.activity.listener.IPictureListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.utils.ElnoVelUtils;
import com.velnenor.extras.liveware.extension.camera.utils.Storage;
import com.velnenor.smartconnect.motion.SmartImagingStandEventListener;
import com.velnenor.smartconnect.motion.SmartImagingStandManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * LiveWare control extension. Creates new views for the SmartWatch device.
 */
public class CtrlExtension extends ControlExtension implements
        IPictureListener, ICameraListener, SmartImagingStandEventListener {
    /**
     * Delay in milliseconds before the one-shot Timer tasks in initialize and onResume ask the
     * stand manager for its connection state.
     */
    private static final int NIIGATA_CONNECTION_TIME = 2000;
    /**
     * Passed as the third argument of mManager.move by the arrow handlers, except in the two
     * branches that pass 350.
     */
    private static final long MOVE_DURATION = 500;
    /**
     * These three values serve as menu item ids in getSettingsMenuDetails and as header types in
     * createHeader. Flash and self-timer also index mCircularButtons, because createButtons adds
     * the flash button first and the self-timer button second.
     */
    private static final int FLASH_OPT_INDEX = 0;
    private static final int SELFTIMER_OPT_INDEX = 1;
    private static final int ZOOM_OPT_INDEX = 2;

    /**
     * Broadcast actions that registerReceiver subscribes CtrlExtensionReceiver to; each one maps
     * to a display state or to closing the extension.
     */
    public static final String PHONE_ACTION_CLOSE_EXTENSION = "PHONE_ACTION_CLOSE_EXTENSION";
    public static final String PHONE_ACTION_RECORDING_MOVIE = "PHONE_ACTION_RECORDING_MOVIE";
    public static final String PHONE_ACTION_TAKING_PICTURE = "PHONE_ACTION_TAKING_PICTURE";
    public static final String PHONE_ACTION_VIEWFINDER_PAUSED = "PHONE_ACTION_VIEWFINDER_PAUSED";
    public static final String PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION = "PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION";
    public static final String PHONE_ACTION_VIEWFINDER_RESUME = "PHONE_ACTION_VIEWFINDER_RESUME";
    /**
     * Action of the broadcast sent on every user input so the phone side can react to activity on
     * the accessory.
     */
    public static final String USER_INTERACTION = "user_interaction";

    /**
     * listItemId given to list headers so onListItemClick can ignore clicks on the title row.
     */
    private static final int HEADER_ID = -100;
    public static final int CAMERA_BUTTON_HEIGHT = 69;
    public static final int CAMERA_BUTTON_WIDTH = 86;
    public static final int SETTINGS_ICON_HEIGHT = 115;
    public static final int SETTINGS_ICON_WIDTH = 144;
    public static final int DISPLAY_WIDTH = 220;
    public static final int DISPLAY_HEIGHT = 176;
    private static final String TAG = "SMART_CAMERA_EXTENSION";
    /**
     * Period in milliseconds between preview frame pulls in startScreenSampler; the first pull
     * runs at once.
     */
    private static final int UPDATE_RATE = 500;

    /**
     * The current camera state.
     */
    private DisplayState mCurrentDisplayState;

    /**
     * The main camera preview on LiveWare device.
     */
    private Bitmap mCameraPreview;

    /**
     * Timer object to set a thread that takes screen samples at a certain rate.
     */
    private Timer mScreenSampler;

    /**
     * Receiver for broadcast events from phone.
     */
    private CtrlExtensionReceiver mCtrlExtensionReceiver;

    /**
     * Timer with the time recorded for video.
     */
    private String mCurrentTimer;

    /**
     * List that contains all the circular buttons on LiveWare to change the
     * settings.
     */
    private List<CircularCameraButton> mCircularButtons;

    /**
     * Filled in initialize with the viewfinder, flash, self-timer and zoom states, in that order.
     */
    private List<DisplayState> mCirularConfigOption;

    /**
     * CameraManager instance, which allows to send actions to the phone.
     */
    CameraManager mCameraManager;

    /**
     * Current layout. Keeps track of the clickable items displayed.
     */
    private ControlViewGroup mCurrentLayout;

    /**
     * Current capture mode of the application.
     */
    private int mCurrentCaptureMode;

    /**
     * Camera id from CameraManager, updated by onCameraChange. It picks which settings menu
     * getSettingsMenuDetails builds and which move arguments the arrow buttons send.
     */
    private int mCurrentCamera;

    /**
     * Manager used to check for motion service.
     */
    private SmartImagingStandManager mManager;

    /**
     * Checks if sis i connected.
     */
    private boolean mIsSisConnected = false;

    /**
     * Checks if flash is supported by the phone
     */
    private boolean mFlashSupported;

    /**
     * Only sets defaults: capture mode 100 (the value onStopRecording restores), camera 0 and a
     * zeroed timer. Everything that needs the camera manager waits for onStart.
     */
    public CtrlExtension(Context context, String hostAppPackageName) {
        super(context, hostAppPackageName);
        mCircularButtons = new ArrayList<CircularCameraButton>();
        mCurrentCaptureMode = 100;
        mCurrentCamera = 0;
        mFlashSupported = false;
        mCurrentTimer = "00:00";
    }

    /**
     * Initializes the extension.
     */
    private void initialize() {
        // A missing manager is reported by broadcast, but setup continues; state, receiver and
        // buttons are still created without it.
        mCameraManager = CameraManager.getInstance();
        if (mCameraManager == null) {
            Intent intent = new Intent(
                    "GENERAL_CAMERA_ERROR");
            ElnoVelApplication.getAppContext().sendBroadcast(intent);
        } else {
            mCurrentCamera = mCameraManager.getCurrentCamera();
            // Choose size of the preview picture needed by the SmartWatch.
            mCameraManager.setWatchResolution(220, 220);
        }
        // The list is rebuilt on each initialize call, so a second onStart replaces it.
        mCirularConfigOption = new ArrayList<DisplayState>();
        mCirularConfigOption.add(DisplayState.CAMERA_VIEWFINDER);
        mCirularConfigOption.add(DisplayState.FLASH);
        mCirularConfigOption.add(DisplayState.SELFTIMER);
        mCirularConfigOption.add(DisplayState.ZOOM);
        // setInitialState runs before initListeners and registerReceiver, so the first layout is
        // drawn before any callback can change the state.
        setInitialState();
        initListeners();
        registerReceiver();
        createButtons();
        // This object is passed as the stand event listener, so connection results arrive through
        // onConnectionState and onDeviceDisconnected.
        mManager = new SmartImagingStandManager(
                ElnoVelApplication.getAppContext(), this);
        // A failing bind is swallowed; onResume tries again when isBound reports false.
        try {
            mManager.bind();
        } catch (Exception ex) {
        }

        // One-shot query, fired NIIGATA_CONNECTION_TIME ms later on the Timer's own thread, giving
        // the bind time to complete before the state is asked for.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                mManager.getConnectionState();
            }
        }, NIIGATA_CONNECTION_TIME);

        // Overrides the state setInitialState chose but does not redraw; the paused layout appears
        // on the next updateDisplay, such as the one in onResume.
        if (Storage.isMediaScannerRunning()) {
            mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER_PAUSED_NO_ACTION;
        }
    }

    @Override
    public void onStart() {
        initialize();
    }

    @Override
    public void onResume() {
        // Asks the host app to hold a given screen state while the extension is shown; the extra's
        // value is passed as it stands.
        Intent keepScreenOnIntent = new Intent("com.sonyericsson.extras.aef.control.SET_SCREEN_STATE");
        keepScreenOnIntent.putExtra("screen_state", 2);
        sendToHostApp(keepScreenOnIntent);

        // mManager is created in initialize, so this needs onStart to have run first. onPause
        // unbinds, hence the rebind here on each resume.
        if (!mManager.isBound()) {
            mManager.bind();
        }

        // Same delayed connection query as in initialize, repeated because the bind was dropped
        // while paused.
        new Timer().schedule(new TimerTask() {
                             @Override
                             public void run() {
                                 mManager.getConnectionState();
                             }
                         }
                , NIIGATA_CONNECTION_TIME);

        startScreenSampler();
        updateDisplay();
    }

    @Override
    public void onPause() {
        // Stops frame pushing while the accessory screen is not shown; onResume starts it again.
        stopScreenSampler();
        if (mManager != null) {
            mManager.unbind();
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the camera is released, so no picture or camera callback
        // reaches this object while it is being torn down.
        ElnoVelApplication.setInitialized(false);
        stopListeners();
        if (mCameraManager != null) {
            mCameraManager.closeApplication();
            mCameraManager.releaseCamera();
        }
        // The receiver field is nulled after unregistering, so a later registerReceiver call
        // creates and registers a fresh one.
        if (mCtrlExtensionReceiver != null) {
            ElnoVelApplication.getAppContext().unregisterReceiver(
                    mCtrlExtensionReceiver);
            mCtrlExtensionReceiver = null;
        }
        if (mManager != null) {
            mManager.unbind();
        }

        super.onDestroy();
    }

    @Override
    public void onMenuItemSelected(int menuItem) {
        // menuItem carries the menuItemId values written by getSettingsMenuDetails, so the cases
        // match the option index constants.
        sendUserInteractionIntent();
        // Choose current state according to the menu item selected.
        switch (menuItem) {
        case FLASH_OPT_INDEX:
            mCurrentDisplayState = DisplayState.FLASH;
            break;
        case SELFTIMER_OPT_INDEX:
            mCurrentDisplayState = DisplayState.SELFTIMER;
            break;
        // Zoom keeps the live preview behind its buttons, so the sampler is restarted for it;
        // flash and self-timer show lists without a viewfinder.
        case ZOOM_OPT_INDEX:
            mCurrentDisplayState = DisplayState.ZOOM;
            startScreenSampler();
            break;
        default:
            break;
        }
        updateDisplay();
    }

    @Override
    public void onListItemClick(ControlListItem listItem, int clickType, int layoutReference) {
        //if a user interacts with the extension it sends an intent to the
        //phone to reset its inactivity timer
        sendUserInteractionIntent();

        if (listItem != null) {
            // Only click type 0 on a real option row acts; header rows carry HEADER_ID and are
            // skipped.
            if (clickType == 0 && listItem.listItemId != HEADER_ID) {
                // The list is replaced by the viewfinder before the chosen setting is sent, so the
                // watch leaves the menu whichever option was picked.
                setInitialState();
                // Item ids are the drawable ids set in createFlashMenuList and
                // createSelftimerMenuList, so each icon maps back to one flash mode string or
                // timer value in seconds.
                switch (listItem.listItemId) {
                case R.drawable.smartwatch_icon_flash_off:
                    // Flash item
                    mCameraManager.setFlashMode("off");
                    break;
                case R.drawable.smartwatch_icon_flash_auto:
                    // Flash item
                    mCameraManager.setFlashMode("auto");
                    break;
                case R.drawable.smartwatch_icon_flash_fill:
                    // Flash item
                    mCameraManager.setFlashMode("on");
                    break;
                case R.drawable.smartwatch_icon_flash_redeye:
                    // Flash item
                    mCameraManager.setFlashMode("red-eye");
                    break;
                case R.drawable.smartwatch_icon_timer_off:
                    // Selftimer item
                    mCameraManager.setSelfTimer(0);
                    break;
                case R.drawable.smartwatch_icon_timer_2sec:
                    // Selftimer item
                    mCameraManager.setSelfTimer(2);
                    break;
                case R.drawable.smartwatch_icon_timer_5sec:
                    // Selftimer item
                    mCameraManager.setSelfTimer(5);
                    break;
                }
            }
        }
    }

    /**
     * Shows the list layout first, then sends the item count and each item; the count must match
     * the number of sendListItem calls that follow.
     */
    private void showSelftimerMenuList() {
        List<ControlListItem> selftimerMenuList = createSelftimerMenuList();
        showLayout(R.layout.smartwatch_setting_menu_list, null);
        sendListCount(R.id.listView, selftimerMenuList.size());
        for (ControlListItem controlItem : selftimerMenuList) {
            sendListItem(controlItem);
        }
    }

    private void showFlashMenuList() {
        List<ControlListItem> flashMenuList = createFlashMenuList();
        showLayout(R.layout.smartwatch_setting_menu_list, null);
        sendListCount(R.id.listView, flashMenuList.size());
        for (ControlListItem controlItem : flashMenuList) {
            sendListItem(controlItem);
        }
    }

    /**
     * Builds the header at position 0 and the three timer rows at positions 1 to 3. Each row id is
     * its icon drawable id, which onListItemClick maps back to 0, 2 or 5 seconds.
     */
    private List<ControlListItem> createSelftimerMenuList() {
        List<ControlListItem> selftimerMenu = new ArrayList<ControlListItem>();

        // Add list title
        selftimerMenu.add(createHeader(SELFTIMER_OPT_INDEX));

        // Create smartwatch_setting_list_item
        int[][] selfTimerOptions = new int[][] {
                {R.drawable.smartwatch_icon_timer_off, R.string.CPSC_SELFTIMER_DIALOG_OFF},
                {R.drawable.smartwatch_icon_timer_2sec, R.string.CPSC_SELFTIMER_DIALOG_2_SEC},
                {R.drawable.smartwatch_icon_timer_5sec, R.string.CPSC_SELFTIMER_DIALOG_5_SEC}
        }; 
        for (int i = 0; i < selfTimerOptions.length; i++) {
            ControlListItem selftimerListItem = new ControlListItem();
            // Id reference of list item layout
            selftimerListItem.layoutReference = R.id.listView;
            // Data for list item
            selftimerListItem.listItemId = selfTimerOptions[i][0];
            // Offset by one because the header occupies position 0.
            selftimerListItem.listItemPosition = i + 1;

            Bundle image = new Bundle();
            image.putInt("layout_reference", R.id.settingIcon);
            image.putString("data_uri", ExtensionUtils
                    .getUriString(mContext, selfTimerOptions [i][0]));

            Bundle description = new Bundle();
            description.putInt("layout_reference",
                    R.id.settingDescription);
            description
                    .putString("text_from extension",
                            mContext.getResources()
                                    .getString(selfTimerOptions[i][1]));

            // Only the row whose icon equals the current self-timer icon gets a third bundle with
            // the highlight background. For example, with a 2-second timer only the middle row
            // carries three bundles and the other two carry two.
            if (getCurrentIconId(SELFTIMER_OPT_INDEX) == selfTimerOptions[i][0]) {
                Bundle background = new Bundle();
                background.putInt("layout_reference",
                        R.id.settingBackground);
                background.putString("data_uri", ExtensionUtils
                        .getUriString(mContext, R.drawable.dialog_item_background_color));

                // Data for layout in listViewItem
                selftimerListItem.layoutData = new Bundle[3];
                selftimerListItem.layoutData[0] = image;
                selftimerListItem.layoutData[1] = description;
                selftimerListItem.layoutData[2] = background;
            } else {
                // Data for layout in listViewItem
                selftimerListItem.layoutData = new Bundle[2];
                selftimerListItem.layoutData[0] = image;
                selftimerListItem.layoutData[1] = description;
            }

            // Layout file for list item
            selftimerListItem.dataXmlLayout = R.layout.smartwatch_setting_list_item;
            selftimerMenu.add(selftimerListItem);
        }
        return selftimerMenu;
    }

    /**
     * Same construction as the self-timer list, with four flash rows at positions 1 to 4 whose ids
     * are the flash icon drawables.
     */
    private List<ControlListItem> createFlashMenuList() {
        List<ControlListItem> flashListMenu = new ArrayList<ControlListItem>();

        // Add list title
        flashListMenu.add(createHeader(FLASH_OPT_INDEX));

        // Create smartwatch_setting_list_item
        int flashOptions[][] = new int[][] {
                {R.drawable.smartwatch_icon_flash_off, R.string.CPSC_FLASH_DIALOG_OFF},
                {R.drawable.smartwatch_icon_flash_auto, R.string.CPSC_FLASH_DIALOG_AUTO},
                {R.drawable.smartwatch_icon_flash_fill, R.string.CPSC_FLASH_DIALOG_FILL},
                {R.drawable.smartwatch_icon_flash_redeye, R.string.CPSC_FLASH_DIALOG_RED_EYE},
        };
        for (int i = 0; i < flashOptions.length; i++) {
            ControlListItem flashListItem = new ControlListItem();
            // Id reference of list item layout
            flashListItem.layoutReference = R.id.listView;
            // Data for list item
            flashListItem.listItemId = flashOptions[i][0];
            flashListItem.listItemPosition = i + 1;

            Bundle image = new Bundle();
            image.putInt("layout_reference", R.id.settingIcon);
            image.putString("data_uri", ExtensionUtils
                    .getUriString(mContext, flashOptions[i][0]));

            Bundle description = new Bundle();
            description.putInt("layout_reference",
                    R.id.settingDescription);
            description
                    .putString("text_from extension",
                            mContext.getResources()
                                    .getString(flashOptions[i][1]));

            // getCurrentIconId(FLASH_OPT_INDEX) first syncs the flash button with the manager's
            // current mode, so the highlight follows the phone's setting rather than the last
            // watch selection.
            if (getCurrentIconId(FLASH_OPT_INDEX) == flashOptions[i][0]) {
                Bundle background = new Bundle();
                background.putInt("layout_reference",
                        R.id.settingBackground);
                background.putString("data_uri", ExtensionUtils
                        .getUriString(mContext, R.drawable.dialog_item_background_color));

                // Data for layout in listViewItem
                flashListItem.layoutData = new Bundle[3];
                flashListItem.layoutData[0] = image;
                flashListItem.layoutData[1] = description;
                flashListItem.layoutData[2] = background;
            } else {
                // Data for layout in listViewItem
                flashListItem.layoutData = new Bundle[2];
                flashListItem.layoutData[0] = image;
                flashListItem.layoutData[1] = description;
            }

            // Layout file for list item
            flashListItem.dataXmlLayout = R.layout.smartwatch_setting_list_item;
            flashListMenu.add(flashListItem);
        }

        return flashListMenu;
    }

    /**
     * Builds the non-clickable title row. Any headerType other than flash or self-timer leaves the
     * title text empty.
     */
    private ControlListItem createHeader(int headerType) {
        ControlListItem header = new ControlListItem();
        // Id reference of list item layout
        header.layoutReference = R.id.listView;
        // Data for list item
        header.listItemId = HEADER_ID;
        header.listItemPosition = 0;

        String headerStr = "";
        switch (headerType) {
        case FLASH_OPT_INDEX:
            headerStr = mContext.getResources().getString(R.string.CPSC_FLASH_MENU_TITLE);
            break;
        case SELFTIMER_OPT_INDEX:
            headerStr = mContext.getResources().getString(R.string.CPSC_SELFTIMER_MENU_TITLE);
            break;
        default:
            break;
        }
        Bundle headerText = new Bundle();
        headerText.putInt("layout_reference", R.id.settingTitle);
        headerText.putString("text_from extension", headerStr);
        // Data for layout in listViewItem
        header.layoutData = new Bundle[1];
        header.layoutData[0] = headerText;
        // Layout file for list item
        header.dataXmlLayout = R.layout.smartwatch_setting_list_title;

        return header;
    }

    @Override
    public void onTouch(ControlTouchEvent event) {
        // if a user interacts with the extension it sends an intent to the
        // phone to
        // reset its inactivity timer
        sendUserInteractionIntent();

        // Touches restart the frame sampler only in the two live-viewfinder states, which restores
        // the preview after a capture stopped it.
        if (mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER
                || mCurrentDisplayState == DisplayState.RECORDING_MOVIE) {
            startScreenSampler();
        }
    }

    @Override
    public void onKey(int action, int keyCode, long timeStamp) {
        // if a user interacts with the extension it sends an intent to the
        // phone to
        // reset its inactivity timer
        sendUserInteractionIntent();

        // Key released
        if (1 == action) {
            switch (keyCode) {
            // Back key
            case 7:
                // Settings screens return to the viewfinder; the picture review closes the phone
                // preview and brings the phone activity forward. Any other state stops the
                // extension.
                switch (mCurrentDisplayState) {
                case SELFTIMER:
                case FLASH:
                case ZOOM:
                    setInitialState();
                    break;
                case LAST_PICTURE:
                    // With no manager the back key does nothing on the review screen, and the
                    // state stays LAST_PICTURE.
                    if (mCameraManager != null) {
                        mCameraManager.closePreview();
                        focusOnMainActivity();
                    }
                    break;
                default:
                    closeExtension();
                }
                break;
            default:// Nothing to do
                break;
            }
        }
    }

    /**
     * Sends the host a stop request, then clears the camera first-run flag. A failure while
     * clearing the flag is logged and does not undo the stop request.
     */
    private void closeExtension() {
        Intent intent = new Intent("com.sonyericsson.extras.aef.control.STOP_REQUEST");
        sendToHostApp(intent);
        try {
            Config.getInstance().setCameraFirstRun(false);
        } catch (Exception e) {
            Log.e(TAG, "CtrlExtension.onKey:Could not set firstRun as false",
                    e);
        }
    }

    /**
     * Builds the settings menu for the current camera and capture mode. Camera 0 in mode 100 with
     * flash gives self-timer, flash and zoom (3 items); without flash, self-timer and zoom; in
     * mode 101, zoom only. Any other camera gets self-timer alone in mode 100 and null in any
     * other mode.
     */
    private Bundle[] getSettingsMenuDetails() {

        Bundle[] menuBundle = null;

        if (mCurrentCamera == 0) {
            if (mCurrentCaptureMode == 101) {
                menuBundle = new Bundle[] {
                        new Bundle()
                };
                menuBundle[0].putInt("menuItemId", ZOOM_OPT_INDEX);
                menuBundle[0].putString("menuItemIcon", ExtensionUtils
                        .getUriString(mContext, R.drawable.smartwatch_icon_zoom));
            } else {
                if (mFlashSupported) {
                    menuBundle = new Bundle[] {
                            new Bundle(), new Bundle(), new Bundle()
                    };
                    menuBundle[0].putInt("menuItemId", SELFTIMER_OPT_INDEX);
                    // Menu icons come from the selector buttons, so the self-timer and flash
                    // entries show the icon of the current setting.
                    menuBundle[0].putString("menuItemIcon",
                            ExtensionUtils.getUriString(mContext, getCurrentIconId(SELFTIMER_OPT_INDEX)));

                    menuBundle[1].putInt("menuItemId", FLASH_OPT_INDEX);
                    menuBundle[1].putString("menuItemIcon",
                            ExtensionUtils.getUriString(mContext, getCurrentIconId(FLASH_OPT_INDEX)));

                    menuBundle[2].putInt("menuItemId", ZOOM_OPT_INDEX);
                    menuBundle[2].putString("menuItemIcon", ExtensionUtils
                            .getUriString(mContext, R.drawable.smartwatch_icon_zoom));
                } else {
                    menuBundle = new Bundle[] {
                            new Bundle(), new Bundle()
                    };
                    menuBundle[0].putInt("menuItemId", SELFTIMER_OPT_INDEX);
                    menuBundle[0].putString("menuItemIcon",
                            ExtensionUtils.getUriString(mContext, getCurrentIconId(SELFTIMER_OPT_INDEX)));

                    menuBundle[1].putInt("menuItemId", ZOOM_OPT_INDEX);
                    menuBundle[1].putString("menuItemIcon", ExtensionUtils
                            .getUriString(mContext, R.drawable.smartwatch_icon_zoom));
                }
            }
        } else {
            if (mCurrentCaptureMode == 100) {
                menuBundle = new Bundle[] {
                        new Bundle()
                };
                menuBundle[0].putInt("menuItemId", SELFTIMER_OPT_INDEX);
                menuBundle[0].putString("menuItemIcon",
                        ExtensionUtils.getUriString(mContext, getCurrentIconId(SELFTIMER_OPT_INDEX)));
            }
        }

        return menuBundle;
    }

    /**
     * setting is used as a list index, so it must be the position of a button added in
     * createButtons.
     */
    private int getCurrentIconId(int setting) {
        CircularCameraButton circularButton = mCircularButtons.get(setting);
        // The return value is dropped; the call matters because the overrides in createButtons
        // read the manager's setting and store it with setCurrentIndex before getImage is read.
        circularButton.getCurrentIndex();
        return circularButton.getImage();
    }

    /**
     * Helper method that creates all the circular buttons to change settings on
     * SmartWatch device.
     */
    private void createButtons() {
        // Create circular button for Flash modes
        ArrayList<Object> flashSelectorIds = new ArrayList<Object>();
        ArrayList<Integer> flashSelectorImages = new ArrayList<Integer>();
        // Flash mode strings, in the order auto, on, red-eye, off; each sits at the same position
        // as its icon.
        flashSelectorIds.add("auto");
        flashSelectorImages.add(R.drawable.smartwatch_icon_flash_auto);
        flashSelectorIds.add("on");
        flashSelectorImages.add(R.drawable.smartwatch_icon_flash_fill);
        flashSelectorIds.add("red-eye");
        flashSelectorImages.add(R.drawable.smartwatch_icon_flash_redeye);
        flashSelectorIds.add("off");
        flashSelectorImages.add(R.drawable.smartwatch_icon_flash_off);

        ArrayList<DisplayState> flashButtonStates = new ArrayList<DisplayState>();
        flashButtonStates.add(DisplayState.FLASH);
        CircularCameraButton flashCircularButton = new CircularCameraButton(
                flashSelectorImages, 38,
                30, SETTINGS_ICON_WIDTH,
                SETTINGS_ICON_HEIGHT, flashButtonStates, flashSelectorIds) {

            // Stepping is delegated to the manager, and its returned mode is handed to setById.
            // The method returns 0 whatever the outcome.
            @Override
            public int setNextIndex() {
                if (mCameraManager != null) {
                    setById(mCameraManager.setNextFlashMode());
                }
                return 0;
            }

            @Override
            public int setPreviousIndex() {
                if (mCameraManager != null) {
                    setById(mCameraManager.setPreviousFlashMode());
                }
                return 0;
            }

            @Override
            public void onClick() {
                // Nothing to do
            }

            // With no manager the mode falls back to "auto". The mode string is turned into a
            // position with getObjectId, and that position is stored before being returned.
            @Override
            public int getCurrentIndex() {
                String flashModeStr;
                if (mCameraManager != null) {
                    flashModeStr = mCameraManager.getFlashMode();
                } else {
                    flashModeStr = "auto";
                }
                int newCurrentIndex = getObjectId(flashModeStr);
                setCurrentIndex(newCurrentIndex);
                return newCurrentIndex;
            }
        };
        mCircularButtons.add(flashCircularButton);

        // Create circular button for SelfTimer
        ArrayList<Object> SelfTimerSelectorIds = new ArrayList<Object>();
        ArrayList<Integer> SelfTimerSelectorImages = new ArrayList<Integer>();
        // Timer ids are the delays in seconds, 0, 2 and 5, paired with the off, 2-second and
        // 5-second icons.
        SelfTimerSelectorIds.add(Integer.valueOf(0));
        SelfTimerSelectorImages.add(R.drawable.smartwatch_icon_timer_off);
        SelfTimerSelectorIds.add(Integer.valueOf(2));
        SelfTimerSelectorImages.add(R.drawable.smartwatch_icon_timer_2sec);
        SelfTimerSelectorIds.add(Integer.valueOf(5));
        SelfTimerSelectorImages.add(R.drawable.smartwatch_icon_timer_5sec);

        ArrayList<DisplayState> SelfTimerButtonStates = new ArrayList<DisplayState>();
        SelfTimerButtonStates.add(DisplayState.SELFTIMER);
        CircularCameraButton SelfTimerCircularButton = new CircularCameraButton(
                SelfTimerSelectorImages, 38,
                30, SETTINGS_ICON_WIDTH,
                SETTINGS_ICON_HEIGHT, SelfTimerButtonStates,
                SelfTimerSelectorIds) {

            @Override
            public int setNextIndex() {
                if (mCameraManager != null) {
                    setById(mCameraManager.setNextTimerItem());
                }
                return 0;
            }

            @Override
            public int setPreviousIndex() {
                if (mCameraManager != null) {
                    setById(mCameraManager.setPreviousTimerItem());
                }
                return 0;
            }

            @Override
            public void onClick() {
                // Nothing to do
            }

            // Same sync as the flash button, using the manager's timer value and falling back to 0
            // without a manager.
            @Override
            public int getCurrentIndex() {
                int selfTimerMode;
                if (mCameraManager != null) {
                    selfTimerMode = mCameraManager.getSelfTimer();
                } else {
                    selfTimerMode = 0;
                }
                int newCurrentIndex = getObjectId(selfTimerMode);
                setCurrentIndex(newCurrentIndex);
                return newCurrentIndex;
            }
        };
        mCircularButtons.add(SelfTimerCircularButton);
    }

    /**
     * Registers this extension as picture and camera listener.
     */
    private void initListeners() {
        // Registration happens only when a manager exists. An IllegalStateException during
        // registration is ignored, so the extension then runs without camera callbacks.
        try {
            if (mCameraManager != null) {
                mCameraManager.addIPictureListener(this);
                mCameraManager.addICameraListener(this);
            }
        } catch (IllegalStateException e) {
            // Nothing to do.
        }
    }

    /**
     * Stop listener when the application is closed.
     */
    private void stopListeners() {
        if (mCameraManager != null) {
            mCameraManager.removeIPictureListener(this);
            mCameraManager.removeICameraListener(this);
        }
    }

    /**
     * Updates the SmartWatch device with the corresponding view, according to
     * the state.
     */
    private void updateDisplay() {
        // Each state draws one layout. The viewfinder and recording states pick the control
        // variant with arrow buttons when the stand is connected. TAKING_PICTURE and PICTURE_TAKEN
        // have no case, so they leave the last drawn layout in place.
        switch (mCurrentDisplayState) {
        case CAMERA_VIEWFINDER:
            // Main camera view state
            if (mIsSisConnected) {
                drawViewFinderCameraControlLayout();
            } else {
                drawViewFinderCameraLayout();
            }
            break;
        case SELFTIMER:
            showSelftimerMenuList();
            break;
        case FLASH:
            showFlashMenuList();
            break;
        case ZOOM:
            // Zoom settings view state
            String zoom = "";
            if (mCameraManager != null) {
                // Without a manager the zoom screen shows an empty value.
                zoom = mCameraManager.getCurrentZoom();
            }
            drawSettingsZoomLayout(zoom);
            break;
        case LAST_PICTURE:
            // Picture taken view state
            drawLastPictureLayout();
            break;
        case RECORDING_MOVIE:
            // Recording movie view state
            if (mIsSisConnected) {
                drawViewFinderRecordingControlLayout();
            } else {
                drawViewFinderRecordingLayout();
            }
            break;
        case CAMERA_VIEWFINDER_PAUSED:
        case CAMERA_VIEWFINDER_PAUSED_NO_ACTION:
            // Pause capturing mode view state
            drawViewFinderPausedLayout();
            break;
        default:
            break;
        }
    }

    /**
     * The four viewfinder layouts are drawn the same way. The latest sampled frame, if any, goes
     * into the viewFinder slot as bytes, and then the matching phone-side mirror is rebuilt for
     * click routing.
     */
    private void drawViewFinderCameraLayout() {
        if (mCameraPreview != null) {
            Bundle viewFinder = new Bundle();
            viewFinder.putInt("layout_reference", R.id.viewFinder);
            viewFinder.putByteArray("data",
                    ElnoVelUtils.bitmapToByteArray(mCameraPreview));
            Bundle[] bundle = new Bundle[] {
                viewFinder
            };
            showLayout(R.layout.smartwatch_main, bundle);
        } else {
            showLayout(R.layout.smartwatch_main, null);
        }

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesControl(R.layout.smartwatch_main);
    }

    private void drawViewFinderCameraControlLayout() {
        if (mCameraPreview != null) {
            Bundle viewFinder = new Bundle();
            viewFinder.putInt("layout_reference", R.id.viewFinder);
            viewFinder.putByteArray("data",
                    ElnoVelUtils.bitmapToByteArray(mCameraPreview));
            Bundle[] bundle = new Bundle[] {
                viewFinder
            };
            showLayout(R.layout.smartwatch_main_control, bundle);
        } else {
            showLayout(R.layout.smartwatch_main_control, null);
        }

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesControl(R.layout.smartwatch_main_control);
    }

    private void drawViewFinderRecordingLayout() {
        if (mCameraPreview != null) {
            Bundle viewFinder = new Bundle();
            viewFinder.putInt("layout_reference", R.id.viewFinder);
            viewFinder.putByteArray("data",
                    ElnoVelUtils.bitmapToByteArray(mCameraPreview));
            Bundle[] bundle = new Bundle[] {
                viewFinder
            };
            showLayout(R.layout.smartwarch_video, bundle);
        } else {
            showLayout(R.layout.smartwarch_video, null);
        }

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesControl(R.layout.smartwarch_video);
    }

    private void drawViewFinderRecordingControlLayout() {
        if (mCameraPreview != null) {
            Bundle viewFinder = new Bundle();
            viewFinder.putInt("layout_reference", R.id.viewFinder);
            viewFinder.putByteArray("data",
                    ElnoVelUtils.bitmapToByteArray(mCameraPreview));
            Bundle[] bundle = new Bundle[] {
                viewFinder
            };
            showLayout(R.layout.smartwarch_video_control, bundle);
        } else {
            showLayout(R.layout.smartwarch_video_control, null);
        }

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesControl(R.layout.smartwarch_video_control);
    }

    /**
     * Only the no-action variant sends its message text. The plain paused state shows the layout
     * with its default content.
     */
    private void drawViewFinderPausedLayout() {
        if (mCurrentDisplayState.equals(DisplayState.CAMERA_VIEWFINDER_PAUSED_NO_ACTION)) {
            Bundle[] bundle = new Bundle[1];
            // This are the messages shown when there are no actions allowed in
            // Pause mode.
            Bundle txtImage = new Bundle();
            txtImage.putInt("layout_reference", R.id.pauseModeMsgTxt);
            txtImage.putString("text_from extension", mContext.getString(
                    R.string.CPSC_SMARTWATCH_MSG_PAUSED_MODE_NO_ACTION));
            bundle[0] = txtImage;
            showLayout(R.layout.smartwatch_viewfinder_paused, bundle);
        } else {
            showLayout(R.layout.smartwatch_viewfinder_paused, null);
        }

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesPaused();
    }

    /**
     * Reads the last picture straight from the manager, so this is only reached after
     * onPictureTaken with a manager present.
     */
    private void drawLastPictureLayout() {
        // set image to be shown with extension API
        Bundle[] bundle = new Bundle[1];
        // The last picture taken, shown as the background image.
        Bundle backgroundImage = new Bundle();
        backgroundImage.putInt("layout_reference", R.id.preview_image);
        backgroundImage.putByteArray("data",
                ElnoVelUtils.bitmapToByteArray(mCameraManager.getLastPicture()));
        bundle[0] = backgroundImage;
        // show Picture with Delete button.
        showLayout(R.layout.smartwatch_last_picture, bundle);

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesBackDelete();
    }

    /**
     * The zoom value text goes in the first bundle. The preview frame is added as the second only
     * once a frame has been sampled.
     */
    private void drawSettingsZoomLayout(String zoomTxt) {
        // set image to be shown with extension API
        Bundle[] bundle = new Bundle[2];

        // Current zoom value text.
        Bundle zoomValue = new Bundle();
        zoomValue.putInt("layout_reference", R.id.zoomValueTxt);
        zoomValue.putString("text_from extension", zoomTxt);
        bundle[0] = zoomValue;

        if (mCameraPreview != null) {
            Bundle viewFinder = new Bundle();
            viewFinder.putInt("layout_reference", R.id.viewFinder);
            viewFinder.putByteArray("data",
                    ElnoVelUtils.bitmapToByteArray(mCameraPreview));
            bundle[1] = viewFinder;
        }
        showLayout(R.layout.smartwatch_settings_zoom, bundle);

        // set up clickable items according to the phone. Highlights are also
        // set up.
        setUpClickablesZoom();
    }

    /**
     * Stopping first keeps a single sampler alive, so repeated calls from touches, menus and state
     * resets never stack timers.
     */
    public void startScreenSampler() {
        stopScreenSampler();
        mScreenSampler = new Timer();
        mScreenSampler.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread. mCameraPreview is replaced by the newest frame
                // even when the current state does not show it, so a later full redraw starts from
                // a recent image.
                if (mCameraManager != null) {
                    mCameraPreview = mCameraManager.getCurrentFrame();
                    updateViewFinder();
                }
            }
        }, 0, UPDATE_RATE);
    }

    /**
     * Sends only the image to the viewFinder view instead of redrawing the whole layout. It is
     * limited to the three states whose layouts contain that view.
     */
    private void updateViewFinder() {
        if (mCameraPreview != null) {
            boolean update = (mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER ||
                    mCurrentDisplayState == DisplayState.RECORDING_MOVIE) ||
                    mCurrentDisplayState == DisplayState.ZOOM;

            if (update) {
                sendImage(R.id.viewFinder, mCameraPreview);
            }
        }
    }

    /**
     * cancel stops future runs, purge drops the cancelled task from the queue, and nulling lets
     * startScreenSampler tell that nothing is running.
     */
    private void stopScreenSampler() {
        if (mScreenSampler != null) {
            mScreenSampler.cancel();
            mScreenSampler.purge();
            mScreenSampler = null;
        }
    }

    /**
     * Helper method to set initial state when coming from Picture view or
     * Settings view.
     */
    private void setInitialState() {
        if (mCameraManager != null && mCameraManager.isTakingMovie()) {
            mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
        } else {
            mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
        }
        startScreenSampler();
        updateDisplay();
    }

    @Override
    public void onObjectClick(ControlObjectClickEvent event) {
        // A layout reference of -1 is ignored. Others go to mCurrentLayout, the mirror built by
        // the last setUpClickables call, which runs the listener attached to that view.
        if (event.getLayoutReference() != -1) {
            sendUserInteractionIntent();
            mCurrentLayout.onClick(event.getLayoutReference());
        }
    }

    private void sendUserInteractionIntent() {
        Intent intent = new Intent(USER_INTERACTION);
        ElnoVelApplication.getAppContext().sendBroadcast(intent);
    }

    /**
     * updateDisplay has no case for PICTURE_TAKEN, so the first call draws nothing. The visible
     * change is the short vibration followed by the LAST_PICTURE redraw with the new picture.
     */
    @Override
    public void onPictureTaken(Uri uri) {
        mCurrentDisplayState = DisplayState.PICTURE_TAKEN;
        updateDisplay();
        startVibrator(100, 0, 1);
        mCurrentDisplayState = DisplayState.LAST_PICTURE;
        updateDisplay();
    }

    @Override
    public void onClosePreview() {
        setInitialState();
    }

    @Override
    public void onResolutionChange(String aspectRatio, String resolution,
            int width, int height) {
        updateDisplay();
    }

    /**
     * The button is resynced from the manager's current mode rather than from newValue, and the
     * redraw refreshes the flash icon in any open list.
     */
    @Override
    public void onFlashChange(String oldValue, String newValue) {
        CircularCameraButton flashCircularButton = mCircularButtons
                .get(FLASH_OPT_INDEX);
        if (mCameraManager != null) {
            flashCircularButton.setById(mCameraManager.getFlashMode());
        }
        updateDisplay();
    }

    @Override
    public void onSelfTimerChange() {
        CircularCameraButton SelfTimerCircularButton = mCircularButtons
                .get(SELFTIMER_OPT_INDEX);
        if (mCameraManager != null) {
            SelfTimerCircularButton.setById(mCameraManager.getSelfTimer());
        }
        updateDisplay();
    }

    /**
     * Capture mode on the watch is tracked by the record button and the recording callbacks, not
     * by this notification.
     */
    @Override
    public void onCaptureModeChange(int captureMode) {
    }

    @Override
    public void onCameraChange(int cameraId) {
        mCurrentCamera = cameraId;
        updateDisplay();
    }

    /**
     * Forces capture mode 101 and resets the timer text, so recording started from the phone also
     * switches the watch to its recording layout.
     */
    @Override
    public void onStartRecording() {
        mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
        mCurrentCaptureMode = 101;
        mCurrentTimer = "00:00";
        updateDisplay();
    }

    @Override
    public void onStopRecording() {
        mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
        mCurrentCaptureMode = 100;
        updateDisplay();
    }

    @Override
    public void onMovieTaken() {
        // DO nothing
    }

    @Override
    public void onOrientationChange(int oldOrientation, int newOrientation) {
        // Do nothing
    }

    /**
     * Updates only the zoom value text, leaving the rest of the zoom screen as drawn.
     */
    @Override
    public void onZoomChange(int oldValue, int newValue) {
        String zoom = "";
        if (mCameraManager != null) {
            zoom = mCameraManager.getCurrentZoom();
        }
        sendText(R.id.zoomValueTxt, zoom);
    }

    @Override
    public void onCameraPrepared(boolean isFlashSupported, boolean isResolutionSupported, int maxZoomSupported) {
        // Stored for getSettingsMenuDetails, which adds the flash entry only when the phone
        // reports flash support.
        mFlashSupported = isFlashSupported;
        updateDisplay();
    }

    /**
     * Runs on the app context's main thread for the six actions in registerReceiver. Each action
     * changes the state or closes the extension, and the screen is then redrawn.
     */
    class CtrlExtensionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(PHONE_ACTION_TAKING_PICTURE)) {
                // Only the plain viewfinder switches to TAKING_PICTURE; in other states the
                // broadcast leaves the state as it is. Because updateDisplay has no case for
                // TAKING_PICTURE, the last layout stays and the sampler stops pushing frames.
                if (mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER) {
                    mCurrentDisplayState = DisplayState.TAKING_PICTURE;
                }
            } else if (action.equals(PHONE_ACTION_VIEWFINDER_PAUSED)) {
                mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER_PAUSED;
            } else if (action.equals(PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION)) {
                mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER_PAUSED_NO_ACTION;
            } else if (action.equals(PHONE_ACTION_VIEWFINDER_RESUME)) {
                mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
            } else if (action.equals(PHONE_ACTION_RECORDING_MOVIE)) {
                mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
            } else if (action.equals(PHONE_ACTION_CLOSE_EXTENSION)) {
                closeExtension();
            }

            updateDisplay();
        }
    }

    /**
     * Brings the application to the front (user interface) or starts the
     * application.
     */
    protected void focusOnMainActivity() {
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        // SINGLE_TOP with CLEAR_TOP brings an existing instance forward instead of stacking a new
        // one.
        Intent intent = new Intent(ElnoVelApplication.getAppContext(),
                DummyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ElnoVelApplication.getAppContext().startActivity(intent);
    }

    /**
     * Registers receiver used for listening to the environment.
     */
    private void registerReceiver() {
        // Guarded so repeated initialize calls register at most one receiver until onDestroy
        // clears the field.
        if (mCtrlExtensionReceiver == null) {
            mCtrlExtensionReceiver = new CtrlExtensionReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PHONE_ACTION_TAKING_PICTURE);
            intentFilter.addAction(PHONE_ACTION_VIEWFINDER_PAUSED);
            intentFilter.addAction(PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION);
            intentFilter.addAction(PHONE_ACTION_VIEWFINDER_RESUME);
            intentFilter.addAction(PHONE_ACTION_RECORDING_MOVIE);
            intentFilter.addAction(PHONE_ACTION_CLOSE_EXTENSION);
            ElnoVelApplication.getAppContext().registerReceiver(
                    mCtrlExtensionReceiver, intentFilter);
        }
    }

    @Override
    public void onStoragePathChange(String newPath) {
        // not used
    }

    @Override
    public void onBatteryLow() {
        // not used
    }

    @Override
    public void onBatteryEmpty() {
        // not used
    }

    @Override
    public void onMechanicalError() {
        // not used
    }

    @Override
    public void onMenuButtonPressed() {
        // not used
    }

    @Override
    public void onOperationButtonPressed() {
        // not used
    }

    @Override
    public void onCurrentSpeed(int panSpeed, int tiltSpeed, String speedType) {
        // not used
    }

    @Override
    public void onFirmwareVersion(String firmwareVersion) {
        // not used
    }

    @Override
    public void onCurrentPosition(int panPosition, int tiltPosition) {
        // not used
    }

    /**
     * Pushes the recording time straight into the timer text view without a full redraw.
     */
    @Override
    public void onRecordTime(String time) {
        mCurrentTimer = time;
        sendText(R.id.timer_control, mCurrentTimer);
    }

    @Override
    public void onDeviceConnected() {
        // not used
    }

    @Override
    public void onDeviceDisconnected() {
        // Clearing the flag makes the next redraw use the layouts without arrow buttons.
        mIsSisConnected = false;
        updateDisplay();
    }

    @Override
    public void onConnectionState(int connState) {
        // Only state value 2 marks the stand as connected and sets its speed. Any other value
        // leaves the flag unchanged, but the screen is still redrawn.
        if (connState == 2) {
            mManager.setSpeed(70, 30, 30);
            mIsSisConnected = true;
        }
        updateDisplay();
    }

    @Override
    public void onConnectionFailed() {
        // not used
    }

    /**
     * Set up click listeners and highlights for the main view.
     */
    private void setUpClickablesControl(int layoutId) {
        // Inflates the same layout resource shown on the watch and parses it into a
        // ControlViewGroup. This gives onObjectClick a local tree of views with the same ids to
        // attach listeners to.
        LayoutInflater inflater = (LayoutInflater) ElnoVelApplication
                .getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, null);
        mCurrentLayout = parseLayout(layout);

        if (mCurrentLayout != null) {

            // if place on 'record' clicked changes the camera mode but if
            // recording is assigned to the button
            ControlView modeChange = (ControlView) mCurrentLayout
                    .findViewById(R.id.recordImage);
            modeChange
                    .setOnClickListener(new ControlView.OnClickListener() {

                        @Override
                        public void onClick() {
                            // In mode 100 a tap switches to 101, notifies the manager and starts a
                            // movie; if starting fails the state returns to the viewfinder while
                            // the mode stays 101. In mode 101 a tap stops any running movie and
                            // switches back to 100.
                            if (mCurrentCaptureMode == 100) {
                                if (mCameraManager != null) {
                                    mCurrentCaptureMode = 101;
                                    mCameraManager.notifyCaptureModeChanged(mCurrentCaptureMode);
                                    if (!mCameraManager.takeMovie()) {
                                        mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
                                    }
                                }
                            } else if (mCurrentCaptureMode == 101) {
                                if (mCameraManager != null) {
                                    if (mCameraManager.isTakingMovie()) {
                                        mCameraManager.stopTakeMovie();
                                        mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
                                    }

                                    mCurrentCaptureMode = 100;
                                    mCameraManager.notifyCaptureModeChanged(mCurrentCaptureMode);
                                }
                            }
                        }
                    });

            // if another place is touched and the record is not assigned to it
            // then it takes picture
            if (mCurrentCaptureMode == 100) {
                ControlView takePicture = (ControlView) mCurrentLayout
                        .findViewById(R.id.photoImage);

                if (takePicture != null) {
                    takePicture
                            .setOnClickListener(new ControlView.OnClickListener() {

                                @Override
                                public void onClick() {
                                    if (mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER
                                            && mCurrentCaptureMode == 100) {
                                        // The sampler stops before capturing so no frames are
                                        // pushed during the shot. A failed capture is undone with
                                        // setInitialState, while a successful one continues in
                                        // onPictureTaken.
                                        mCurrentDisplayState = DisplayState.TAKING_PICTURE;
                                        stopScreenSampler();
                                        if (mCameraManager != null) {
                                            if (!mCameraManager.takePicture()) {
                                                setInitialState();
                                            }
                                        }
                                    }
                                }
                            });
                }
            }

            // Arrow views are looked up only when the stand is connected, which is also when
            // updateDisplay chose a control layout.
            if (mIsSisConnected) {
                //Listener for the arrow buttons
                ControlView upArrow = (ControlView) mCurrentLayout.findViewById(R.id.up_arrow);
                upArrow.setOnClickListener(new ControlView.OnClickListener() {

                    @Override
                    public void onClick() {
                        // Each arrow sends different move arguments depending on mCurrentCamera;
                        // the pairs for camera 1 and for any other id are swapped between the up
                        // and down arrows and between the left and right arrows.
                        if (mCurrentCamera == 1) {
                            mManager.move(40, 30, MOVE_DURATION);
                        } else {
                            mManager.move(70, 30, 350);
                        }
                    }
                });

                ControlView downArrow = (ControlView) mCurrentLayout.findViewById(R.id.down_arrow);
                downArrow.setOnClickListener(new ControlView.OnClickListener() {

                    @Override
                    public void onClick() {
                        if (mCurrentCamera == 1) {
                            mManager.move(70, 30, 350);
                        } else {
                            mManager.move(40, 30, MOVE_DURATION);
                        }
                    }
                });

                ControlView leftArrow = (ControlView) mCurrentLayout.findViewById(R.id.left_arrow);
                leftArrow.setOnClickListener(new ControlView.OnClickListener() {

                    @Override
                    public void onClick() {
                        if (mCurrentCamera == 0) {
                            mManager.move(30, 30, MOVE_DURATION);
                        } else {
                            mManager.move(20, 30, MOVE_DURATION);
                        }
                    }
                });

                ControlView rightArrow = (ControlView) mCurrentLayout.findViewById(R.id.right_arrow);
                rightArrow.setOnClickListener(new ControlView.OnClickListener() {

                    @Override
                    public void onClick() {
                        if (mCurrentCamera == 0) {
                            mManager.move(20, 30, MOVE_DURATION);
                        } else {
                            mManager.move(30, 30, MOVE_DURATION);
                        }
                    }
                });
            }
        }
    }

    /**
     * Set up click listeners and highlights for paused state.
     */
    private void setUpClickablesPaused() {
        // The paused layout's message view is the only clickable item. Tapping it resumes the
        // viewfinder on the watch and, one second later, brings the phone activity forward.
        LayoutInflater inflater = (LayoutInflater) ElnoVelApplication
                .getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.smartwatch_viewfinder_paused,
                null);
        mCurrentLayout = parseLayout(layout);

        if (mCurrentLayout != null) {
            ControlView pausedMode = (ControlView) mCurrentLayout
                    .findViewById(R.id.pauseModeMsgTxt);
            pausedMode
                    .setOnClickListener(new ControlView.OnClickListener() {

                        @Override
                        public void onClick() {
                            setInitialState();
                            // setInitialState redraws at once. The main activity is brought
                            // forward one second later on a separate thread, which ends after it.
                            ScheduledThreadPoolExecutor executor =
                                    new ScheduledThreadPoolExecutor(1);
                            executor.schedule(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            focusOnMainActivity();
                                        }
                                    }, 1, TimeUnit.SECONDS);
                            executor.shutdown();
                            // Redraws again after the reset, so a state change made by a callback
                            // in the meantime is also shown.
                            updateDisplay();
                        }
                    });
        }
    }

    /**
     * Set up click listeners and highlights for the back-delete view.
     */
    private void setUpClickablesBackDelete() {
        // Delete removes the file at the manager's current path, closes the phone preview and
        // brings the phone activity forward, then redraws whatever state is current.
        LayoutInflater inflater = (LayoutInflater) ElnoVelApplication
                .getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.smartwatch_last_picture, null);
        mCurrentLayout = parseLayout(layout);

        if (mCurrentLayout != null) {
            // Delete button
            ControlView deleteButton = (ControlView) mCurrentLayout
                    .findViewById(R.id.deleteImage);
            deleteButton
                    .setOnClickListener(new ControlView.OnClickListener() {

                        @Override
                        public void onClick() {
                            if (mCameraManager != null) {
                                mCameraManager.delete(mCameraManager
                                        .getCurrentPath());
                                mCameraManager.closePreview();
                                focusOnMainActivity();
                            }
                            updateDisplay();
                        }
                    });
        }
    }

    /**
     * Set up click listeners and highlights for the zoom settings view.
     */
    private void setUpClickablesZoom() {
        // The zoom buttons only call the manager. The shown value is refreshed through
        // onZoomChange and the preview through the running sampler.
        LayoutInflater inflater = (LayoutInflater) ElnoVelApplication
                .getAppContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.smartwatch_settings_zoom, null);
        mCurrentLayout = parseLayout(layout);

        if (mCurrentLayout != null) {
            // Plus button
            ControlView zoomInButton = (ControlView) mCurrentLayout
                    .findViewById(R.id.zoomInImage);
            zoomInButton
                    .setOnClickListener(new ControlView.OnClickListener() {

                        @Override
                        public void onClick() {
                            if (mCameraManager != null) {
                                mCameraManager.zoomIn();
                            }
                        }
                    });

            // Minus button
            ControlView zoomOutButton = (ControlView) mCurrentLayout
                    .findViewById(R.id.zoomOutImage);
            zoomOutButton
                    .setOnClickListener(new ControlView.OnClickListener() {

                        @Override
                        public void onClick() {
                            if (mCameraManager != null) {
                                mCameraManager.zoomOut();
                            }
                        }
                    });
        }
    }
}
