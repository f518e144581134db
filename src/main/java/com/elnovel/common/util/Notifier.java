/*
 * Notification happens in the constructor: creating an instance calls onNotify once for each
 * non-null listener, either at once on the caller's thread or later on the thread of the given
 * Handler or Looper. Iteration runs over a copy, so a listener may add or remove entries in the
 * original list during its own callback.
 */
package com.elnovel.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

public abstract class Notifier<T> {

    public Notifier(List<T> listeners) {
        notifyListeners(listeners);
    }

    public Notifier(final List<T> listeners, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(listeners);
            }
        });
    }

    public Notifier(final List<T> listeners, Looper looper) {
        this(listeners, new Handler(looper));
    }

    private final void notifyListeners(final List<T> listeners) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        List<T> copy = new LinkedList<T>(listeners);
        for (T listener : copy) {
            if (listener == null) {
                continue;
            }

            onNotify(listener);
        }
    }

    protected abstract void onNotify(T listener);
}
