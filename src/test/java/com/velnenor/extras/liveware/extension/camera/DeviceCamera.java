package com.velnenor.extras.liveware.extension.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTextureView;

import java.io.ByteArrayOutputStream;

/**
 * The phone's camera device as a run plays it, on Robolectric's camera (which has no cameras,
 * small pictures only, no zoom and no camcorder profiles, and hands takePicture an empty array):
 * a back camera with a 12 MP sensor's picture sizes, 1080p video and 30 zoom steps, and a front
 * camera. Taking a picture hands the JPEG callback a real JPEG, all red; Robolectric's camera
 * remembers the autofocus asked for, which the run answers. A run can make the camera busy, so
 * that it can't be opened, or broken, so that taking a picture fails.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    /** True while another application holds the camera. */
    public static boolean sBusy;

    /** True while the camera fails to take pictures. */
    public static boolean sBroken;

    /** The camera opened last. */
    public static Camera sOpened;

    @RealObject
    private Camera mCamera;

    /** Gives the device its cameras anew, free and working: the back one id 0, the front one 1. */
    static void install() {
        sBusy = false;
        sBroken = false;
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("picture-size-values", "4128x3096,3840x2160,1280x960,640x480");
        parameters.set("preview-size-values", "1920x1080,1440x1080,640x480");
        parameters.set("video-size-values", "1920x1080,1280x720");
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        parameters.set("zoom", "0");
        camera.release();
        for (int quality : new int[] {CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_1080P}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30,
                    quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    12000000, 30, 1920, 1080, MediaRecorder.AudioEncoder.AAC, 96000, 48000, 2));
        }
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (sBusy) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        sOpened = ShadowCamera.open(cameraId);
        return sOpened;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (sBroken) {
            throw new RuntimeException("takePicture failed");
        }
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, data);
            jpeg.onPictureTaken(data.toByteArray(), mCamera);
        }
    }

    /** What the camera shows in the screen's preview (a TextureView): all blue. */
    @Implements(TextureView.class)
    public static class Preview extends ShadowTextureView {

        @Implementation
        protected Bitmap getBitmap(Bitmap bitmap) {
            bitmap.eraseColor(Color.BLUE);
            return bitmap;
        }
    }
}
