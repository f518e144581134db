package com.velnenor.extras.liveware.extension.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The phone's camera device as a run plays it, on Robolectric's camera: taking a picture hands
 * the JPEG callback a real JPEG (Robolectric's hands it an empty array), and a run can make the
 * camera busy, so that it can't be opened, or broken, so that taking a picture fails.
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
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, data);
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(data.toByteArray(), mCamera);
        }
    }
}
