package com.velnenor.extras.liveware.extension.camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's media store, as a run plays it: a table of images and one of videos at the
 * platform's external content URIs, each row opening its file, and a scanner that registers what
 * the program asked it to scan. Robolectric has neither.
 */
public class DeviceMediaStore extends ContentProvider {

    /** The cursors that the store's queries handed out. */
    private static final List<Cursor> CURSORS = Collections.synchronizedList(new ArrayList<Cursor>());

    private SQLiteDatabase mDatabase;

    /** Installs the media store on the device. */
    public static DeviceMediaStore install() {
        CURSORS.clear();
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Registers the files that the program gave the media scanner, as the device's scanner does. */
    public static void scan() {
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DATE_TAKEN, new File(path).lastModified());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        ShadowMediaScannerConnection.reset();
        RuntimeEnvironment.getApplication().getContentResolver()
                .notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            mDatabase.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT,"
                    + " datetaken INTEGER, mime_type TEXT, title TEXT)");
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        Cursor cursor = mDatabase.query(table(uri), projection, selection, args, null, null, sortOrder);
        CURSORS.add(cursor);
        return cursor;
    }

    /** @return How many of the cursors that the store's queries handed out are still open. */
    public static int openCursors() {
        synchronized (CURSORS) {
            int open = 0;
            for (Cursor cursor : CURSORS) {
                if (!cursor.isClosed()) {
                    open++;
                }
            }
            return open;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mDatabase.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return mDatabase.delete(table(uri), "_id=?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = mDatabase.query(table(uri), new String[] {"_data"}, "_id=?",
                new String[] {uri.getLastPathSegment()}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
