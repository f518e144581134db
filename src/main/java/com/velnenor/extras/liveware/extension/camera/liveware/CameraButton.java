/*
 * Models a rectangular touch button with normal, pressed and disabled image resource ids and the
 * DisplayState values in which it is shown. A caller feeds each ControlTouchEvent to
 * checkTouchEvent. A touch inside the rectangle goes to onTouch, which may mark the button pressed
 * and call onClick, while a touch outside clears the pressed flag. getImage then picks the image
 * to draw from the enabled and pressed state. Subclasses override onClick for the action and
 * isEnable to disable the button.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import android.graphics.Rect;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.ArrayList;

public class CameraButton {
    private int disabledButtonImage;

    private int buttonImage;

    private int pressedButtonImage;

    private Rect buttonPosition;

    private boolean pressed;

    private ArrayList<DisplayState> visibleStates;

    /**
     * Without a separate disabled image, the normal image is reused, so a disabled button looks
     * like an idle one.
     */
    public CameraButton(int buttonImage, int pressedButtonImage, int initPosX, int initPosY,
            int width, int height, ArrayList<DisplayState> visibleStates) {
        this.buttonImage = buttonImage;
        this.pressedButtonImage = pressedButtonImage;
        this.disabledButtonImage = buttonImage;
        // Rect takes right and bottom, so width and height are added to the origin. A button at
        // (10, 20) sized 40 by 30 spans 10 to 50 across and 20 to 60 down, and contains excludes
        // the right and bottom edges.
        this.buttonPosition = new Rect(initPosX, initPosY, initPosX + width, initPosY + height);
        this.pressed = false;
        this.visibleStates = visibleStates;
    }

    public CameraButton(int buttonImage, int pressedButtonImage, int disabledButtonImage,
            int initPosX, int initPosY, int width, int height,
            ArrayList<DisplayState> visibleStates) {
        this.buttonImage = buttonImage;
        this.pressedButtonImage = pressedButtonImage;
        this.disabledButtonImage = disabledButtonImage;
        this.buttonPosition = new Rect(initPosX, initPosY, initPosX + width, initPosY + height);
        this.pressed = false;
        this.visibleStates = visibleStates;
    }

    /**
     * The disabled state wins over pressed, so a disabled button never shows its pressed image.
     */
    public int getImage() {
        if (!isEnable()) {
            return disabledButtonImage;
        }
        return pressed ? pressedButtonImage : buttonImage;
    }

    public void checkTouchEvent(ControlTouchEvent event) {
        if (buttonPosition.contains(event.getX(), event.getY())) {
            onTouch(event);
        } else {
            // Touching outside releases the button, so getImage returns the normal image again.
            this.pressed = false;
        }
    }

    public boolean isVisible(DisplayState currentDisplayState) {
        return visibleStates.contains(currentDisplayState);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return this.pressed;
    }

    public void onTouch(ControlTouchEvent event) {
        // Only action codes 2 and 1 press an enabled button and fire onClick. Other codes, and
        // touches on a disabled button, change nothing.
        if (isEnable() && (event.getAction() == 2
                || event.getAction() == 1)) {
            this.pressed = true;
            onClick();
        }
    }

    public void onClick() {
    }

    public int getPosX() {
        return buttonPosition.left;
    }

    public int getPosY() {
        return buttonPosition.top;
    }

    /**
     * The base button is never disabled. Overriding this switches getImage to the disabled image
     * and makes onTouch ignore touches.
     */
    public boolean isEnable() {
        return true;
    }
}
