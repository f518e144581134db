/*
 * Checks StorageSettings built with null: photos go to DCIM/ElnoVel under the default storage with
 * a numbered name, and the free-space check passes only above a threshold set here through
 * ShadowStatFs block counts.
 */
package com.velnenor.extras.liveware.extension.camera.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elnovel.common.util.MimeType;
import com.velnenor.extras.liveware.extension.camera.PhoneRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Where the program saves its pictures, and the free space it needs there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageSettingsTest {

    private File mDevice;

    private StorageSettings mStorage;

    @Before
    public void setUp() throws Exception {
        PhoneRun.newDevice();
        mDevice = new File(StorageSettings.DEFAULT_STORAGE);
        mStorage = new StorageSettings(null);
    }

    @Test
    public void picturesGoToTheCameraFolderOfTheStorage() {
        File folder = new File(mDevice, "DCIM/ElnoVel");
        // The folder exists already after construction in setUp.
        assertTrue(folder.isDirectory());
        String path = mStorage.generatePath(MimeType.PHOTO);
        // The name is ElnoVel_, then one or more digits, then .jpg.
        assertTrue(path, path.matches(folder.getPath() + "/ElnoVel_\\d+\\.jpg"));
    }

    @Test
    public void moreThan50WholeMegabytesMustBeFree() {
        // With ShadowStatFs's 4096-byte blocks, 13056 blocks are 53,477,376 bytes, exactly 51 MB,
        // and pass; 13055 blocks are one block short, 50 whole MB, and fail.
        ShadowStatFs.registerStats(mDevice, 100000, 13056, 13056);
        assertTrue(mStorage.checkAvailableSpace());
        ShadowStatFs.registerStats(mDevice, 100000, 13055, 13055);
        assertFalse(mStorage.checkAvailableSpace());
    }
}
