// Stand-in for the permission dialog library's pausable handler (the library is not served by
// any registry).
package com.velnenor.permissiondialog.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A main-thread handler that can be paused: while paused, the messages that
 * {@link #storeMessage(Message)} keeps are queued and handled after {@link #resume()}, the others
 * are dropped. It starts paused.
 */
public abstract class QueuableHandler extends Handler {

    private final List<Message> mQueue = new ArrayList<Message>();

    private boolean mPaused = true;

    public QueuableHandler() {
        super(Looper.getMainLooper());
    }

    /** Handles messages again, the queued ones first. */
    public final void resume() {
        mPaused = false;
        while (!mQueue.isEmpty()) {
            sendMessage(mQueue.remove(0));
        }
    }

    /** Queues or drops messages until {@link #resume()}. */
    public final void pause() {
        mPaused = true;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (!mPaused) {
            processMessage(msg);
        } else if (storeMessage(msg)) {
            mQueue.add(Message.obtain(msg));
        }
    }

    /**
     * @param message A message that came while paused.
     * @return Whether to handle it after resuming; otherwise it is dropped.
     */
    protected abstract boolean storeMessage(Message message);

    /**
     * Handles a message while not paused.
     *
     * @param message The message.
     */
    protected abstract void processMessage(Message message);
}
