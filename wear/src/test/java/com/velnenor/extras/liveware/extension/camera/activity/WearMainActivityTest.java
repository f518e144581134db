/*
 * Checks the launcher against a phone played through WearRun. It covers the splash asking for the
 * phone's state, the pages each state brings, and the viewfinder's frame loop. It also covers
 * photo and video capture with their signs, the tap delay, asking a locked phone to start, giving
 * up with a notification, and closing on request. Each test starts on a new device with the
 * launcher started and no state answered, so the splash is showing.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovel.common.CaptureMode;
import com.elnovel.common.State;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.NotifyCameraEvent;
import com.elnovel.common.androidwear.object.RequestAppState;
import com.elnovel.common.androidwear.object.RequestCapture;
import com.elnovel.common.androidwear.object.RequestClose;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.elnovel.common.androidwear.object.RequestStart;
import com.elnovel.common.androidwear.object.RequestStopCapture;
import com.google.android.gms.wearable.WearableHost;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearRun;
import com.velnenor.extras.liveware.extension.camera.fragment.IdleFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.RecordFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.SettingsFragment;
import com.velnenor.extras.liveware.extension.camera.fragment.SplashFragment;
import com.velnenor.extras.liveware.extension.camera.util.WearNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WearMainActivityTest {
    private WearMainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        WearRun.newDevice();
        mActivity = WearRun.launch();
    }

    private static NotifyCameraEvent event(NotifyCameraEvent.Event value) {
        NotifyCameraEvent event = new NotifyCameraEvent();
        event.setEvent(value);
        return event;
    }

    /**
     * The image the viewfinder draws frames into is its group's first child.
     */
    private ImageView viewfinder() {
        return (ImageView) ((ViewGroup) mActivity.findViewById(R.id.viewfinder)).getChildAt(0);
    }

    private List<String> texts() {
        return WearRun.texts(mActivity.getWindow().getDecorView());
    }

    @Test
    public void splashAsksThePhoneItsStateUntilItAnswers() throws Exception {
        assertNotNull(mActivity.getFragment(SplashFragment.class));
        WearRun.idleFor(1000);
        // With no answer, three state requests have gone out by the end of the first second.
        assertEquals(3, WearRun.sent("/REQUEST_APP_STATE", RequestAppState.class).size());

        WearRun.answerState(State.IDLE);
        assertNull(mActivity.getFragment(SplashFragment.class));
        IdleFragment idle = mActivity.getFragment(IdleFragment.class);
        assertNotNull(idle);
        assertNotNull(mActivity.getFragment(SettingsFragment.class));
        WearRun.idleFor(1000);
        // Once a state arrives, the count stays at 3, so the asking has stopped.
        assertEquals(3, WearRun.sent("/REQUEST_APP_STATE", RequestAppState.class).size());
        // the same state again keeps the screen
        WearRun.answerState(State.IDLE);
        // The same page object remains, because a state equal to mState shows nothing new.
        assertSame(idle, mActivity.getFragment(IdleFragment.class));
    }

    @Test
    public void phoneStoringItsStateAsDataItemSwitchesTheScreen() {
        DataAppState data = new DataAppState();
        data.setState(State.RECORDING);
        // The state comes as a data item instead of a message; both reach the translator through
        // WearListenerService.
        WearableHost.receiveDataItem("/DATA_APP_STATE", data.export());
        WearRun.idle();
        assertNotNull(mActivity.getFragment(RecordFragment.class));
    }

    @Test
    public void viewfinderShowsEachFrameAndAsksForTheNext() throws Exception {
        WearRun.answerState(State.IDLE);
        List<RequestFrame> requests = WearRun.sent("/REQUEST_FRAME", RequestFrame.class);
        RequestFrame request = requests.get(requests.size() - 1);
        // Frames are asked for at a size larger than zero.
        assertTrue(request.getWidth() > 0 && request.getHeight() > 0);

        DataFrame frame = new DataFrame();
        frame.setId(request.getId());
        frame.setAsset(WearRun.jpeg(40, 30, Color.RED));
        WearRun.answer("/DATA_FRAME", frame);

        assertEquals(40, ((BitmapDrawable) viewfinder().getDrawable()).getBitmap().getWidth());
        requests = WearRun.sent("/REQUEST_FRAME", RequestFrame.class);
        // Each shown frame leads to the next request, with an id one higher.
        assertEquals(request.getId() + 1, requests.get(requests.size() - 1).getId());
    }

    @Test
    public void photoIsAskedForAndTheScreenFollowsTheCamera() throws Exception {
        WearRun.answerState(State.IDLE);
        View photo = mActivity.findViewById(R.id.button_left);
        // The left button asks for a photo.
        photo.performClick();
        WearRun.idle();
        assertEquals(CaptureMode.PHOTO,
                WearRun.sent("/REQUEST_CAPTURE", RequestCapture.class).get(0).getMode());

        WearRun.answer("/NOTIFY_CAMERA_CHANGE", event(NotifyCameraEvent.Event.AUTO_FOCUS));
        View sign = mActivity.findViewById(R.id.delayed_confirm);
        // Auto focus shows the waiting sign and hides the photo button; the shutter below hides
        // the sign, and the button stays hidden.
        assertEquals(View.VISIBLE, sign.getVisibility());
        assertEquals(View.GONE, photo.getVisibility());
        WearRun.answer("/NOTIFY_CAMERA_CHANGE", event(NotifyCameraEvent.Event.SHUTTER));
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(View.GONE, photo.getVisibility());

        DataAppState preview = new DataAppState();
        preview.setState(State.PREVIEW);
        DataFrame picture = new DataFrame();
        picture.setAsset(WearRun.jpeg(40, 30, Color.BLUE));
        preview.setAsset(picture);
        WearRun.answer("/DATA_APP_STATE", preview);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        DataFrame shown = (DataFrame) next.getSerializableExtra(PreviewActivity.EXTRA_DATA_FRAME);
        // The frame is passed as a serializable extra and matched by its picture's byte length.
        assertEquals(picture.getAsset().length, shown.getAsset().length);
    }

    @Test
    public void aSecondTapWithinTheInputDelayIsDropped() throws Exception {
        WearRun.answerState(State.IDLE);
        View photo = mActivity.findViewById(R.id.button_left);
        photo.performClick();
        // Two taps on the same turn of the looper send one capture request; after 300 ms a third
        // tap gets through, so the input delay is at most 300 ms.
        photo.performClick();
        WearRun.idle();
        assertEquals(1, WearRun.sent("/REQUEST_CAPTURE", RequestCapture.class).size());
        WearRun.idleFor(300);
        photo.performClick();
        WearRun.idle();
        assertEquals(2, WearRun.sent("/REQUEST_CAPTURE", RequestCapture.class).size());
    }

    @Test
    public void selfTimerShowsItsSignUntilTheCameraChanges() {
        WearRun.answerState(State.IDLE);
        WearRun.answer("/NOTIFY_CAMERA_CHANGE", event(NotifyCameraEvent.Event.SELFTIMER_5));
        ImageView sign = (ImageView) mActivity.findViewById(R.id.delayed_confirm);
        assertEquals(View.VISIBLE, sign.getVisibility());
        // The self-timer sign has no drawable.
        assertNull(sign.getDrawable());
        WearRun.answer("/NOTIFY_CAMERA_CHANGE", event(NotifyCameraEvent.Event.CAMERA_CHANGE));
        // A camera change hides the self-timer sign and shows the video button again.
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.button_right).getVisibility());
    }

    @Test
    public void videoStartsAndStopsWithTheRecordScreen() throws Exception {
        WearRun.answerState(State.IDLE);
        // The right button asks for video.
        mActivity.findViewById(R.id.button_right).performClick();
        WearRun.idle();
        assertEquals(CaptureMode.VIDEO,
                WearRun.sent("/REQUEST_CAPTURE", RequestCapture.class).get(0).getMode());

        WearRun.answerState(State.RECORDING);
        DataFrame frame = new DataFrame();
        frame.setAsset(WearRun.jpeg(40, 30, Color.RED));
        // The tick a frame carries is shown as the recording time.
        frame.setTick("00:05");
        WearRun.answer("/DATA_FRAME", frame);
        TextView time = (TextView) mActivity.findViewById(R.id.content_text);
        assertEquals("00:05", time.getText().toString());
        mActivity.findViewById(R.id.content_action).performClick();
        WearRun.idle();
        // The record screen's action button sends one stop request.
        assertEquals(1, WearRun.sent("/REQUEST_STOP_CAPTURE", RequestStopCapture.class).size());

        // the record screen's success animation plays before the idle screen
        WearRun.answerState(State.IDLE);
        // The time is hidden as soon as the animation starts, while the idle page has not yet
        // replaced the record page.
        assertEquals(View.GONE, time.getVisibility());
        assertNull(mActivity.getFragment(IdleFragment.class));
        WearRun.idleFor(600);
        assertNull(mActivity.getFragment(RecordFragment.class));
        assertNotNull(mActivity.getFragment(IdleFragment.class));
    }

    @Test
    public void lockedPhoneIsShownAndAskedToStartEachSecond() throws Exception {
        WearRun.answerState(State.LOCKED);
        assertTrue(texts().contains(mActivity.getString(R.string.SCW_MSG_LOCKED)));
        int asked = WearRun.sent("/REQUEST_START", RequestStart.class).size();
        WearRun.idleFor(2000);
        // Two more start requests in 2000 ms: one each second while locked.
        assertEquals(asked + 2, WearRun.sent("/REQUEST_START", RequestStart.class).size());

        WearRun.answerState(State.PAUSE);
        assertTrue(texts().contains(mActivity.getString(R.string.SCW_MSG_PAUSED)));
        asked = WearRun.sent("/REQUEST_START", RequestStart.class).size();
        WearRun.idleFor(2000);
        // A paused phone shows its message but gets no start requests.
        assertEquals(asked, WearRun.sent("/REQUEST_START", RequestStart.class).size());
    }

    @Test
    public void lockedPhoneIsAskedToStartAgainWhenTheUserComesBack() throws Exception {
        WearRun.answerState(State.LOCKED);
        WearRun.leave();
        WearRun.comeBack();
        int asked = WearRun.sent("/REQUEST_START", RequestStart.class).size();
        WearRun.idleFor(2000);
        // Coming back starts the asking again at one each second.
        assertEquals(asked + 2, WearRun.sent("/REQUEST_START", RequestStart.class).size());
    }

    @Test
    public void phoneNotAnsweringEndsInANotification() {
        // After 11 s with no answer, the launcher posts an error notification and finishes.
        WearRun.idleFor(11000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager)
                .getNotification(WearNotification.NOTIFICATION_ID);
        assertEquals(mActivity.getString(R.string.SCW_ERROR_NODE),
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void phoneClosingClosesTheWatchScreen() {
        WearRun.answerState(State.IDLE);
        // The phone's close request reaches onCloseRequest, which finishes the launcher.
        WearRun.answer("/REQUEST_CLOSE", new RequestClose());
        assertTrue(mActivity.isFinishing());
    }
}
