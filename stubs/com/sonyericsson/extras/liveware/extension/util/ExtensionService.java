/*
 * Stand-in for the Sony SmartExtension utils library's ExtensionService (not served by any
 * registry). The host app on the phone, which talks to the accessories, sends its intents to the
 * extension's receiver, which starts this service with them. The service answers a host's
 * registration request and keeps one ControlExtension per host, calling it from the host's
 * control intents (action ControlExtension.ACTION_PREFIX + START, RESUME, PAUSE, STOP, ERROR,
 * KEY_EVENT, TOUCH_EVENT, SWIPE_EVENT, TAP_EVENT, OBJECT_CLICK_EVENT, LIST_REQUEST_ITEM,
 * LIST_REFRESH_REQUEST, LIST_ITEM_CLICKED, LIST_ITEM_SELECTED, MENU_ITEM_SELECTED,
 * ACTION_REQUEST; the host's package in extra "aha_package_name").
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.HostApplicationInfo;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationAdapter;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service of an extension: registration with the hosts and the controls on their accessories.
 */
public abstract class ExtensionService extends Service {

    /**
     * Prefix of the registration intents: the host's REGISTER_REQUEST, the extension's REGISTER.
     */
    public static final String REGISTRATION_PREFIX = "com.sonyericsson.extras.aef.registration.";

    protected final String mExtensionKey;

    /**
     * The running control of each host, by host package.
     */
    private final Map<String, ControlExtension> mControls = new HashMap<>();

    public ExtensionService(final String extensionKey) {
        mExtensionKey = extensionKey;
    }

    protected abstract RegistrationInformation getRegistrationInformation();

    /**
     * @return true to keep the service when no control runs.
     */
    protected abstract boolean keepRunningWhenConnected();

    /**
     * Creates the control for an accessory of the host, on the host's START.
     */
    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        handleIntent(intent);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ControlExtension control : mControls.values()) {
            control.onDestroy();
        }
        mControls.clear();
    }

    /**
     * Handles one intent of a host; stops the service afterwards when no control runs, unless
     * keepRunningWhenConnected() says otherwise.
     */
    protected void handleIntent(final Intent intent) {
        final String action = intent == null ? null : intent.getAction();
        final String host = action == null ? null : intent.getStringExtra("aha_package_name");
        if (host != null) {
            if (action.equals(REGISTRATION_PREFIX + "REGISTER_REQUEST")) {
                register(host, intent);
            } else if (action.startsWith(ControlExtension.ACTION_PREFIX)) {
                handleControlIntent(host,
                        action.substring(ControlExtension.ACTION_PREFIX.length()), intent);
            }
        }
        if (mControls.isEmpty() && !keepRunningWhenConnected()) {
            stopSelf();
        }
    }

    /**
     * Keeps the host's description ("control_api_version" int, "devices" Bundle[] as DeviceInfo
     * reads them) and sends the host the extension's registration: the configuration values, the
     * API levels, the back key choice and which of the host's accessories the extension supports.
     */
    private void register(final String host, final Intent request) {
        final int apiVersion = request.getIntExtra("control_api_version", 0);
        final List<DeviceInfo> devices = new ArrayList<>();
        final Parcelable[] list = request.getParcelableArrayExtra("devices");
        for (int i = 0; list != null && i < list.length; i++) {
            devices.add(new DeviceInfo((Bundle) list[i]));
        }
        RegistrationAdapter.putHostApplication(new HostApplicationInfo(host, apiVersion, devices));

        final RegistrationInformation info = getRegistrationInformation();
        final boolean[] supported = new boolean[devices.size()];
        for (int i = 0; i < supported.length; i++) {
            supported[i] = apiVersion >= info.getRequiredControlApiVersion()
                    && info.isControlDeviceSupported(devices.get(i));
        }
        sendBroadcast(new Intent(REGISTRATION_PREFIX + "REGISTER").setPackage(host)
                .putExtra("aea_package_name", getPackageName())
                .putExtra("extension_key", mExtensionKey)
                .putExtra("configuration", info.getExtensionRegistrationConfiguration())
                .putExtra("required_control_api", info.getRequiredControlApiVersion())
                .putExtra("target_control_api", info.getTargetControlApiVersion())
                .putExtra("required_widget_api", info.getRequiredWidgetApiVersion())
                .putExtra("target_widget_api", info.getTargetWidgetApiVersion())
                .putExtra("required_sensor_api", info.getRequiredSensorApiVersion())
                .putExtra("required_notification_api", info.getRequiredNotificationApiVersion())
                .putExtra("back_intercept", info.controlInterceptsBackButton())
                .putExtra("supported_devices", supported));
    }

    /**
     * Turns a control intent of the host into the callback of the host's control. START creates
     * the control when the host has none; STOP stops and destroys it.
     */
    private void handleControlIntent(final String host, final String event, final Intent intent) {
        ControlExtension control = mControls.get(host);
        if (control == null && event.equals("START")) {
            control = createControlExtension(host);
            mControls.put(host, control);
        }
        if (control == null) {
            return;
        }
        final long time = intent.getLongExtra("timestamp", 0);
        final int action = intent.getIntExtra("action", 0);
        final int reference = intent.getIntExtra("layout_reference", -1);
        final int clickType = intent.getIntExtra("click_type", 0);
        switch (event) {
            case "START":
                control.onStart();
                break;
            case "RESUME":
                control.onResume();
                break;
            case "PAUSE":
                control.onPause();
                break;
            case "STOP":
                mControls.remove(host);
                control.onStop();
                control.onDestroy();
                break;
            case "ERROR":
                control.onError(intent.getIntExtra("error_code", 0));
                break;
            case "KEY_EVENT":
                control.onKey(action, intent.getIntExtra("key_code", 0), time);
                break;
            case "TOUCH_EVENT":
                control.onTouch(new ControlTouchEvent(action, time, intent.getIntExtra("x", 0),
                        intent.getIntExtra("y", 0)));
                break;
            case "SWIPE_EVENT":
                control.onSwipe(intent.getIntExtra("direction", 0));
                break;
            case "TAP_EVENT":
                control.onTap(action, time);
                break;
            case "OBJECT_CLICK_EVENT":
                control.onObjectClick(new ControlObjectClickEvent(clickType, reference, time));
                break;
            case "LIST_REQUEST_ITEM":
                control.onRequestListItem(reference, intent.getIntExtra("list_item_position", -1));
                break;
            case "LIST_REFRESH_REQUEST":
                control.onListRefreshRequest(reference);
                break;
            case "LIST_ITEM_CLICKED":
                control.onListItemClick(listItem(intent), clickType,
                        intent.getIntExtra("list_item_layout_reference", -1));
                break;
            case "LIST_ITEM_SELECTED":
                control.onListItemSelected(listItem(intent));
                break;
            case "MENU_ITEM_SELECTED":
                control.onMenuItemSelected(intent.getIntExtra("menu_item_id", 0));
                break;
            case "ACTION_REQUEST":
                control.onDoAction(intent.getIntExtra("request_code", 0),
                        intent.getBundleExtra("action_data"));
                break;
            default:
                break;
        }
    }

    /**
     * @return the list row that a host intent names.
     */
    private static ControlListItem listItem(final Intent intent) {
        final ControlListItem item = new ControlListItem();
        item.layoutReference = intent.getIntExtra("layout_reference", -1);
        item.listItemId = intent.getIntExtra("list_item_id", -1);
        item.listItemPosition = intent.getIntExtra("list_item_position", -1);
        return item;
    }
}
