package com.velnenor.extras.liveware.extension.camera.liveware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import com.sonyericsson.extras.liveware.extension.util.ExtensionHost;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;
import com.velnenor.extras.liveware.extension.camera.activity.ExtensionPrefenceActivity;
import com.velnenor.extras.liveware.extension.camera.activity.PermissionActivity;
import com.velnenor.extras.liveware.extension.camera.liveware.ellis.EllisMain;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.costanza.ControlManagerSmartWatch2;
import com.velnenor.extras.liveware.extension.camera.liveware.smartwatch.newman.ControlManagerSmartWatch1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Which accessories the extension registers for and which control each host's accessory gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtServiceTest {

    @Before
    public void setUp() throws Exception {
        // A new device means a new application, which makes WatchRun.host build a fresh ExtService
        // for this test.
        PhoneRun.newDevice();
    }

    @Test
    public void registrationSupportsTheWatchScreensAndTapsOnly() throws Exception {
        // The host is registered with package, API version 2, display array {220, 176} and no
        // taps, the combination that later gets the SmartWatch 2 control.
        ExtensionHost smartWatch2 = WatchRun.host("host.sw2", 2, new int[] {220, 176}, null);
        ContentValues configuration = smartWatch2.getRegistration()
                .getParcelableExtra("configuration");
        assertEquals(ExtensionPrefenceActivity.class.getName(),
                configuration.getAsString("configurationActivity"));
        // supported_devices holds one flag for the host's single accessory.
        assertArrayEquals(new boolean[] {true},
                smartWatch2.getRegistration().getBooleanArrayExtra("supported_devices"));
        // These are accepted as well: API 1 with display {128, 128}, and API 1 with no display but
        // taps {1}.
        for (ExtensionHost host : new ExtensionHost[] {
                WatchRun.host("host.sw1", 1, new int[] {128, 128}, null),
                WatchRun.host("host.ellis", 1, null, new int[] {1})}) {
            assertArrayEquals(host.getPackageName(), new boolean[] {true},
                    host.getRegistration().getBooleanArrayExtra("supported_devices"));
        }
        // These are rejected: API 2 with display {176, 220} and taps {5}, and API 0 with the
        // display that API 2 accepts.
        for (ExtensionHost host : new ExtensionHost[] {
                WatchRun.host("host.other", 2, new int[] {176, 220}, new int[] {5}),
                WatchRun.host("host.old", 0, new int[] {220, 176}, null)}) {
            assertArrayEquals(host.getPackageName(), new boolean[] {false},
                    host.getRegistration().getBooleanArrayExtra("supported_devices"));
        }
        WatchRun.end(smartWatch2);
    }

    @Test
    public void eachAccessoryGetsItsControl() throws Exception {
        // The pairs below show that the same display gets the SmartWatch 1 control at API 1, that
        // API 2 with display {128, 128} gets it too, and that taps {0, 1} get EllisMain while taps
        // {1} alone get SmartWatch 1.
        ExtensionHost smartWatch2 = WatchRun.host("host.sw2", 2, new int[] {220, 176}, null);
        ExtensionHost api1 = WatchRun.host("host.api1", 1, new int[] {220, 176}, null);
        ExtensionHost smartWatch1 = WatchRun.host("host.sw1", 2, new int[] {128, 128}, null);
        ExtensionHost ellis = WatchRun.host("host.ellis", 1, null, new int[] {0, 1});
        ExtensionHost doubleTaps = WatchRun.host("host.taps", 1, null, new int[] {1});
        ExtensionHost[] hosts = {smartWatch2, api1, smartWatch1, ellis, doubleTaps};
        // Every host is started before any waiting. The wait is only for the last host's control,
        // and the assertions then expect all the others to exist as well.
        for (ExtensionHost host : hosts) {
            host.control("START");
        }
        WatchRun.until(() -> WatchRun.control(doubleTaps) != null);
        assertEquals(ControlManagerSmartWatch2.class, WatchRun.control(smartWatch2).getClass());
        assertEquals(ControlManagerSmartWatch1.class, WatchRun.control(api1).getClass());
        assertEquals(ControlManagerSmartWatch1.class, WatchRun.control(smartWatch1).getClass());
        assertEquals(EllisMain.class, WatchRun.control(ellis).getClass());
        assertEquals(ControlManagerSmartWatch1.class, WatchRun.control(doubleTaps).getClass());
        WatchRun.end(hosts);
    }

    @Test
    public void startFromAWatchLaunchesThePhoneProgramOnce() throws Exception {
        // A START from a watch launches PermissionActivity on the phone. The second
        // getNextStartedActivity must return null, so exactly one activity was launched.
        ExtensionHost smartWatch2 = WatchRun.host("host.sw2", 2, new int[] {220, 176}, null);
        smartWatch2.control("START");
        WatchRun.until(() -> WatchRun.control(smartWatch2) != null);
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(PermissionActivity.class.getName(),
                application.getNextStartedActivity().getComponent().getClassName());
        assertNull(application.getNextStartedActivity());
        WatchRun.end(smartWatch2);
    }
}
