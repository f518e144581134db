/*
 * Shows the newest camera JPEG or video from the MediaStore as a thumbnail and opens that item in
 * a viewer. Attaching to a window hides the button, registers a MediaStoreObserver and starts an
 * UpdateThumbnail task, and every store change restarts that task. The task finds the latest image
 * and latest video in the background, then on the UI thread shows the newer one's thumbnail,
 * stores its file path as the image view's tag and its content URI in mUri. A click reads that tag
 * and runs OpenGallery, which takes a MIME type from the path's extension and launches an intent
 * for mUri. Detaching unregisters the observer and recycles the bitmap.
 */
package com.velnenor.extras.liveware.extension.camera.activity.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.RecyclingBitmapDrawable;
import com.elnovel.common.util.ViewUtils;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.observer.MediaStoreObserver;

import java.lang.ref.WeakReference;

/**
 * Shows the latest image or video from the MediaStore as a clickable button.
 */
public class GalleryButton extends RelativeLayout implements View.OnClickListener {

    /** Name of this class for logging. */
    private static final String LOG_TAG = GalleryButton.class.getSimpleName();

    /** Intent action. */
    private static final String ANDROID_REVIEW_INTENT_ACTION = 
            "com.android.camera.action.REVIEW";

    /** The selection query for loading only camera images. */
    private static final String SELECTION_IMAGE_MIME_TYPE = 
            "='image/jpeg'";

    /** The media store observer. */
    private MediaStoreObserver mMediaStoreObserver;

    /**
     * Thumbnail refresh still running, if any; retrieveThumbnail cancels it before starting
     * another, so only the newest query's result reaches the views.
     */
    private UpdateThumbnail mUpdateThumbnail;

    /**
     * Gallery launch still running, if any; a new click cancels it so only the latest tap's intent
     * is started.
     */
    private OpenGallery mOpenGallery;

    private ImageView mImageButton;

    private ImageButton mImagePlayButton;

    /**
     * Thumbnail shown in mImageButton; each finished refresh replaces it, and it is recycled on
     * attach and detach.
     */
    private Bitmap mBitmap = null;
    /**
     * Content URI of the item whose path is in the image view's tag; both are set in the same
     * onPostExecute, so a click, which needs the tag, never sees a tag without its URI.
     */
    private Uri mUri = null;

