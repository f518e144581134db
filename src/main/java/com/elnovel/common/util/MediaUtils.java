/*
 * Static helpers that keep image files and the MediaStore in step. Images are written to disk from
 * a byte array, or from a YUV frame that is first compressed to JPEG, and can then be handed to
 * the media scanner so the system indexes them. Deleting goes the other way: the file is removed
 * on a background thread, and then the matching MediaStore image rows are removed.
 * getImageContentUri maps a file path to its image content URI, inserting a row when the file
 * exists but has not been indexed yet.
 */
package com.elnovel.common.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.CameraProfile;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {

    private static final String LOG_TAG = MediaUtils.class.getSimpleName();
    /**
     * Base of the URIs returned for rows that are already indexed; the row id is appended, so id
     * 42 gives this base followed by /42.
     */
    private static final String IMAGE_MEDIA_STORE_URI = "content://media/external/images/media";

    private MediaUtils() {
        // Static util class
    }

    /**
     * Returns at once; the delete, the scan broadcast and the row removal all run later on an
     * AsyncTask worker thread. A null path does nothing.
     */
    public static void deleteFile(Context context, String path) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (path != null) {
                    File file = new File(path);
                    boolean didDelete = file.delete();
                    if (didDelete) {
                        // The scan request and row cleanup run only when the file was actually
                        // deleted, so a path that did not exist leaves the MediaStore untouched.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));

                        removeAllForPaths(context, file.getAbsolutePath());
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Builds one equality clause on the data column per path, joins them with OR, and binds the
     * paths themselves as selection arguments; two paths give "_data=? OR _data=?". Only rows
     * under the external images URI are matched, and each matched row is deleted by its own id.
     */
    public static void removeAllForPaths(Context context, String... paths) {
        if (paths == null || paths.length == 0) {
            return;
        }

        final String[] FIELDS = {MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.TITLE};
        String selection = "";
        for (String currentPath : paths) {
            // The separator is skipped before the first clause so the selection never starts with
            // OR.
            if (!selection.equals("")) {
                selection += " OR ";
            }
            selection += MediaStore.Files.FileColumns.DATA + "=?";
        }

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, FIELDS, selection, paths, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            context.getContentResolver().delete(uri, null, null);
            cursor.moveToNext();
        }
        cursor.close();
    }

    public static void scanFile(Context context, String filePath, MimeType type, final MediaScannerConnection.OnScanCompletedListener listener) {
        String[] paths = { filePath };
        String[] mimeTypes = { type.getMimeType() };

        MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                if (listener != null) {
                    listener.onScanCompleted(path, uri);
                }
            }
        });
    }

    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Matches the row whose stored data path equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse(IMAGE_MEDIA_STORE_URI);
                // An already indexed file yields the base URI plus its row id.
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            // Closed on every return path, including the insert and the null branches.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Uri getImageContentUri(Context context, String path) {
           return getImageContentUri(context, new File(path));
    }

    /**
     * Returns true only when the whole array was written. A null path or null data returns false
     * without touching the disk.
     */
    public static boolean saveImage(byte[] jpegData, String pathDestination) {
        LogUtils.d(LOG_TAG, String.format("saveImage(%s)", pathDestination));
        boolean isSuccessSave = false;
        FileOutputStream out = null;
        if (pathDestination != null && jpegData != null) {
            try {
                out = new FileOutputStream(pathDestination);
                out.write(jpegData);
                isSuccessSave = true;
            } catch (FileNotFoundException e) {
                LogUtils.e(LOG_TAG, String.format("saveImage(%s) Failed", pathDestination), e);
            } catch (IOException e) {
                LogUtils.e(LOG_TAG, String.format("saveImage(%s) Failed", pathDestination), e);
            } catch (Exception e) {
                LogUtils.e(LOG_TAG, String.format("saveImage(%s) Failed", pathDestination), e);
            } finally {
                // Flush and close failures are only logged and do not change the result, since
                // isSuccessSave was already set right after the write.
                if (out != null) {
                    try {
                        out.flush();
                    } catch (IOException e) {
                        LogUtils.w(LOG_TAG, "Could not flush the FileOutputStream ", e);
                    }
                    try {
                        out.close();
                    } catch (IOException e) {
                        LogUtils.w(LOG_TAG, "Could not close the FileOutputStream ", e);
                    }
                }
            }
        }
        return isSuccessSave;
    }

    /**
     * Compresses the rectangle from the origin to width by height at the device's high-quality
     * JPEG setting into memory, and writes the bytes only if compression succeeded.
     */
    public static boolean saveYuvAsJpeg(YuvImage yuvImage, String path, int width, int height) {
        int quality = CameraProfile.getJpegEncodingQualityParameter(CameraProfile.QUALITY_HIGH);
        ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
        boolean successCompress = yuvImage.compressToJpeg(new Rect(0, 0, width, height), quality, imageOutputStream);
        if (successCompress) {
            successCompress = MediaUtils.saveImage(imageOutputStream.toByteArray(), path);
        }
        return successCompress;
    }

}
