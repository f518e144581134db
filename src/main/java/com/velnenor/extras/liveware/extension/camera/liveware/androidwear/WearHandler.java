/*
 * Connects the phone camera extension to a paired watch, turning watch requests into camera
 * actions and broadcasts, and turning app state changes and camera notifications into messages for
 * the watch. start registers this handler with the close receiver, app state changes, the
 * translator's watch requests and the camera manager's notifications, and stop undoes each of
 * those and disconnects. Every outgoing object is wrapped in a WearData with a path and type and
 * sent through the one GoogleConnection's post. Two fields are shared across callbacks:
 * mWearScreenSize, taken from the latest frame request and used to size preview images, and mTick,
 * updated by self-timer and video-time notifications and attached to each later frame.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.androidwear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.wearable.Wearable;
import com.elnovel.common.State;
import com.elnovel.common.androidwear.Frame;
import com.elnovel.common.androidwear.Google;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.DataSettings;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.NotifyUserInteraction;
import com.elnovel.common.androidwear.object.RequestAppState;
import com.elnovel.common.androidwear.object.RequestCapture;
import com.elnovel.common.androidwear.object.RequestChangeSettings;
import com.elnovel.common.androidwear.object.RequestClose;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.elnovel.common.androidwear.object.RequestPreviewClose;
import com.elnovel.common.androidwear.object.RequestSettings;
import com.elnovel.common.androidwear.object.RequestStart;
import com.elnovel.common.androidwear.object.RequestStopCapture;
import com.elnovel.common.settings.Flash;
import com.elnovel.common.settings.Selftimer;
import com.elnovel.common.util.BitmapUtils;
import com.elnovel.common.util.Cast;
import com.elnovel.common.util.MachineEntity;
import com.elnovel.common.util.Size;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnCloseApplicationListener;
import com.velnenor.extras.liveware.extension.camera.listener.OnStateListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraBundles;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;
import com.velnenor.extras.liveware.extension.camera.manager.PreviewManager;
import com.velnenor.extras.liveware.extension.camera.receiver.ApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.CloseApplicationReceiver;
import com.velnenor.extras.liveware.extension.camera.receiver.UserActivityReceiver;
import com.velnenor.extras.liveware.extension.camera.settings.FlashSettings;
import com.velnenor.extras.liveware.extension.camera.settings.SelfTimeSettings;
import com.velnenor.extras.liveware.extension.camera.util.ManufacturerUtils;

import java.io.ByteArrayOutputStream;

/**
 * The class which handle Android Wear communication, in order to interact with
 * Android Wear (should be started with {@link #start()} and stopped with
 * {@link #stop()}).<br>
 * <br>
 * This class implements the following listener:
 * <ul>
 * <li>{@link OnEventListener}</li>
 * <li>{@link OnStateListener}</li>
 * <li>{@link OnCloseApplicationListener}</li>
 * <li>{@link OnCameraNotificationListener}</li>
 * </ul>
 */
