package com.elnovel.common.settings;

/**
 * A storage: the folder where pictures and videos are saved.
 */
public class Storage extends Settings {

    /** The folder path */
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }
}
