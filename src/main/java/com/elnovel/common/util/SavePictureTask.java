/*
 * Writes JPEG bytes to a path off the main thread and, on success, asks the media scanner to index
 * the file, passing along the optional listener.
 */
package com.elnovel.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

public class SavePictureTask extends AsyncTask<Object, Void, String> {

    private Context mContext;
    private MediaScannerConnection.OnScanCompletedListener mListener;

    public SavePictureTask(Context context) {
        this(context, null);
    }

    public SavePictureTask(Context context, MediaScannerConnection.OnScanCompletedListener listener) {
        mListener = listener;
        // Only the application context is kept, so the task holds no reference to the caller's own
        // context.
        mContext = context.getApplicationContext();
    }

    /**
     * Expects data[0] to be the byte array and data[1] the destination path. The result is that
     * path on success, otherwise null.
     */
    @Override
    protected String doInBackground(Object... data) {
        byte[] jpegData = (byte[]) data[0];
        String path = (String) data[1];
        boolean success = MediaUtils.saveImage(jpegData, path);

        if (success) {
            MediaUtils.scanFile(mContext, path, MimeType.PHOTO, mListener);
        }
        return success ? path : null;
    }
}
