package com.velnenor.extras.liveware.extension.camera;

import android.graphics.Color;

import com.elnovel.common.State;
import com.elnovel.common.androidwear.object.DataAppState;
import com.elnovel.common.androidwear.object.DataFrame;
import com.elnovel.common.androidwear.object.RequestFrame;
import com.velnenor.extras.liveware.extension.camera.activity.WearMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The README's start of the watch program: boots it in Robolectric, lets it reach the phone
 * (WearableHost), answers as a phone whose camera is idle, with one viewfinder frame, saves a PNG
 * of the screen and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-mdpi")
public class WearStart {

    @Test
    public void start() throws Exception {
        WearRun.newDevice();
        WearMainActivity activity = WearRun.launch();
        DataAppState idle = new DataAppState();
        idle.setState(State.IDLE);
        WearRun.answer("/DATA_APP_STATE", idle);
        List<RequestFrame> requests = WearRun.sent("/REQUEST_FRAME", RequestFrame.class);
        DataFrame frame = new DataFrame();
        frame.setId(requests.get(requests.size() - 1).getId());
        frame.setAsset(WearRun.jpeg(80, 80, Color.GRAY));
        WearRun.answer("/DATA_FRAME", frame);
        File png = WearRun.screenshot(activity.getWindow(), new File("target/wear-start.png"));
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", saved as "
                + png.getPath());
        System.out.println("Texts shown: " + WearRun.texts(activity.getWindow().getDecorView()));
    }
}
