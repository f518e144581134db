/*
 * Checks where the launcher leads after its permission dialog: accepting gives an intent for
 * MainActivity whose screen reaches IDLE, and refusing starts nothing and leaves the state at
 * PENDING_PERMISSION.
 */
package com.velnenor.extras.liveware.extension.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.elnovel.common.State;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
    }

    @Test
    public void grantedPermissionsOpenTheCameraScreen() {
        Intent main = PhoneRun.launch(true);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        PhoneRun.startMain(main);
        assertEquals(State.IDLE, CameraApp.getState());
    }

    @Test
    public void refusedPermissionsOpenNothing() {
        // launch returns null when no started intent with a component is left.
        assertNull(PhoneRun.launch(false));
        assertEquals(State.PENDING_PERMISSION, CameraApp.getState());
    }
}
