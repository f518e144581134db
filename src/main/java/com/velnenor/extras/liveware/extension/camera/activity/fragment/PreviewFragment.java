/*
 * Shows a photo that was just taken, scaled to a given rectangle, with buttons to delete, share or
 * edit it. The factory stores the camera manager, the rectangle and the params. onActivityCreated
 * reads params[0] as the file path and params[1] as the capture rotation, sizes the holder to the
 * rectangle, and decodes the bitmap on a background task before posting it to the holder. Share
 * and edit look up a content Uri off the main thread and then show that button's dialog, and one
 * atomic flag stops lookups from overlapping. onStop recycles the holder's image.
 */
package com.velnenor.extras.liveware.extension.camera.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elnovel.common.State;
import com.elnovel.common.util.BitmapUtils;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.MediaUtils;
import com.elnovel.common.util.RecyclingBitmapDrawable;
import com.elnovel.common.util.ViewUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.activity.ActivityOrientationEventListener;
import com.velnenor.extras.liveware.extension.camera.activity.dialog.DeleteDialog;
import com.velnenor.extras.liveware.extension.camera.activity.view.IntentImageView;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.util.ManufacturerUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * PreviewFragment handles the UI task for the Preview activity.
 * This activity shows the following:
 * A preview holder which makes it possible to preview a photo after it has been taken.
 * Control buttons to share, edit or delete the photo.
 */
public class PreviewFragment extends BaseFragment {

    private final static String LOG_TAG = PreviewFragment.class.getSimpleName();

    private ImageView mPreviewHolder;
    private ImageView mDeleteButton;
    private IntentImageView mShareButton;
    private IntentImageView mEditButton;

    private String mFilePath;
    
    private Rect mRect;

    /** Prevents starting a new task while one is already running. */
    private final AtomicBoolean mAsyncTaskRunning = new AtomicBoolean(false);

    /**
     * Returns null when no camera manager is given, so callers must check the result. params must
     * hold the file path at index 0 and an Integer rotation at index 1, because onActivityCreated
     * casts both.
     */
    public static BaseFragment getNewInstance(CameraManager cameraManager, Rect rect, Object... params) {
    	PreviewFragment fragment = null;
		if (cameraManager != null) {
		    fragment = new PreviewFragment();
		    fragment.setCameraManager(cameraManager);
		    fragment.setRect(rect);
		    fragment.setState(State.PREVIEW);
		    fragment.setParams(params);
		}
		return fragment;
    }
    
    /**
     * Must be set before onActivityCreated, which reads the rectangle's width and height without a
     * null check.
     */
    protected void setRect(Rect rect){
        mRect=rect;
    }
    
