/*
 * Lists the camera app states, each with a flag read through needSurface() that tells whether the
 * state needs a drawing surface. The two getEnum lookups return the constant that matches a name
 * or a hash code. They return null when nothing matches or the name is null.
 */
package com.elnovel.common;

public enum State {
    IDLE(true),
    RECORDING(true),
    PREVIEW(false),
    UNKNOWN(false),
    PAUSE(true),
    LOCKED(true),
    PENDING_PERMISSION(false);

    private boolean mIsSurfaceNecessary;

    State(boolean isSurfaceNecessary) {
        mIsSurfaceNecessary = isSurfaceNecessary;
    }

    public boolean needSurface() {
        return mIsSurfaceNecessary;
    }

    public static State getEnum(String name) {
        State state = null;

        if (name != null) {
            for (State stateItem : State.values()) {
                if (name.equals(stateItem.toString())) {
                    state = stateItem;
                    break;
                }
            }
        }

        return state;
    }

    /**
     * Enum hashCode is the identity hash from Object, so a given int matches a constant only
     * within the same running process.
     */
    public static State getEnum(int hashCode) {
        State state = null;

        for (State stateItem : State.values()) {
            if (hashCode == stateItem.hashCode()) {
                state = stateItem;
                break;
            }
        }

        return state;
    }
}
