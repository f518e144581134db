package com.velnenor.extras.liveware.extension.camera;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.velnenor.extras.liveware.extension.camera.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: boots the phone program in Robolectric, grants its permissions as a user
 * who accepts them, reaches the camera screen, saves a PNG of it and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        PhoneRun.newDevice();
        Intent main = PhoneRun.launch(true);
        assertNotNull("the launcher started no camera screen", main);
        MainActivity activity = PhoneRun.startMain(main);
        File png = PhoneRun.screenshot(activity.getWindow(), new File("target/phone-start.png"));
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", state "
                + CameraApp.getState() + ", saved as " + png.getPath());
        System.out.println("Texts shown: "
                + PhoneRun.texts(activity.getWindow().getDecorView()));
    }
}
