/*
 * Stand-in for the Android Wear support library's CircledImageView (not served by a registry): an
 * image button of the watch screens. It shows its image as an ImageView does; the layout gives it
 * its round background.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircledImageView extends ImageView {
    public CircledImageView(Context context) {
        this(context, null);
    }

    public CircledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
