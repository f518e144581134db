/*
 * Stand-in for the SWR30 band and its host app, which a run drives; it is no part of the band
 * library. It binds to the program's ExtensionService, adds, starts, stops and removes controls
 * and sends the band's taps, and keeps what each control asked of the band: the images it showed,
 * its auto stop mode, its stop requests (on which the host stops the control).
 */
package com.velnenor.smartwear.swr30;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BandHost implements ServiceConnection {

    private final Context mContext;
    private Messenger mService;
    private int mLastId;
    private final Map<String, List<Bitmap>> mImages = new HashMap<String, List<Bitmap>>();
    private final Map<String, Integer> mAutoStopModes = new HashMap<String, Integer>();
    private final Set<String> mRunning = new HashSet<String>();

    private final Messenger mReplies = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            final String id = msg.getData().getString("control_instance_id");
            if (msg.what == Control.MSG_SHOW_IMAGE) {
                final byte[] png = msg.getData().getByteArray("image");
                if (!mImages.containsKey(id)) {
                    mImages.put(id, new ArrayList<Bitmap>());
                }
                mImages.get(id).add(BitmapFactory.decodeByteArray(png, 0, png.length));
            } else if (msg.what == Control.MSG_SET_AUTO_STOP_MODE) {
                mAutoStopModes.put(id, msg.arg1);
            } else if (msg.what == Control.MSG_REQUEST_STOP) {
                stop(id);
            }
        }
    });

    public BandHost(final Context context) {
        mContext = context;
    }

    /**
     * Binds to the extension service of the program's package.
     */
    public void connect() {
        final Intent intent = new Intent().setClassName(mContext.getPackageName(),
                ExtensionService.class.getName());
        mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        mService = new Messenger(service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        mService = null;
    }

    /**
     * The user puts a control on the band.
     *
     * @param controlName The control's swr30ControlName.
     * @return The id of the new control instance.
     */
    public String add(final String controlName) {
        final String id = "control-" + (++mLastId);
        final Bundle data = new Bundle();
        data.putString("control_name", controlName);
        send(ExtensionService.MSG_ADD, id, data);
        return id;
    }

    public void start(final String id) {
        mRunning.add(id);
        send(ExtensionService.MSG_START, id, new Bundle());
    }

    public void stop(final String id) {
        mRunning.remove(id);
        send(ExtensionService.MSG_STOP, id, new Bundle());
    }

    public void tap(final String id) {
        final Bundle data = new Bundle();
        data.putLong("timestamp", SystemClock.uptimeMillis());
        send(ExtensionService.MSG_TAP, id, data);
    }

    /**
     * @return The images that the control showed, oldest first; the last one is shown now.
     */
    public List<Bitmap> getImages(final String id) {
        return mImages.containsKey(id) ? mImages.get(id) : new ArrayList<Bitmap>();
    }

    /**
     * @return The auto stop mode that the control set, null if it set none.
     */
    public Integer getAutoStopMode(final String id) {
        return mAutoStopModes.get(id);
    }

    /**
     * @return True while the control runs: started and not stopped by the host or on its request.
     */
    public boolean isRunning(final String id) {
        return mRunning.contains(id);
    }

    private void send(final int what, final String id, final Bundle data) {
        final Message message = Message.obtain(null, what);
        data.putString("control_instance_id", id);
        message.setData(data);
        message.replyTo = mReplies;
        try {
            mService.send(message);
        } catch (RemoteException e) {
            throw new IllegalStateException("The extension service is gone", e);
        }
    }
}
