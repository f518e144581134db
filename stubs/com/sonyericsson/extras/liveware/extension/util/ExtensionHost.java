/*
 * Stand-in for a host app of the SmartExtension utils together with its accessory (a watch, or
 * Ellis): no part of the library. A run drives it: it sends the host's intents to the extension's
 * package, as the host does (registration request, then the control intents), and it keeps what
 * the extension sent back to this host (the last image and layout shown, the list rows,
 * vibrations, stop requests) for the run to read. It answers a stop request with
 * STOP, pausing a resumed control first, as a host does. Intents come back on the main looper.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

import java.util.Map;
import java.util.TreeMap;

public final class ExtensionHost extends BroadcastReceiver {

    private final Context mContext;
    private final String mPackageName;

    private Intent mRegistration;
    private Bitmap mImage;
    private int mImages;
    private int mLayout;
    private Bundle[] mLayoutData;
    private int mListCount;
    private final Map<Integer, Intent> mListItems = new TreeMap<>();
    private int mVibrations;
    private int mStopRequests;
    private boolean mResumed;

    /**
     * @param context The extension's context, through which the host's intents are sent
     * @param packageName The host's package, which the extension answers to
     */
    public ExtensionHost(final Context context, final String packageName) {
        mContext = context;
        mPackageName = packageName;
        final IntentFilter filter =
                new IntentFilter(ExtensionService.REGISTRATION_PREFIX + "REGISTER");
        for (String action : new String[] {"DISPLAY_DATA", "PROCESS_LAYOUT", "LIST_COUNT",
                "LIST_ITEM", "START_VIBRATOR", "STOP_REQUEST"}) {
            filter.addAction(ControlExtension.ACTION_PREFIX + action);
        }
        context.registerReceiver(this, filter);
    }

    /**
     * Describes the host's accessory to the extension and asks it to register.
     *
     * @param displays Width, height pairs of the accessory's screens, or null
     * @param taps Tap actions the accessory reports, or null
     */
    public void register(final int controlApiVersion, final int[] displays, final int[] taps) {
        final Bundle device = new Bundle();
        device.putIntArray("displays", displays);
        device.putIntArray("taps", taps);
        send(new Intent(ExtensionService.REGISTRATION_PREFIX + "REGISTER_REQUEST")
                .putExtra("control_api_version", controlApiVersion)
                .putExtra("devices", new Bundle[] {device}));
    }

    /**
     * Sends a control intent: START, RESUME, PAUSE, STOP, TOUCH_EVENT, SWIPE_EVENT, ...
     *
     * @param extras Its extras as name, int value pairs
     */
    public void control(final String event, final Object... extras) {
        final Intent intent = new Intent(ControlExtension.ACTION_PREFIX + event);
        if (event.equals("RESUME") || event.equals("PAUSE") || event.equals("STOP")) {
            mResumed = event.equals("RESUME");
        }
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
        }
        send(intent);
    }

    /**
     * A finger pressed and lifted at x, y on the accessory's screen.
     */
    public void click(final int x, final int y) {
        control("TOUCH_EVENT", "action", 0, "x", x, "y", y);
        control("TOUCH_EVENT", "action", 2, "x", x, "y", y);
    }

    /**
     * A click on the list row that the extension sent for the position.
     */
    public void clickListItem(final int position) {
        final Intent item = mListItems.get(position);
        control("LIST_ITEM_CLICKED", "layout_reference", item.getIntExtra("layout_reference", -1),
                "list_item_id", item.getIntExtra("list_item_id", -1),
                "list_item_position", position);
    }

    private void send(final Intent intent) {
        intent.putExtra("aha_package_name", mPackageName);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!mPackageName.equals(intent.getPackage())) {
            return;
        }
        final String action = intent.getAction();
        final String event = action.substring(action.lastIndexOf('.') + 1);
        switch (event) {
            case "REGISTER":
                mRegistration = intent;
                break;
            case "DISPLAY_DATA":
                final byte[] data = intent.getByteArrayExtra("data");
                mImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                mImages++;
                break;
            case "PROCESS_LAYOUT":
                mLayout = intent.getIntExtra("data_xml_layout", 0);
                mLayoutData = (Bundle[]) intent.getParcelableArrayExtra("layout_data");
                break;
            case "LIST_COUNT":
                mListCount = intent.getIntExtra("list_count", 0);
                mListItems.clear();
                break;
            case "LIST_ITEM":
                mListItems.put(intent.getIntExtra("list_item_position", -1), intent);
                break;
            case "START_VIBRATOR":
                mVibrations++;
                break;
            case "STOP_REQUEST":
                mStopRequests++;
                if (mResumed) {
                    control("PAUSE");
                }
                control("STOP");
                break;
            default:
                break;
        }
    }

    public String getPackageName() {
        return mPackageName;
    }

    /** @return The extension's answer to the registration request, or null */
    public Intent getRegistration() {
        return mRegistration;
    }

    /** @return The last image shown on the accessory, or null */
    public Bitmap getImage() {
        return mImage;
    }

    /** @return How many images the accessory has been sent */
    public int getImageCount() {
        return mImages;
    }

    /** @return The last layout shown (a layout resource of the extension), or 0 */
    public int getLayout() {
        return mLayout;
    }

    /** @return The data of the last layout shown, one bundle per view */
    public Bundle[] getLayoutData() {
        return mLayoutData;
    }

    public int getListCount() {
        return mListCount;
    }

    /** @return The list rows sent since the last list count, by position */
    public Map<Integer, Intent> getListItems() {
        return mListItems;
    }

    public int getVibrations() {
        return mVibrations;
    }

    public int getStopRequests() {
        return mStopRequests;
    }
}
