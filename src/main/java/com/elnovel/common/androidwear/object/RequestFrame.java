/*
 * Requests a frame by describing it: target width and height, an id, a sample size and a JPEG
 * compression value, each an int under its own key. read and write mirror each other field for
 * field.
 */
package com.elnovel.common.androidwear.object;

import com.google.android.gms.wearable.DataMap;
import com.elnovel.common.androidwear.WearableObject;

public class RequestFrame extends WearableObject {
	private static final String KEY_WIDTH = "KEY_WIDTH";
	private static final String KEY_HEIGHT = "KEY_HEIGHT";
	private static final String KEY_ID = "KEY_ID";
	private static final String KEY_SAMPLE_SIZE = "KEY_SAMPLE_SIZE";
	private static final String KEY_COMPRESSION = "KEY_COMPRESSION";

	private int mWidth;
	private int mHeight;
	private int mId;
	private int mInSampleSize;
	private int mJpgCompression;

	public RequestFrame() {
	}

	@Override
	public void read(DataMap map) {
		// Every field is overwritten, so a map lacking any of these keys resets that field to 0
		// instead of keeping its earlier value.
		mWidth = map.getInt(KEY_WIDTH);
		mHeight = map.getInt(KEY_HEIGHT);
		mId = map.getInt(KEY_ID);
		mInSampleSize = map.getInt(KEY_SAMPLE_SIZE);
		mJpgCompression = map.getInt(KEY_COMPRESSION);
	}

	@Override
	public void write(DataMap map) {
		map.putInt(KEY_WIDTH, mWidth);
		map.putInt(KEY_HEIGHT, mHeight);
		map.putInt(KEY_ID, mId);
		map.putInt(KEY_SAMPLE_SIZE, mInSampleSize);
		map.putInt(KEY_COMPRESSION, mJpgCompression);
	}

	public final int getWidth() {
		return mWidth;
	}

	public final void setWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public final int getHeight() {
		return mHeight;
	}

	public final void setHeight(int mHeight) {
		this.mHeight = mHeight;
	}

	public final int getId() {
		return mId;
	}

	public final void setId(int mId) {
		this.mId = mId;
	}

	public final int getInSampleSize() {
		return mInSampleSize;
	}

	public final void setInSampleSize(int mInSampleSize) {
		this.mInSampleSize = mInSampleSize;
	}

	public final int getJpgCompression() {
		return mJpgCompression;
	}

	public final void setJpgCompression(int mJpgCompression) {
		this.mJpgCompression = mJpgCompression;
	}

}
