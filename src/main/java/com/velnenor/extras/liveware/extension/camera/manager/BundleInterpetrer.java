/*
 * Applies camera settings carried in a Bundle. Each settings object held by a SettingsManager is
 * asked for a Runnable built from that bundle, and the tasks are then run in order. All of this
 * happens inside the constructor on the calling thread, and a null bundle leaves every setting
 * untouched.
 */
package com.velnenor.extras.liveware.extension.camera.manager;

import android.os.Bundle;

import com.elnovel.common.CaptureMode;
import com.velnenor.extras.liveware.extension.camera.settings.ResolutionSettings;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Parses the {@link Bundle} parameters for settings and sets to
 * {@link SettingsManager}
 */
public class BundleInterpetrer {

    /**
     * Drops null tasks and returns false for them, so a null from getTask adds no step and
     * defineSettings never meets a null entry.
     */
    private static class TaskList extends ArrayList<Runnable> {
        private static final long serialVersionUID = 8922300749478816481L;

        /*
         * @see java.util.ArrayList#add(java.lang.Object)
         */
        @Override
        public boolean add(final Runnable task) {
            boolean returnValue = false;
            if (task != null) {
                returnValue = super.add(task);
            }
            return returnValue;
        }
    }

    private final Bundle mBundle;
    private final SettingsManager mSettingsManager;

    /**
     * Constructs a new instance of this class
     * 
     * @param bundle
     * @param settings
     */
    public BundleInterpetrer(final Bundle bundle, final SettingsManager settings) {
        mBundle = bundle;
        mSettingsManager = settings;

        // With a non-null bundle the settings manager must also be non-null, because interpret
        // reads it without a check.
        if (mBundle != null) {
            interpret();
        }
    }

    private final void interpret() {

        // Tasks run in the order they are added: flash, focus, selftime, preview, storage,
        // resolution, zoom; a settings object that is null skips its step.
        final TaskList taskList = new TaskList();

        if (mSettingsManager.getFlashSettings() != null) {
            taskList.add(mSettingsManager.getFlashSettings().getTask(mBundle));
        }

        if (mSettingsManager.getFocusSettings() != null) {
            taskList.add(mSettingsManager.getFocusSettings().getTask(mBundle));
        }

        if (mSettingsManager.getSelftimeSettings() != null) {
            taskList.add(mSettingsManager.getSelftimeSettings().getTask(mBundle));
        }

        if (mSettingsManager.getPreviewSettings() != null) {
            taskList.add(mSettingsManager.getPreviewSettings().getTask(mBundle));
        }

        if (mSettingsManager.getStorageSettings() != null) {
            taskList.add(mSettingsManager.getStorageSettings().getTask(mBundle));
        }

        final Serializable extra = mBundle.getSerializable(CameraIntents.EXTRA_CAPTURE_MODE);
        if (extra != null && extra instanceof CaptureMode) {
            final CaptureMode mode = (CaptureMode) extra;

            ResolutionSettings settings = null;
            // Only PHOTO selects the photo resolution and any other CaptureMode value picks the
            // video one; without a CaptureMode extra no resolution task is added.
            if (mode == CaptureMode.PHOTO) {
                settings = mSettingsManager.getPhotoResolution();
            } else {
                settings = mSettingsManager.getVideoResolution();
            }

            if (settings != null) {
                taskList.add(settings.getTask(mBundle));
            }
        }

        if (mSettingsManager.getZoomSettings() != null) {
            taskList.add(mSettingsManager.getZoomSettings().getTask(mBundle));
        }

        defineSettings(taskList);
    }

    private void defineSettings(final TaskList taskList) {
        if (taskList != null) {
            for (final Runnable runnable : taskList) {
                runnable.run();
            }
        }
    }
}