    /**
     * Constructor.
     * 
     * @param context The context to use.
     */
    public GalleryButton(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * 
     * @param context The context to use.
     * @param attrs The xml layout attributes.
     */
    public GalleryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * 
     * @param context The context to use.
     * @param attrs The xml layout attributes.
     * @param defStyle The default style to apply.
     */
    public GalleryButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // The tag stays null until the first refresh finishes, and then a click does nothing;
        // instanceof also rejects null, so the null test is only a shortcut.
        Object tag = mImageButton.getTag();
        if (tag != null && tag instanceof String) {
            String imageFilePath = (String)tag;
            if (mOpenGallery != null) {
                mOpenGallery.cancel(true);
            }
            mOpenGallery = new OpenGallery();
            mOpenGallery.execute(imageFilePath);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The children come from the layout, so they are looked up here rather than in the
        // constructors; both are made non-clickable.
        mImageButton = (ImageView) findViewById(R.id.activity_thumbnail_button);
        mImagePlayButton = (ImageButton) findViewById(R.id.activity_thumbnail_video_button);
        mImagePlayButton.setClickable(false);
        mImageButton.setClickable(false);
        // Stays hidden until a refresh finds a thumbnail.
        setVisibility(GONE);
        startMediaObserver();
        super.onAttachedToWindow();
        // Recycles any bitmap still held; the isRecycled check avoids recycling one that detach
        // already freed.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        retrieveThumbnail();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMediaObserver();
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        if (mImageButton != null) {
            ViewUtils.recycleImageView(
                    new WeakReference<>(mImageButton));
        }
        super.onDetachedFromWindow();
    }

    /**
     * Starts to observe the media store data
     */
    private void startMediaObserver() {
        // Unregistering first keeps a repeated attach from leaving an earlier observer registered
        // alongside the new one.
        stopMediaObserver();
        mMediaStoreObserver = new MediaStoreObserver() {

            @Override
            public void onChange(boolean selfChange) {
                retrieveThumbnail();
            }

        };
        mMediaStoreObserver.register();
    }

    /**
     * Stop observing the media store data
     */
    private void stopMediaObserver() {
        if (mMediaStoreObserver != null) {
            mMediaStoreObserver.unregister();
        }
    }

    /**
     * Retrieves the thumbnail of the latest image or video.
     */
    private void retrieveThumbnail() {
        if (mUpdateThumbnail != null) {
            // cancel(true) interrupts the running query; a task cancelled before it finishes runs
            // onCancelled instead of onPostExecute, so the button hides until the new task
            // completes.
            mUpdateThumbnail.cancel(true);
        }
        mUpdateThumbnail = new UpdateThumbnail();
        mUpdateThumbnail.execute();
    }

    private class UpdateThumbnail extends AsyncTask<Void, Void, Void> {

        /**
         * Newest item's values; they stay 0 or null when a query returns no rows.
         */
        private long mImageDateTaken;

        private String mImageFileLocation;

        private long mImageId;

        private long mVideoDateTaken;

        private String mVideoFileLocation;

        private long mVideoId;

        @Override
        protected Void doInBackground(Void... params) {
            // Both queries run off the UI thread; each keeps only the first row of a DATE_TAKEN
            // descending sort.
            getLatestImage();
            getLatestVideo();
            return null;
        }

        @Override
        protected void onCancelled() {
            setVisibility(GONE);
        }

        @Override
        protected void onPostExecute(Void result) {

            // Ties and empty results favour the image: with no video mVideoDateTaken is 0, so an
            // image dated 1000 wins; with neither item, this branch runs with id 0 and a null
            // path.
            if (mImageDateTaken >= mVideoDateTaken) {
                mImageButton.setTag(mImageFileLocation);
                // The thumbnail lookup runs here on the UI thread, after the background queries
                // have finished.
                mBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                        getContext().getContentResolver(),
                        mImageId,
                        MediaStore.Images.Thumbnails.MINI_KIND,
                        null
                        );
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                mUri = baseUri.buildUpon().appendPath(String.valueOf(mImageId)).build();
            } else {
                mImageButton.setTag(mVideoFileLocation);
                mBitmap = MediaStore.Video.Thumbnails.getThumbnail(
                        getContext().getContentResolver(),
                        mVideoId,
                        MediaStore.Video.Thumbnails.MINI_KIND,
                        null);
                Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                mUri = baseUri.buildUpon().appendPath(String.valueOf(mVideoId)).build();
            }
            if (mBitmap != null) {
                // The play overlay shows only when the video branch was taken, using the same
                // comparison as above.
                mImagePlayButton.setVisibility(
                        (mImageDateTaken < mVideoDateTaken) ? VISIBLE : GONE);
                mImageButton.setImageDrawable(new RecyclingBitmapDrawable(
                        GalleryButton.this.getResources(),
                        GalleryButton.this.mBitmap));
                setVisibility(VISIBLE);
            } else {
                // With no thumbnail the whole button is hidden.
                setVisibility(GONE);
            }
        }

        private void getLatestImage() {
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] imageProjection = {"_id",
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN};
            // Appending the constant to the column name gives mime_type='image/jpeg', so only JPEG
            // images are candidates; the video query has no such filter.
            String whereClause = 
                    MediaStore.Images.Media.MIME_TYPE + SELECTION_IMAGE_MIME_TYPE;
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            Cursor imageCursor = null;
            try {
                imageCursor = GalleryButton.this.getContext().getContentResolver().
                        query(baseUri, imageProjection, whereClause, null, sortOrder);
                // moveToFirst is false for an empty result, leaving the fields at their defaults;
                // the finally block closes the cursor even if a read throws.
                if (imageCursor != null && imageCursor.moveToFirst()) {
                    mImageId = imageCursor.getLong(imageCursor.getColumnIndex("_id"));
                    mImageFileLocation = imageCursor.getString(imageCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    mImageDateTaken = imageCursor.getLong(imageCursor
                            .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                }
            } finally {
                if (imageCursor != null) {
                    imageCursor.close();
                }
            }
        }

        private void getLatestVideo() {
            Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] videoProjection = {"_id", MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_TAKEN};
            String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";
            Cursor videoCursor = null;
            try {
                videoCursor = GalleryButton.this.getContext().getContentResolver().
                        query(baseUri, videoProjection, null, null, sortOrder);
                // Same first-row rule as getLatestImage, over all videos.
                if (videoCursor != null && videoCursor.moveToFirst()) {
                    mVideoId = videoCursor.getLong(videoCursor.getColumnIndex("_id"));
                    mVideoFileLocation = videoCursor.getString(videoCursor
                            .getColumnIndex(MediaStore.Video.Media.DATA));
                    mVideoDateTaken = videoCursor.getLong(videoCursor
                            .getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                }
            } finally {
                if (videoCursor != null) {
                    videoCursor.close();
                }
            }
        }

    }

    private class OpenGallery extends AsyncTask<String, Void, Intent> {
        @Override
        protected Intent doInBackground(String... params) {

            // Only the first argument is used; an unrecognised extension gives a null MIME type,
            // and the intent then has mUri with no type.
            String imageFilePath = params[0];
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String extension = MimeTypeMap.getFileExtensionFromUrl(imageFilePath);
            String intentMimeType = mime.getMimeTypeFromExtension(extension);
            Intent intent = new Intent(ANDROID_REVIEW_INTENT_ACTION);
            // The data is mUri from the last refresh, not the path; the path only picks the type,
            // e.g. photo.jpg gives image/jpeg.
            intent.setDataAndType(mUri, intentMimeType);

            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // If no activity handles the review action, the same intent is retried as ACTION_VIEW;
            // a second failure is only logged.
            if (!launchActivity(intent)) {
                intent.setAction(Intent.ACTION_VIEW);
                launchActivity(intent);
            }
        }

        private boolean launchActivity(Intent intent) {
            // Returns false only when startActivity throws ActivityNotFoundException; other
            // exceptions propagate.
            boolean isDone = true;
            try {
                GalleryButton.this.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.w(LOG_TAG, "Could not open gallery for " 
                        + intent.getDataString(), e);
                isDone = false;
            }
            return isDone;
        }
    }
}
