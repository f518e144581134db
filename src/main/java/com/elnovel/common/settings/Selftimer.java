package com.elnovel.common.settings;

/**
 * A self-timer value: its type ("SELFTIME_OFF", "SELFTIME_2_SECONDS" or "SELFTIME_5_SECONDS")
 * and the sound played while it counts down.
 */
public class Selftimer extends Settings {

    /** The type of the self-timer */
    private String mType;

    /** The raw resource of the countdown sound, 0 if none */
    private int mSound;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public int getSound() {
        return mSound;
    }

    public void setSound(int sound) {
        mSound = sound;
    }

    /**
     * @return The length of the countdown in milliseconds, 0 for off or an unknown type.
     */
    public long toMillis() {
        if ("SELFTIME_2_SECONDS".equals(mType)) {
            return 2000;
        } else if ("SELFTIME_5_SECONDS".equals(mType)) {
            return 5000;
        }
        return 0;
    }

    /**
     * @return The type, the form in which a self-timer is sent to the watch and read back.
     */
    @Override
    public String toString() {
        return mType;
    }
}
