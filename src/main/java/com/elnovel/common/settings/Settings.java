package com.elnovel.common.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * One selectable value of a camera setting, with its names and icons for the phone and the
 * accessories. The select listener is transient, so a value serializes to JSON without it.
 */
public abstract class Settings {

    /** The name shown on the phone, may be null */
    private String mName;

    /** The icon shown on the phone, 0 if none */
    private int mResource;

    /** The name shown on Costanza HMD */
    private String mNameCostanza;

    /** The icon shown on Costanza HMD */
    private int mResourceCostanza;

    /** The icon shown on Costanza HMD while the setting is inactive */
    private int mResourceCostanzaInactive;

    /** The icon shown on Newman */
    private int mResourceNewman;

    /** The string resource of the name shown on Android Wear */
    private int mNameAndroiWear;

    /** Told when this value is selected */
    private transient OnSettingsSelectListener mListener;

    /**
     * Selects this value: tells the select listener, if one is set.
     */
    public void select() {
        if (mListener != null) {
            mListener.onSelect();
        }
    }

    public void setOnSettingsSelectListener(OnSettingsSelectListener listener) {
        mListener = listener;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getResource() {
        return mResource;
    }

    public void setResource(int resource) {
        mResource = resource;
    }

    public String getNameCostanza() {
        return mNameCostanza;
    }

    public void setNameCostanza(String nameCostanza) {
        mNameCostanza = nameCostanza;
    }

    public int getResourceCostanza() {
        return mResourceCostanza;
    }

    public void setResourceCostanza(int resourceCostanza) {
        mResourceCostanza = resourceCostanza;
    }

    public int getResourceCostanzaInactive() {
        return mResourceCostanzaInactive;
    }

    public void setResourceCostanzaInactive(int resourceCostanzaInactive) {
        mResourceCostanzaInactive = resourceCostanzaInactive;
    }

    public int getResourceNewman() {
        return mResourceNewman;
    }

    public void setResourceNewman(int resourceNewman) {
        mResourceNewman = resourceNewman;
    }

    public int getNameAndroiWear() {
        return mNameAndroiWear;
    }

    public void setNameAndroiWear(int nameAndroiWear) {
        mNameAndroiWear = nameAndroiWear;
    }

    /**
     * Copies the {@link Settings} elements of a list into a new list; other elements are left out.
     *
     * @param list The list, may be null.
     * @return A new list, empty if the list is null.
     */
    public static ArrayList<Settings> convertToSettings(List<?> list) {
        ArrayList<Settings> settings = new ArrayList<Settings>();
        if (list != null) {
            for (Object item : list) {
                if (item instanceof Settings) {
                    settings.add((Settings) item);
                }
            }
        }
        return settings;
    }
}
