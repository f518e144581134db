package com.velnenor.extras.liveware.extension.camera.activity.dialog;

/**
 * Provides the functionality to retrieve a {@link RotatableDialogInterface} instance.
 */
public interface RotatableDialogBuilder {

    /**
     * Retrieves a dialog instance so that the control over
     * its state can be given over to the caller.
     *
     * @return a {@link RotatableDialogInterface}
     */
    RotatableDialogInterface getRotatableDialog();
}
