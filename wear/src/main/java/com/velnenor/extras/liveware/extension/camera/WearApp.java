/*
 * Holds process-wide state for the wear app behind static accessors that all read one stored
 * instance: the event translator, the Google API client and the round-screen flag. onCreate stores
 * the first instance and creates its translator, so every static method throws if called before
 * Application.onCreate has run. The client is supplied from outside through setClient and may stay
 * null; notifyInteraction checks for that before it sends a user-interaction message. The Layout
 * enum maps each screen to a layout resource, using the shape flag that CameraGridActivity sets
 * from window insets.
 */
package com.velnenor.extras.liveware.extension.camera;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.elnovel.common.androidwear.Path;
import com.elnovel.common.androidwear.object.NotifyUserInteraction;
import com.elnovel.common.util.LogUtils;
import com.elnovel.common.util.Translator;
import com.velnenor.extras.liveware.extension.camera.listener.OnEventListener;
import com.velnenor.extras.liveware.extension.camera.service.TranslatorImpl;

public class WearApp extends Application {
    /**
     * Set once in onCreate and never cleared, so it lives for the whole process.
     */
    private static WearApp sApplication;
    private Translator<OnEventListener> mTranslator;
    private GoogleApiClient mClient;

    /**
     * Defaults to false, so rectangular layouts are chosen until setRound is called, for example
     * before any insets have been applied.
     */
    private boolean mIsRound;

    @Override
    public void onCreate() {
        super.onCreate();
        setApplication(this);

        LogUtils.setApplicationTag("ElnoVelWear");
    }

    /**
     * Only the first non-null instance is kept, so the translator is created exactly once and
     * later calls change nothing.
     */
    private void setApplication(WearApp application) {
        if (application != null) {
            if (sApplication == null) {
                sApplication = application;
                sApplication.mTranslator = new TranslatorImpl();
            }
        }
    }

    public static Context getContext() {
        return sApplication.getApplicationContext();
    }

    public static Translator<OnEventListener> getTranslator() {
        return sApplication.mTranslator;
    }

    /**
     * Null until setClient is called, and after it is called with null; callers here check for
     * that before sending.
     */
    public static GoogleApiClient getClient() {
        return sApplication.mClient;
    }

    public static void setClient(GoogleApiClient client) {
        sApplication.mClient = client;
    }

    public static String getResString(int resId) {
        return getContext().getResources().getString(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getResColor(int resId) {
        // The single-argument getColor ignores the theme; the annotation only hides the
        // deprecation warning.
        return getContext().getResources().getColor(resId);
    }

    public static void notifyInteraction() {
        if (getClient() != null) {
            NotifyUserInteraction interaction = new NotifyUserInteraction();
            interaction.asMessage(WearApp.getClient(), Path.NOTIFY_USER_INTERACTION);
        }
    }

    public static boolean isRound() {
        return sApplication.mIsRound;
    }

    public static void setRound(boolean isRound) {
        sApplication.mIsRound = isRound;
    }

    /**
     * Each constant returns the resource for its screen; IDLE, DELETE, SPLASH and MESSAGE pass the
     * same layout for both shapes, so the flag has no effect on them.
     */
    public enum Layout {
        IDLE {
            @Override
            public int get() {
                return Layout.get(R.layout.activity_main, R.layout.activity_main);
            }
        },
        RECORD {
            @Override
            public int get() {
                return Layout.get(R.layout.activity_record_round, R.layout.activity_record);
            }
        },
        PREVIEW {
            @Override
            public int get() {
                return Layout.get(R.layout.activity_preview_round, R.layout.activity_preview);
            }
        },
        DELETE {
            @Override
            public int get() {
                return Layout.get(R.layout.activity_preview, R.layout.activity_preview);
            }
        },
        SETTINGS {
            @Override
            public int get() {
                return Layout.get(R.layout.activity_list_round, R.layout.activity_list);
            }
        },
        SPLASH {
            @Override
            public int get() {
                return Layout.get(R.layout.activity_splash, R.layout.activity_splash);
            }
        },
        MESSAGE{
            @Override
            public int get() {
                return Layout.get(R.layout.activity_message, R.layout.activity_message);
            }
        };

        // Picks the layout matching the watch's screen shape
        private static int get(int round, int rect) {
            if (isRound()) {
                return round;
            } else {
                return rect;
            }
        }

        public abstract int get();
    }
}
