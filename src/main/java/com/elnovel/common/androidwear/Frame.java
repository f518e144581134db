/*
 * Shared tuning constants for streaming camera frames. They cover JPEG compression from 40 to 100
 * in steps of 5, bitmap sample sizes 4 or 8, a 400 to 500 ms target round trip, and a 320 by 320
 * fallback screen.
 */
package com.elnovel.common.androidwear;

public interface Frame {
    public static final int MIN_JPEG_COMPRESSION = 40;
    public static final int DEFAULT_JPEG_COMPRESSION = 80;
    public static final int MAX_JPEG_COMPRESSION = 100;
    public static final int JPEG_COMPRESSION_STEP = 5;

    public static final Integer[] SUPPORTED_SAMPLE_SIZES = {4, 8};
    public static final int DEFAULT_SAMPLE_SIZE = SUPPORTED_SAMPLE_SIZES[0];

    public static final int MIN_DELAY = 400;
    public static final int MAX_DELAY = 500;

    public static final int DEFAULT_SCREEN_WIDTH = 320;
    public static final int DEFAULT_SCREEN_HEIGHT = 320;
}
