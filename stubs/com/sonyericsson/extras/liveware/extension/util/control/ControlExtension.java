/*
 * Stand-in for the Sony SmartExtension utils library's ControlExtension (not served by any
 * registry). A control draws on one accessory through the host app: ExtensionService calls its
 * callbacks from the host's intents, and what it shows goes to the host as broadcasts to the
 * host's package (action ACTION_PREFIX + PROCESS_LAYOUT, DISPLAY_DATA, LIST_COUNT, LIST_ITEM,
 * START_VIBRATOR, STOP_REQUEST; extras below).
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * One control of the extension on one host. The callbacks do nothing here; subclasses override
 * those they need.
 */
public abstract class ControlExtension {

    /**
     * Prefix of the control intents in both directions.
     */
    public static final String ACTION_PREFIX = "com.sonyericsson.extras.aef.control.";

    protected final Context mContext;

    /**
     * Package of the host app that this control draws through.
     */
    protected final String mHostAppPackageName;

    public ControlExtension(final Context context, final String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onError(final int code) {
    }

    /**
     * @param action 0 press, 1 release, 2 repeat
     */
    public void onKey(final int action, final int keyCode, final long timeStamp) {
    }

    public void onTouch(final ControlTouchEvent event) {
    }

    public void onSwipe(final int direction) {
    }

    /**
     * @param action 0 single tap, 1 double tap
     */
    public void onTap(final int action, final long timeStamp) {
    }

    public void onObjectClick(final ControlObjectClickEvent event) {
    }

    public void onRequestListItem(final int layoutReference, final int listItemPosition) {
    }

    public void onListItemClick(final ControlListItem listItem, final int clickType,
            final int itemLayoutReference) {
    }

    public void onListItemSelected(final ControlListItem listItem) {
    }

    public void onListRefreshRequest(final int layoutReference) {
    }

    public void onMenuItemSelected(final int menuItem) {
    }

    public void onDoAction(final int requestCode, final Bundle bundle) {
    }

    /**
     * Asks the host to stop this control; the host answers with the STOP intent.
     */
    protected void stopRequest() {
        sendToHostApp(new Intent(ACTION_PREFIX + "STOP_REQUEST"));
    }

    /**
     * Shows a bitmap full screen, sent as PNG in extra "data".
     */
    protected void showBitmap(final Bitmap bitmap) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        sendToHostApp(new Intent(ACTION_PREFIX + "DISPLAY_DATA").putExtra("data",
                output.toByteArray()));
    }

    /**
     * Shows a layout of this package; each bundle of layoutData sets one of its views, named by
     * "layout_reference", to a text ("text_from extension") or an image ("data_uri").
     */
    protected void showLayout(final int layoutId, final Bundle[] layoutData) {
        sendToHostApp(new Intent(ACTION_PREFIX + "PROCESS_LAYOUT")
                .putExtra("data_xml_layout", layoutId).putExtra("layout_data", layoutData));
    }

    /**
     * Tells the host how many rows the list view has; it then asks for them with
     * LIST_REQUEST_ITEM.
     */
    protected void sendListCount(final int layoutReference, final int listCount) {
        sendToHostApp(new Intent(ACTION_PREFIX + "LIST_COUNT")
                .putExtra("layout_reference", layoutReference).putExtra("list_count", listCount));
    }

    protected void sendListItem(final ControlListItem item) {
        sendToHostApp(new Intent(ACTION_PREFIX + "LIST_ITEM")
                .putExtra("layout_reference", item.layoutReference)
                .putExtra("data_xml_layout", item.dataXmlLayout)
                .putExtra("list_item_position", item.listItemPosition)
                .putExtra("list_item_id", item.listItemId)
                .putExtra("layout_data", item.layoutData));
    }

    /**
     * Vibrates the accessory: on and off durations in ms, repeated the given number of times.
     */
    protected void startVibrator(final int onDuration, final int offDuration, final int repeats) {
        sendToHostApp(new Intent(ACTION_PREFIX + "START_VIBRATOR")
                .putExtra("on_duration", onDuration).putExtra("off_duration", offDuration)
                .putExtra("repeats", repeats));
    }

    /**
     * Sends an intent to the host app, naming this package in "aea_package_name".
     */
    protected void sendToHostApp(final Intent intent) {
        intent.putExtra("aea_package_name", mContext.getPackageName());
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
