/*
 * Cycles a touch button through a list of images, one per option, keeping its position in
 * currentIndex, which starts at 0. A touch inside its rectangle with action code 2 marks it
 * pressed and advances to the next image, wrapping at the end; a touch outside clears the pressed
 * flag. imagesIds runs parallel to the image list, so callers can select or look up an option by
 * id instead of by position.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import android.graphics.Rect;

import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.ArrayList;

public class CircularCameraButton {
    private ArrayList<Integer> sequencialImages;

    /**
     * Must have the same order as sequencialImages, because setById stores a position in this list
     * as the image index.
     */
    private ArrayList<Object> imagesIds;

    private Rect buttonPosition;

    private boolean pressed;

    private ArrayList<DisplayState> visibleStates;

    private int currentIndex;

    public CircularCameraButton(ArrayList<Integer> sequencialImages, int initPosX, int initPosY,
            int width, int height,
            ArrayList<DisplayState> visibleStates, ArrayList<Object> ids) {
        this.sequencialImages = sequencialImages;
        this.buttonPosition = new Rect(initPosX, initPosY, initPosX + width, initPosY + height);
        this.pressed = false;
        this.visibleStates = visibleStates;
        this.imagesIds = ids;
        this.currentIndex = 0;
    }

    public int getImage() {
        return sequencialImages.get(currentIndex);
    }

    public void checkTouchEvent(ControlTouchEvent event) {
        if (buttonPosition.contains(event.getX(), event.getY())) {
            onTouch(event);
        } else {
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
        // Unlike CameraButton, only action code 2 steps the button, and there is no enabled check.
        if (event.getAction() == 2) {
            this.pressed = true;
            onClick();
        }
    }

    public void onClick() {
        this.setNextIndex();
    }

    public int getPosX() {
        return buttonPosition.left;
    }

    public int getPosY() {
        return buttonPosition.top;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Wraps with modulo: with three images, index 2 becomes 3 and then 0.
     */
    public int setNextIndex() {
        this.currentIndex++;
        this.currentIndex %= sequencialImages.size();
        return currentIndex;
    }

    /**
     * Adding size minus one instead of subtracting one keeps the value non-negative before the
     * modulo: with three images, index 0 becomes 2.
     */
    public int setPreviousIndex() {
        this.currentIndex += sequencialImages.size() - 1;
        this.currentIndex %= sequencialImages.size();
        return currentIndex;
    }

    /**
     * indexOf compares with equals and gives -1 for an id not in the list.
     */
    public void setById(Object id) {
        currentIndex = imagesIds.indexOf(id);
    }

    /**
     * Returns the position of the id in imagesIds, not an id.
     */
    public int getObjectId(Object id) {
        return imagesIds.indexOf(id);
    }

}
