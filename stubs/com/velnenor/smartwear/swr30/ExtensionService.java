/*
 * Stand-in for the SWR30 band library's extension service (the library is not served by any
 * registry). The band host binds to it. It reads the controls that the manifest declares (the
 * service's meta-data META_DATA_CONTROLS names an XML resource whose elements carry the swr30
 * attributes of R), creates a control by reflection with (Context, String, Messenger) when the host
 * adds one, and calls the control's callbacks from the host's messages. A control answers the host
 * through the Messenger that the host sent with its add message, with Control's codes.
 */
package com.velnenor.smartwear.swr30;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class ExtensionService extends Service {

    /**
     * The meta-data of this service that names the XML resource declaring the controls.
     */
    public static final String META_DATA_CONTROLS = "com.velnenor.smartwear.swr30.controls";

    /**
     * Adds a control: its swr30ControlName in "control_name", the host's Messenger in replyTo.
     * Every host message names its control instance in "control_instance_id".
     */
    public static final int MSG_ADD = 10;

    public static final int MSG_START = 11;

    public static final int MSG_STOP = 12;

    /**
     * A tap on the band, its time in "timestamp".
     */
    public static final int MSG_TAP = 13;

    private final Map<String, Control> mControls = new HashMap<String, Control>();

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            onHostMessage(msg);
        }
    });

    @Override
    public IBinder onBind(final Intent intent) {
        return mMessenger.getBinder();
    }

    private void onHostMessage(final Message msg) {
        final Bundle data = msg.getData();
        final String id = data.getString("control_instance_id");
        Control control = mControls.get(id);
        if (msg.what == MSG_ADD) {
            control = createControl(data.getString("control_name"), id, msg.replyTo);
            if (control != null) {
                mControls.put(id, control);
                control.onAdded();
            }
        } else if (control != null) {
            switch (msg.what) {
                case MSG_START:
                    control.onStart();
                    break;
                case MSG_STOP:
                    control.onStop();
                    break;
                case MSG_TAP:
                    control.onTap(data.getLong("timestamp"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @return A new control of the class that the manifest declares under the name, or null when
     *         it declares none.
     */
    private Control createControl(final String name, final String id, final Messenger host) {
        try {
            final int xml = getPackageManager().getServiceInfo(new ComponentName(this, getClass()),
                    PackageManager.GET_META_DATA).metaData.getInt(META_DATA_CONTROLS);
            final XmlResourceParser parser = getResources().getXml(xml);
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    final TypedArray attrs = getResources().obtainAttributes(parser,
                            R.styleable.SWR30Attrs);
                    final String controlName = attrs.getString(
                            R.styleable.SWR30Attrs_swr30ControlName);
                    attrs.recycle();
                    if (controlName != null && controlName.equals(name)) {
                        return (Control) Class.forName(controlName)
                                .getConstructor(Context.class, String.class, Messenger.class)
                                .newInstance(this, id, host);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(ExtensionService.class.getSimpleName(), "No control " + name, e);
        }
        return null;
    }
}