public class WearHandler implements OnEventListener, OnStateListener, OnCloseApplicationListener,
        OnCameraNotificationListener, MachineEntity {

    /**
     * This handler is passed in as its OnCloseApplicationListener; registered in start,
     * unregistered in stop, and used by onCloseRequest to broadcast a close tagged with this
     * class's simple name.
     */
    private CloseApplicationReceiver mCloseReceiver = new CloseApplicationReceiver(this);

    /**
     * One connection for the handler's whole life, connected in start and disconnected in stop;
     * its post is synchronized, so the asynchronous frame callback and the other callbacks send
     * one at a time.
     */
    private final GoogleConnection mGoogle = new GoogleConnection();

    /**
     * Set by the self-timer tick and video capture time notifications and attached to every frame
     * sent. It stays null until one of them arrives.
     */
    private String mTick;

    /**
     * Null until the first frame request; while null, getPreviewAsset falls back to the Frame
     * default width and height.
     */
    private Size mWearScreenSize;

    public WearHandler() {
    }

    /**
     * Without Android Wear support nothing is connected or registered, so the handler receives no
     * callbacks at all.
     */
    @Override
    public void start() {
        if (CameraApp.hasAndroidWearSupport()) {
            mGoogle.connect();
            mCloseReceiver.register();
            CameraApp.registerOnStateListener(this);
            CameraApp.getTranslator().register(this);
            CameraApp.getManager().register(this);
        }
    }

    /**
     * Wear support is not checked here, so these calls also run when start registered nothing.
     */
    @Override
    public void stop() {
        mGoogle.disconnect();
        mCloseReceiver.unregister();
        CameraApp.unregisterOnStateListener(this);
        CameraApp.getTranslator().unregister(this);
        CameraApp.getManager().unregister(this);
    }


    /** {@inheritDoc} */
    @Override
    public void onCloseApplication() {
        // The watch is told to close with a RequestClose message tagged "WearHandler", the class's
        // simple name.
        RequestClose request = new RequestClose();
        request.setTag(getClass().getSimpleName());
        mGoogle.post(new WearData(Path.REQUEST_CLOSE, WearData.Type.MESSAGE, request));
    }

    /** {@inheritDoc} */
    @Override
    public void offerNextState(State current, Object... params) {
        // A LOCKED state sends nothing from here; WearService reports the locked state on its own.
        if (current != State.LOCKED) {
            DataAppState response = new DataAppState();
            // The state sent is read again from CameraApp, not taken from the current argument.
            response.setState(CameraApp.getState());

            // PREVIEW params are read as params[0] the image path and params[1] the rotation;
            // fewer than two elements makes the indexing throw ArrayIndexOutOfBoundsException.
            if (current == State.PREVIEW && params != null) {
                Integer rotation = Cast.get(params[1], Integer.class);
                String path = Cast.get(params[0], String.class);

                // The preview image and rotation are attached only when a rotation came back; the
                // state message below is sent either way.
                if (rotation != null) {
                    response.setAsset(getPreviewAsset(path, rotation));
                    response.setRotation(rotation);
                }
            }
            mGoogle.post(new WearData(Path.DATA_APP_STATE, WearData.Type.MESSAGE, response));
        }
    }

    /**
     * Decodes the image at path sampled toward the watch size, applies the manufacturer fix for
     * rotation and camera facing, and returns its JPEG bytes in a DataFrame; it returns null when
     * decoding or the fix yields null, and that null is then set as the asset.
     */
    private DataFrame getPreviewAsset(String path, int rotation) {
        int width = Frame.DEFAULT_SCREEN_WIDTH;
        int height = Frame.DEFAULT_SCREEN_HEIGHT;
        Bitmap bmp;

        if (mWearScreenSize != null) {
            width = mWearScreenSize.getWidth();
            height = mWearScreenSize.getHeight();
        }

        DataFrame dataFrame = null;
        bmp = BitmapUtils.decodeSampledBitmapFromResource(path, width, height, 2);

        if (bmp != null) {
            bmp = ManufacturerUtils.fixSmartWatchPreview(bmp, rotation, CameraApp.getManager()
                    .getCameraFacing(), path);
            if (bmp != null) {
                // 256 is only the starting capacity; the stream grows to hold the whole JPEG.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(256);
                bmp.compress(Bitmap.CompressFormat.JPEG, Frame.DEFAULT_JPEG_COMPRESSION, outStream);
                dataFrame = new DataFrame();
                dataFrame.setAsset(outStream.toByteArray());
                // Recycled only after toByteArray has copied the compressed bytes out.
                bmp.recycle();
            }
        }

        return dataFrame;
    }

    /** {@inheritDoc} */
    @Override
    public void onStartRequest(RequestStart data) {
        ApplicationReceiver.sendBroadcast(CameraApp.getAppContext(), new Intent());
    }

    /** {@inheritDoc} */
    @Override
    public void onCloseRequest(RequestClose data) {
        mCloseReceiver.sendBroadcast(getClass().getSimpleName());
    }

    /** {@inheritDoc} */
    @Override
    public void onFrameRequest(final RequestFrame data) {
        final CameraManager manager = CameraApp.getManager();

        if (manager != null) {
            // The options carry the watch's sample size and requested dimensions to the frame
            // builder, asking for a mutable ARGB_8888 bitmap.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = data.getInSampleSize();
            options.inMutable = true;
            options.inDither = true;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.outWidth = data.getWidth();
            options.outHeight = data.getHeight();

            // Stored so later preview images in offerNextState are sized for this watch screen.
            mWearScreenSize = new Size(data.getWidth(), data.getHeight());
            // Orientation and facing are read now, at request time, and captured for the
            // asynchronous callback below.
            final int rotation = manager.getCurrentOrientation();
            final int camera = manager.getCameraFacing();

            manager.getFrame(new PreviewManager.FrameBuilder(getClass().getSimpleName(), options) {
                // Runs when the frame is ready; the request id is echoed so the watch can match
                // the reply to its request, and the JPEG quality is the one the watch asked for. A
                // null frame or a null fixed bitmap means no reply is sent.
                @Override
                protected void onPostExecute(Bitmap result) {
                    if (result != null) {
                        Bitmap bmp = ManufacturerUtils.fixSmartWatchFeed(result, rotation, camera);
                        if (bmp != null) {
                            DataFrame df = new DataFrame();
                            df.setId(data.getId());
                            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                            bmp.compress(Bitmap.CompressFormat.JPEG, data.getJpgCompression(),
                                    outStream);
                            df.setAsset(outStream.toByteArray());
                            bmp.recycle();
                            result.recycle();
                            // mTick is read when the frame is sent, so the frame carries the
                            // latest tick or capture time, or null if none has arrived yet.
                            df.setTick(mTick);

                            mGoogle.post(new WearData(Path.DATA_FRAME, WearData.Type.MESSAGE, df));
                        }
                    }
                }
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onSettingsRequest(RequestSettings request) {
        // Replies with the available and current flash and self-timer options; a null settings
        // object leaves those fields unset, and with no manager nothing is sent. Settings-change
        // and camera-ready notifications also call this to push settings unasked.
        CameraManager manager = CameraApp.getManager();

        if (manager != null) {
            DataSettings response = new DataSettings();
            FlashSettings flashSettings = manager.getFlashSettings();
            if (flashSettings != null) {
                response.setAvailablesFlash(flashSettings.getAvailable());
                response.setCurrentFlash(flashSettings.getCurrent());
            }

            SelfTimeSettings selfTimeSettings = manager.getSelfTimeSettings();
            if (selfTimeSettings != null) {
                response.setAvailablesSelftimer(selfTimeSettings.getAvailable());
                response.setCurrentSelftimer(selfTimeSettings.getCurrent());
            }

            mGoogle.post(new WearData(Path.DATA_SETTINGS, WearData.Type.MESSAGE, response));
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onAppStateRequest(RequestAppState data) {
        // Replays the current state and its stored params through offerNextState; with no state
        // yet, nothing is sent.
        if (CameraApp.getState() != null) {
            offerNextState(CameraApp.getState(), CameraApp.getStateParams());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onChangeSettingsRequest(RequestChangeSettings data) {
        // The watch's id is matched against each option's toString, flash first; the first match
        // is selected, and no reply is sent from here. For example, an id equal to a flash
        // option's text selects that flash and the self-timer list is never searched.
        boolean found = false;
        CameraManager manager = CameraApp.getManager();

        if (manager != null && data.getId() != null) {
            FlashSettings flashSettings = manager.getFlashSettings();
            if (flashSettings != null && flashSettings.getAvailable() != null) {
                for (Flash flash : flashSettings.getAvailable()) {
                    if (flash.toString().equals(data.getId())) {
                        flash.select();
                        found = true;
                        break;
                    }
                }
            }

            SelfTimeSettings timeSettings = manager.getSelfTimeSettings();
            // Self-timers are searched only when no flash matched, so an id matching both lists
            // selects just the flash.
            if (!found) {
                if (timeSettings != null && timeSettings.getAvailable() != null) {
                    for (Selftimer timer : timeSettings.getAvailable()) {
                        if (timer.toString().equals(data.getId())) {
                            timer.select();
                            break;
                        }
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onUserInteractionNotify(NotifyUserInteraction data) {
        UserActivityReceiver.sendBroadcast();
    }

    /** {@inheritDoc} */
    @Override
    public void onCameraNotification(int notification, Object... params) {
        // Maps camera notifications to watch messages; the tick and capture-time cases only update
        // mTick, and the settings cases resend the full settings at once.
        WearData dataToSend = null;

        switch (notification) {

            case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_TICK:
                // String.valueOf turns a null parameter into the text "null". The capture time
                // case below stores a null as null.
                mTick = String.valueOf(params[1]);
                break;

            case CameraNotification.NOTIFICATION_PICTURE_ON_SHUTTER:
                NotifyCameraEvent shutter = new NotifyCameraEvent();
                shutter.setEvent(NotifyCameraEvent.Event.SHUTTER);
                dataToSend = new WearData(Path.NOTIFY_CAMERA_CHANGE, WearData.Type.MESSAGE,
                        shutter);
                break;

            case CameraNotification.NOTIFICATION_PICTURE_CAPTURE_START:
                NotifyCameraEvent pic = new NotifyCameraEvent();
                // The start of a picture capture reaches the watch as an AUTO_FOCUS event.
                pic.setEvent(NotifyCameraEvent.Event.AUTO_FOCUS);
                dataToSend = new WearData(Path.NOTIFY_CAMERA_CHANGE,
                        WearData.Type.MESSAGE, pic);
                break;

            case CameraNotification.NOTIFICATION_SETTINGS_SELFTIMER_CHANGE:
            case CameraNotification.NOTIFICATION_SETTINGS_FLASH_CHANGE:
                onSettingsRequest(new RequestSettings());
                break;

            case CameraNotification.NOTIFICATION_SELFTIMER_CAPTURE_START:
                // params[0] must be a Selftimer, or the cast throws ClassCastException. A type of
                // "SELFTIME_5_SECONDS" gives SELFTIMER_5; a type matching neither string leaves
                // the event unset, and it is still sent.
                Selftimer timer = (Selftimer) params[0];

                NotifyCameraEvent event = new NotifyCameraEvent();
                if ("SELFTIME_2_SECONDS".equals(timer.getType())) {
                    event.setEvent(NotifyCameraEvent.Event.SELFTIMER_2);
                } else if ("SELFTIME_5_SECONDS".equals(timer.getType())) {
                    event.setEvent(NotifyCameraEvent.Event.SELFTIMER_5);
                }
                dataToSend = new WearData(Path.NOTIFY_CAMERA_CHANGE, WearData.Type.MESSAGE, event);
                break;

            case CameraNotification.NOTIFICATION_CAMERA_READY:
                NotifyCameraEvent cameraEvent = new NotifyCameraEvent();
                cameraEvent.setEvent(NotifyCameraEvent.Event.CAMERA_CHANGE);
                dataToSend = new WearData(Path.NOTIFY_CAMERA_CHANGE, WearData.Type.MESSAGE,
                        cameraEvent);
                // The settings reply is posted here, before the camera-change event, which is
                // posted only after the switch.
                onSettingsRequest(new RequestSettings());
                break;

            case CameraNotification.NOTIFICATION_VIDEO_CAPTURE_TIME:
                // The cast keeps a null as null, unlike the tick case, and throws
                // ClassCastException for a non-String.
                mTick = (String) params[0];
                break;

        }

        // Notifications that match no case, or that only update mTick or settings, leave this
        // null, so nothing more is posted.
        if (dataToSend != null) {
            mGoogle.post(dataToSend);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onStopCaptureRequest(RequestStopCapture data) {
        // Without a manager the stop request is ignored.
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.sendAction(CameraBundles.getStopCaptureBundle());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPreviewCloseRequest(RequestPreviewClose data) {
        // Not implemented
    }

    /** {@inheritDoc} */
    @Override
    public void onCaptureRequest(RequestCapture data) {
        // The capture mode comes from the watch's request; without a manager the request is
        // ignored.
        CameraManager manager = CameraApp.getManager();
        if (manager != null) {
            manager.sendAction(
                    CameraBundles.getStartCaptureBundle(data.getMode(), true));
        }
    }

    /**
     * Bound to the application context; onConnected does nothing, so connecting sends nothing by
     * itself.
     */
    private static class GoogleConnection extends Google {

        public GoogleConnection() {
            super(CameraApp.getAppContext());
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // Not implemented
        }

        /**
         * Null data is ignored; MESSAGE objects are sent as messages, and DATA objects replace
         * whatever data items sit at their path.
         */
        public synchronized void post(WearData data) {
            if (data != null) {
                if (data.getType() == WearData.Type.DATA) {
                    // Existing items at the path are deleted before the new one is written.
                    Wearable.DataApi.deleteDataItems(getClient(), Uri.parse(data.getPath()));
                    data.getObject().asData(getClient(), data.getPath());
                } else if (data.getType() == WearData.Type.MESSAGE) {
                    data.getObject().asMessage(getClient(), data.getPath());
                }
            }
        }
    }
}
