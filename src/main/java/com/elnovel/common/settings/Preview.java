package com.elnovel.common.settings;

/**
 * Whether the preview of a taken picture is shown.
 */
public class Preview extends Settings {

    private boolean mEnabled;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
