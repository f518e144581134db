/*
 * Plays the phone through WearRun and reads back the RequestFrame messages the watch sent. It
 * checks how the frames' JPEG compression and sample size follow the delay before each answer, and
 * that answers arriving after the user leaves or returns ask for nothing more. It also checks that
 * a fragment whose automatic requests are off sends none. Each test calls newDevice first, so no
 * state carries over from the test before.
 */
package com.elnovel.common.androidwear;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.velnenor.extras.liveware.extension.camera.WearRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The viewfinder fits the frames' quality and size to how fast the phone answers. */
@RunWith(RobolectricTestRunner.class)
public class WatchCameraFragmentTest {

    /**
     * The newest request sent on the path; fails with an index error if the watch has sent none.
     */
    private static RequestFrame last() throws Exception {
        List<RequestFrame> requests = WearRun.sent("/REQUEST_FRAME", RequestFrame.class);
        return requests.get(requests.size() - 1);
    }

    /**
     * The time that passes before the frame comes in is the answer's delay, and the frame's id
     * ties it to the request. The returned request is the one the answer led to, or the same last
     * one if none followed.
     */
    private static RequestFrame answer(RequestFrame request, long after) throws Exception {
        WearRun.idleFor(after);
        DataFrame frame = new DataFrame();
        frame.setId(request.getId());
        frame.setAsset(WearRun.jpeg(40, 30, Color.GREEN));
        WearRun.answer("/DATA_FRAME", frame);
        return last();
    }

    @Test
    public void slowAnswersLowerTheQualityThenTheSizeAndFastOnesRaiseIt() throws Exception {
        WearRun.newDevice();
        WearRun.launch();
        WearRun.answerState(State.IDLE);
        RequestFrame request = last();
        // Starting values before any answer has been timed.
        assertEquals(80, request.getJpgCompression());
        assertEquals(4, request.getInSampleSize());
        // A 600 ms answer lowers the compression by 5, from 80 to 75.
        request = answer(request, 600);
        assertEquals(75, request.getJpgCompression());
        // At 5 a step, 75 reaches 40 after seven slow answers. The asserts then show the
        // compression held at 40 and the sample size doubled from 4 to 8.
        for (int i = 0; i < 8; i++) {
            request = answer(request, 600);
        }
        assertEquals(40, request.getJpgCompression());
        assertEquals(8, request.getInSampleSize());
        // 450 ms counts as neither slow nor fast, so nothing changes.
        request = answer(request, 450);
        assertEquals(40, request.getJpgCompression());
        // An immediate answer raises the compression by 5, from 40 to 45, without changing the
        // sample size.
        request = answer(request, 0);
        assertEquals(45, request.getJpgCompression());
        assertEquals(8, request.getInSampleSize());
    }

    @Test
    public void answersToFramesAskedForBeforeTheUserLeftAskForNoMore() throws Exception {
        WearRun.newDevice();
        WearRun.launch();
        WearRun.answerState(State.IDLE);
        RequestFrame before = last();
        WearRun.leave();
        WearRun.comeBack();
        RequestFrame after = last();
        // Counted after coming back, so neither answer below may add a request.
        int sent = WearRun.sent("/REQUEST_FRAME", RequestFrame.class).size();
        // answered after the user came back, when the watch asked anew
        answer(before, 0);
        assertEquals(sent, WearRun.sent("/REQUEST_FRAME", RequestFrame.class).size());
        // answered while the user is away
        WearRun.leave();
        answer(after, 0);
        assertEquals(sent, WearRun.sent("/REQUEST_FRAME", RequestFrame.class).size());
    }

    @Test
    public void aHostThatTurnsTheAutomaticRequestsOffGetsNone() throws Exception {
        WearRun.newDevice();
        final List<WatchCameraFragment.FrameRequest> requests =
                new ArrayList<WatchCameraFragment.FrameRequest>();
        WatchCameraFragment fragment = new WatchCameraFragment();
        // The listener records any request the fragment makes; none may come after 5 s.
        fragment.setAutoRequestEnabled(false);
        fragment.setOnFrameRequestListener(new WatchCameraFragment.OnFrameRequestListener() {
            @Override
            public boolean onRequest(WatchCameraFragment.FrameRequest request) {
                requests.add(request);
                return true;
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Hosted by a plain Activity, so only the fragment itself could send requests.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        WearRun.idleFor(5000);
        assertEquals(0, requests.size());
    }
}
