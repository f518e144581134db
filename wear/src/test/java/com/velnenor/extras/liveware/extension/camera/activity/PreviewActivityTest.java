/*
 * Reaches PreviewActivity the way the program does. The launcher is started and told IDLE, then
 * given a PREVIEW state carrying a 40×30 picture. The preview is built from the intent the
 * launcher started, and the launcher is then paused and stopped as if covered. The tests check the
 * picture shown, the delayed delete button, the sign drawn on top, and the delete flag of the
 * RequestPreviewClose sent when the preview pauses.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.RequestPreviewClose;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.WearRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The picture the phone took, shown on the watch with a delete button. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * Kept as a controller so the tests can pause the preview and make it send its close request.
     */
    private ActivityController<PreviewActivity> mPreview;

    @Before
    public void setUp() throws Exception {
        WearRun.newDevice();
        ActivityController<WearMainActivity> main =
                Robolectric.buildActivity(WearMainActivity.class).setup();
        WearRun.idle();
        WearRun.answerState(State.IDLE);
        DataAppState preview = new DataAppState();
        preview.setState(State.PREVIEW);
        DataFrame picture = new DataFrame();
        picture.setAsset(WearRun.jpeg(40, 30, Color.BLUE));
        preview.setAsset(picture);
        WearRun.answer("/DATA_APP_STATE", preview);
        // getNextStartedActivity takes the intent onAppStateReceive started, carrying the picture
        // under EXTRA_DATA_FRAME.
        mPreview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        main.pause().stop();
        WearRun.idle();
    }

    @Test
    public void pictureIsShownAndDeletedOnTheButton() throws Exception {
        ViewGroup viewfinder = (ViewGroup) mPreview.get().findViewById(R.id.viewfinder);
        // A width of 40 identifies the picture that was sent.
        assertEquals(40, ((BitmapDrawable) ((ImageView) viewfinder.getChildAt(0)).getDrawable())
                .getBitmap().getWidth());
        View delete = mPreview.get().findViewById(R.id.content_action);
        // The delete button stays hidden at first and shows once 1200 ms pass.
        assertEquals(View.GONE, delete.getVisibility());
        WearRun.idleFor(1200);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        assertTrue(mPreview.get().isFinishing());
        // The click only finishes the activity; the close request is sent on pause, so the test
        // pauses before reading it.
        mPreview.pause();
        WearRun.idle();
        assertTrue(WearRun.sent("/REQUEST_PREVIEW", RequestPreviewClose.class).get(0).delete());
    }

    @Test
    public void theDoneSignIsDrawnOverThePage() {
        ViewGroup page = (ViewGroup) mPreview.get().findViewById(R.id.content_action).getParent();
        // The last child is drawn over its siblings, so the sign is the page's topmost view.
        View sign = page.getChildAt(page.getChildCount() - 1);
        assertTrue(sign instanceof ImageView
                && ((ImageView) sign).getDrawable() instanceof AnimationDrawable);
    }

    @Test
    public void leavingThePreviewKeepsThePicture() throws Exception {
        mPreview.pause();
        WearRun.idle();
        // Leaving without the button sends the close request with delete false.
        assertFalse(WearRun.sent("/REQUEST_PREVIEW", RequestPreviewClose.class).get(0).delete());
    }
}
