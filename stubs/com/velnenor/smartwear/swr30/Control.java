/*
 * Stand-in for the SWR30 band library's Control base class (the library is not served by any
 * registry). The library creates a control by reflection with (Context, String, Messenger) and
 * calls its callbacks from the band host's messages; what the control shows and asks goes back to
 * the host as Messages through that Messenger (codes below, the control instance id in the data
 * as "control_instance_id").
 */
package com.velnenor.smartwear.swr30;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A control on the band. The callbacks do nothing here; subclasses override those they need.
 */
public abstract class Control {

    /**
     * Shows an image on the band: PNG bytes in "image".
     */
    public static final int MSG_SHOW_IMAGE = 1;

    /**
     * Asks the host to stop this control.
     */
    public static final int MSG_REQUEST_STOP = 2;

    /**
     * Sets the host's auto stop mode (arg1; 0 turns auto stop off).
     */
    public static final int MSG_SET_AUTO_STOP_MODE = 3;

    private final Context mContext;
    private final String mControlInstanceId;
    private final Messenger mMessenger;

    public Control(final Context context, final String controlInstanceId,
            final Messenger messenger) {
        mContext = context;
        mControlInstanceId = controlInstanceId;
        mMessenger = messenger;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return the id of this control instance, which the band host gave it.
     */
    public String getControlInstanceId() {
        return mControlInstanceId;
    }

    public void onAdded() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRemoved() {
    }

    public void onTap(final long timeStamp) {
    }

    public void onKey(final int key, final long timeStamp) {
    }

    public void onError(final int errorCode, final String debugMessage) {
    }

    public void onBatteryStatus(final boolean isCharging, final int level) {
    }

    public void onSetAlarmResult(final int id) {
    }

    /**
     * @return the image that stands for this control in the band's menu, or null to keep the
     *         one that the manifest names.
     */
    public Bitmap getPreviewImage() {
        return null;
    }

    /**
     * Lays a view out on the band's display, in portrait or landscape, and draws it into a bitmap
     * of that size.
     */
    protected Bitmap renderView(final View view, final boolean isPortrait) {
        final int longest = mContext.getResources().getDimensionPixelSize(
                R.dimen.swr30_display_size_longest);
        final int shortest = mContext.getResources().getDimensionPixelSize(
                R.dimen.swr30_display_size_shortest);
        final int width = isPortrait ? shortest : longest;
        final int height = isPortrait ? longest : shortest;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected void showImage(final Bitmap bitmap) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        final Bundle data = new Bundle();
        data.putByteArray("image", output.toByteArray());
        send(MSG_SHOW_IMAGE, 0, data);
    }

    protected void requestStop() {
        send(MSG_REQUEST_STOP, 0, new Bundle());
    }

    protected void setAutoStopMode(final int mode) {
        send(MSG_SET_AUTO_STOP_MODE, mode, new Bundle());
    }

    private void send(final int what, final int arg1, final Bundle data) {
        final Message message = Message.obtain(null, what, arg1, 0);
        data.putString("control_instance_id", mControlInstanceId);
        message.setData(data);
        try {
            mMessenger.send(message);
        } catch (RemoteException e) {
            Log.w(Control.class.getSimpleName(), "The band host is gone", e);
        }
    }
}
