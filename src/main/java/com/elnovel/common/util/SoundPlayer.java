/*
 * Plays short sounds on the ring stream through one MediaPlayer that is reset and reused for every
 * play call. A file path is prepared and then started from the prepared callback, while a raw
 * resource is prepared and started directly. All methods are synchronized on the instance, and
 * after release the player is null, so every later call does nothing.
 */
package com.elnovel.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {

    private static final String LOG_TAG = SoundPlayer.class.getSimpleName();
    private MediaPlayer mMediaPlayer;

    public SoundPlayer() {
        mMediaPlayer = new MediaPlayer();
    }

    /**
     * Stop can throw when the player is not in a playable state, so that failure is only logged,
     * and reset and release still run.
     */
    public synchronized void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.w(LOG_TAG, "Could not stop media player", e);
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public synchronized void play(String path) {
        if (mMediaPlayer != null && path != null) {
            try {
                // Reset first returns the player to the idle state, so a new data source can be
                // set even while an earlier sound is still playing.
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                // Playback is started from the prepared callback, which uses the field rather than
                // the mp argument.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            mMediaPlayer.start();
                        } catch (IllegalStateException e) {
                            LogUtils.e(LOG_TAG, "fail to start Media Player ", e);
                        }
                    }
                });
                mMediaPlayer.prepare();
            } catch (IOException e) {
                LogUtils.e(LOG_TAG, "fail to prepare Media Player ", e);
                mMediaPlayer.reset();
            }
        }
    }

    public synchronized void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(listener);
        }
    }

    public synchronized void play(final Context context, final int resource) {
        if (mMediaPlayer != null) {
            try {
                // The resource is opened as a descriptor with an offset and a length, so the sound
                // is read from inside the package file. A missing resource is logged and nothing
                // plays.
                AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(resource);
                if (assetFd != null) {
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, "Fail to prepare Media Player ", e);
                        mMediaPlayer.reset();
                    }
                    // The descriptor is closed after setup whether or not setup failed.
                    try {
                        assetFd.close();
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, "Fail to close RawResourceFd ");
                    }
                }
            } catch (Resources.NotFoundException e) {
                LogUtils.w(LOG_TAG, "Resource not found");
            }
        }
    }

    /**
     * Unlike release, this leaves the player usable. Stop and reset each catch their own runtime
     * failures, so a reset is still tried after a failed stop.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (RuntimeException e) {
                LogUtils.w(LOG_TAG, "Could not stop media player", e);
            }
            try {
                mMediaPlayer.reset();
            } catch (RuntimeException e) {
                LogUtils.w(LOG_TAG, "Could not reset media player", e);
            }
        }
    }
}
