package com.elnovel.common.settings;

/**
 * Listener told when a {@link Settings} value is selected.
 */
public interface OnSettingsSelectListener {

    /**
     * Called when the value is selected.
     */
    void onSelect();
}
