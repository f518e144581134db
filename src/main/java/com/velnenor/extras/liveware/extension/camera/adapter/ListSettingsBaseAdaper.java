package com.velnenor.extras.liveware.extension.camera.adapter;

import android.widget.BaseAdapter;

/**
 * {@link BaseAdapter} for list with a title as first item.
 */
public abstract class ListSettingsBaseAdaper extends BaseAdapter {
    /**
     * Defaults are an empty title and resource -1, meaning no resource.
     */
    private String mText = "";
    private int mResource = -1;

    public ListSettingsBaseAdaper() {
    }

    public ListSettingsBaseAdaper(String text) {
        // Text only, so the resource is -1.
        this(text, -1);
    }
    
    public ListSettingsBaseAdaper(int resource) {
        // Resource only, so the title is empty.
        this("", resource);
    }

    public ListSettingsBaseAdaper(String text, int resource) {
        mText = text;
        mResource = resource;
    }

    public int getResource() {
        return mResource;
    }

    /**
     * Get the title.
     * 
     * @return The title.
     */
    public String getTitle() {
        return mText;
    }

    /**
     * Get notification id(s) that the list shall listen to and update on.
     * 
     * @return The notification id(s).
     */
    public abstract int[] getNotifications();

}
