/*
 * Checks that CameraView.getViewRect fits a camera size into a 640 by 480 dp landscape mdpi
 * display, that is 640 by 480 px, keeping the camera's aspect ratio and writing the height into
 * the view's layout params.
 */
package com.velnenor.extras.liveware.extension.camera.activity.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.elnovel.common.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h480dp-land-mdpi")
public class CameraViewTest {

    @Test
    public void previewKeepsItsAspectInsideTheDisplay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CameraView view = new CameraView(activity);
        // getViewRect writes into the layout params, as the height assertion below shows, so the
        // view needs some before it is called.
        view.setLayoutParams(new FrameLayout.LayoutParams(0, 0));

        // A 1920 by 1080 size is wider than the display, so its width fills all 640 px and its
        // height becomes 640 * 1080 / 1920 = 360.
        Rect wide = view.getViewRect(new Size(1920, 1080), activity.getWindowManager());
        assertEquals(640, wide.width());
        assertEquals(360, wide.height());
        assertEquals(360, view.getLayoutParams().height);

        // A square 480 size is limited by the display's 480 px height, so the result is 480 by
        // 480.
        Rect narrow = view.getViewRect(new Size(480, 480), activity.getWindowManager());
        assertEquals(480, narrow.width());
        assertEquals(480, narrow.height());
    }
}
