/*
 * Pairs each supported media kind with its MIME type and file extension; PHOTO is the type
 * SavePictureTask gives to the media scanner.
 */
package com.elnovel.common.util;

public enum MimeType {

    PHOTO("image/jpeg",".jpg"), VIDEO("video/mp4",".mp4");

    private MimeType(String mimeType, String extension) {
        mExtension = extension;
        mMimeType = mimeType;
    }

    private String mExtension;
    private String mMimeType;

    public String getExtension() {
        return mExtension;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
