/*
 * Holds one wear item: its path, whether it travels as a message or as data, and the
 * WearableObject payload. All three are set in the constructor and are only read through getters.
 */
package com.velnenor.extras.liveware.extension.camera.liveware.androidwear;

import com.elnovel.common.androidwear.WearableObject;

/**
 * This class describes the data exchange between the phone and android wear application
 *
 */

public class WearData {
    public enum Type {MESSAGE, DATA};

    private String mPath;
    private Type mType;
    private WearableObject mObject;

    /**
     * Constructor.
     */
    public WearData(String pPath, Type pType, WearableObject pObject) {
        mPath = pPath;
        mType = pType;
        mObject = pObject;
    }

    public final WearableObject getObject() {
        return mObject;
    }

    public final Type getType() {
        return mType;
    }

    public final String getPath() {
        return mPath;
    }

}