    public PreviewFragment() {
        super(R.layout.activity_preview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(LOG_TAG, "onActivityCreated()");

        getView().setBackgroundColor(Color.BLACK);

        // A non-String value throws ClassCastException. A null path is accepted and leaves the
        // holder empty.
        mFilePath = (String) getParams()[0];

        // The value is unboxed, so a null or non-Integer second param throws.
        final int captureRotation = (Integer) getParams()[1];

        mPreviewHolder = (ImageView) getView().findViewById(R.id.activity_preview_holder);
        // Setting the layout params directly makes the holder the size of the rectangle, and the
        // bitmap below is sampled to the same dimensions.
        mPreviewHolder.getLayoutParams().width=mRect.width();
        mPreviewHolder.getLayoutParams().height=mRect.height();
                
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                if (mFilePath != null) {
                    // Front-camera photos pass an extra argument of 2 to the sampling helper,
                    // while back-camera photos use the helper's default.
                    if (mCameraManager.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        bitmap = BitmapUtils.decodeSampledBitmapFromResource(
                                mFilePath, mRect.width(), mRect.height(), 2);
                    }else{
                        bitmap = BitmapUtils.decodeSampledBitmapFromResource(
                                mFilePath, mRect.width(), mRect.height());
                    }
                    // fixPhonePreview runs only on a successful decode. It receives the capture
                    // rotation, the camera facing and the path, and its result replaces the
                    // bitmap.
                    if (bitmap != null) {
                        bitmap = ManufacturerUtils.fixPhonePreview(
                                bitmap, captureRotation, mCameraManager.getCameraFacing(), mFilePath);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A failed decode leaves the holder unchanged. The recycling drawable pairs with
                // recycleImageView in onStop.
                if (bitmap != null) {
                    mPreviewHolder.setImageDrawable(
                            new RecyclingBitmapDrawable(CameraApp.getAppContext().getResources(), bitmap));
                }
            }
        }.execute();

        mDeleteButton = (ImageView) getView().findViewById(R.id.activity_preview_delete);
        mDeleteButton.setOnClickListener(this);
        mShareButton = (IntentImageView) getView().findViewById(R.id.activity_preview_share);
        mShareButton.setOnClickListener(this);
        mEditButton = (IntentImageView) getView().findViewById(R.id.activity_preview_edit);
        mEditButton.setOnClickListener(this);

        // Applies the current rotation right away so the buttons start upright. A null orientation
        // skips this until the next onOrientationChange.
        ActivityOrientationEventListener.LayoutOrientation currentOrientation = getBaseActivity().getCurrentOrientation();
        if (currentOrientation != null) {
            onOrientationChange(currentOrientation.getValue());
        }
        
        // Publishes the path app-wide, even when the path is null.
        CameraApp.setPreviewPath(mFilePath);
    }

    @Override
    public void onFilterClick(View view) {
        switch (view.getId()) {
            case R.id.activity_preview_share:
            case R.id.activity_preview_edit:
                // onPreExecute runs synchronously inside execute(), so the flag is already true
                // when this handler returns. Later taps are dropped until onPostExecute clears the
                // flag.
                if (mFilePath != null && !mAsyncTaskRunning.get()) {
                    // Share and edit use the same Uri lookup and differ only in which button
                    // builds the dialog.
                    final IntentImageView intentButton = view.getId() == R.id.activity_preview_share
                            ? mShareButton : mEditButton;
                    new AsyncTask<Void, Void, Uri>() {
                        @Override
                        protected void onPreExecute() {
                            mAsyncTaskRunning.set(true);
                        }

                        @Override
                        protected Uri doInBackground(Void... params) {
                            return MediaUtils.getImageContentUri(CameraApp.getAppContext(), mFilePath);
                        }

                        @Override
                        protected void onPostExecute(Uri result) {
                            // If the fragment has lost its activity, no dialog is shown. The flag
                            // is still cleared, so later taps work. A null Uri is passed on
                            // unchanged.
                            if (getActivity() != null && intentButton != null) {
                                showDialog(intentButton.getDialog(getActivity(),
                                        getBaseActivity().getCurrentOrientation(), result));
                            }
                            mAsyncTaskRunning.set(false);
                        }
                    }.execute();
                }
                break;
            case R.id.activity_preview_delete:
                // With no file to delete, the button just navigates back.
                if (mFilePath != null) {
                    showDialog(new DeleteDialog(getActivity(), mFilePath, getBaseActivity().getCurrentOrientation()));
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only key-down events count. The camera key closes the preview through the activity's
        // back handling, and every other key returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_CAMERA:
                	getActivity().onBackPressed();
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    @Override
    public void onOrientationChange(int degrees) {
        super.onOrientationChange(degrees);
        // Only the three buttons rotate; the image holder keeps its orientation.
        ViewUtils.setViewsRotation(degrees, mDeleteButton, mEditButton, mShareButton);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(this);
    }

    @Override
    public void onStop() {
        // The holder is null if onActivityCreated never ran. The image is recycled before
        // super.onStop.
        if (mPreviewHolder != null) {
            ViewUtils.recycleImageView(new WeakReference<ImageView>(mPreviewHolder));
        }
        super.onStop();
    }
    
    /**
     * Null until onActivityCreated has read the params.
     */
    public String getPath(){
        return mFilePath;
    }
}
