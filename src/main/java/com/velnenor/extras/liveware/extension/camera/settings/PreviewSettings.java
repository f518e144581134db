package com.velnenor.extras.liveware.extension.camera.settings;

import android.os.Bundle;

import com.elnovel.common.settings.OnSettingsSelectListener;
import com.elnovel.common.settings.Preview;
import com.velnenor.extras.liveware.extension.camera.listener.OnCameraNotificationListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraIntents;
import com.velnenor.extras.liveware.extension.camera.manager.CameraNotification;

import java.util.ArrayList;

/**
 * Class containing the available and current preview states, a listener for
 * updating the preview and default settings <link>setDefault</link>.
 * 
 */
public class PreviewSettings extends BaseSettings<Preview> {

    /**
     * Creates the preview settings with an enabled and a disabled state.
     * 
     * @param iSettingsListener The listener to be notified when settings are changed.
     */
    public PreviewSettings(OnCameraNotificationListener iSettingsListener) {
        // The listener is set before setDefault, so the initial selection is reported to it.
        super(iSettingsListener);
        
        // The enabled state is added first, and setDefault picks it.
        mAvailableSettings.add(createPreview(true));
        mAvailableSettings.add(createPreview(false));
        
        // Check for supported
        mIsSupported = true;

        // Set default
        setDefault();
    }

    private Preview createPreview(boolean preview) {
        final Preview item = new Preview();
        item.setEnabled(preview);
        item.setOnSettingsSelectListener(new OnSettingsSelectListener() {
            @Override
            public void onSelect() {
                setCurrent(item);
            }
        });

        return item;
    }

    /**
     * Returns if the preview is enabled.
     * 
     * @return true if preview is enabled or is null (which means that was not set)
     */
    public boolean isPreviewEnable() {
        // A null current counts as enabled, so the preview is on until a state is chosen.
        return mCurrent == null || (mCurrent != null && mCurrent.isEnabled());
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void setCurrent(Preview mode) {
        // Null is ignored, so once a state is set it can only be replaced, never cleared.
        if (mode != null) {
            mCurrent = mode;
            if (mISettingsListener != null) {
                // This notification form carries no supported flag.
                mISettingsListener.onCameraNotification(getNotification(), mCurrent);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Preview getCurrent() {
        return mCurrent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ArrayList<Preview> getAvailable() {
        return mAvailableSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSupported() {
        return mIsSupported;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Runnable getTask(Bundle bundle) {
        // A missing key defaults to true, so the task then enables the preview.
        boolean preview = bundle.getBoolean(CameraIntents.EXTRA_PREVIEW, true);
        Runnable task = null;
        for (final Preview item : mAvailableSettings) {
            if (item != null && item.isEnabled() == preview) {
                task = new Runnable() {
                    @Override
                    public void run() {
                        // Calls setCurrent directly instead of going through the item's select
                        // listener.
                        setCurrent(item);
                    }
                };
                break;
            }
        }
        return task;
    }   

    @Override
    public void setDefault() {
        // Selects the first enabled state. Both states are always present, so a current value is
        // always set.
        for (Preview item : mAvailableSettings) {
            if (item != null && item.isEnabled()) {
                setCurrent(item);
                return;
            }
        }
    }

    @Override
    public int getNotification() {
        // The id sent with every change notification from this class.
        return CameraNotification.NOTIFICATION_SETTINGS_PREVIEW_CHANGE;
    }

}
