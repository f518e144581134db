package com.velnenor.extras.liveware.extension.camera.activity;

import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.listener.OnErrorListener;

/**
 * The ErrorManager is used for sending notifications about errors to the
 * registered OnErrorListener. Each error has an error code associated with it,
 * which carries the type of message to show, the handling of the error and the
 * message resource.
 */
public class ErrorManager {

    /**
     * Created on first use, without locking.
     */
    private static ErrorManager sInstance; 
    /**
     * Holds a single listener. Setting a new one replaces the previous one.
     */
    private OnErrorListener mErrorListener;

    
    /** Default error handling. */
    public static final int INVALID = -1;
    
    /** Dialog type dialog. */
    public static final int TYPE_DIALOG = 0;
    /** Toast message type dialog. */
    public static final int TYPE_TOAST = 1;
    
    /** Handling code for the error. */
    /* close application fully */
    public static final int CLOSE_APPLICATION = 3;
    /* reset state */
    public static final int RESET_STATE = 4;

    
    /**
     * Each code bundles the display type (dialog or toast), the handling (close or reset) and the
     * message string resource.
     */
    public enum ErrorCode{
        GENERIC_ERROR(TYPE_DIALOG, CLOSE_APPLICATION, R.string.CPSC_DIALOG_UNEXPECTED_ERROR),
        CAMERA_UNAVAILABLE(TYPE_DIALOG,CLOSE_APPLICATION, R.string.CPSC_DIALOG_MSG_CAMERA_UNAVAILABLE),
        TAKE_PICTURE_GENERIC_ERROR(TYPE_TOAST, RESET_STATE, R.string.CPSC_TOAST_TAKE_PICTURE_GENERIC_ERROR),
        TAKE_MOVIE_GENERIC_ERROR(TYPE_TOAST, RESET_STATE, R.string.CPSC_TOAST_TAKE_MOVIE_GENERIC_ERROR),
        MEMORY_ERROR(TYPE_DIALOG, RESET_STATE, R.string.CPSC_DIALOG_MSG_MEMORY_FULL);
        
        /**
         * The INVALID default is always overwritten by the constructor, so every code carries the
         * handling it was declared with.
         */
        private int mType, mMessage, mHandling = INVALID;
        ErrorCode(int type, int handling, int message){
            mType = type;
            mMessage = message;
            mHandling = handling;
        }
        public int getType(){
            return mType;
        }
        public int getMessage(){
            return mMessage;
        }
        public int getHandling(){
            return mHandling;
        }
    }
    
    

    /**
     * Get an instance of the ErrorManager.
     *
     * @return An instance of the ErrorManager.
     */
    protected static ErrorManager getInstance() {       
        if (sInstance == null) {
            sInstance = new ErrorManager();
        }        
        return sInstance;   
    }

    /**
     * Sets the OnErrorListener for this ErrorManager.
     *
     * @param errorListener
     *            The OnErrorListener to add.
     */
    protected void setErrorListener(final OnErrorListener errorListener) {
            mErrorListener = errorListener;
    }

    /**
     * Sends a notification about that an error has occurred.
     * @param errorCode
     *            The Error code specifying the error.
     */
    public static void sendError(final ErrorCode errorCode) {
        // Errors sent while no listener is set are dropped silently.
        ErrorManager.getInstance().notifyError(errorCode);
    }

    /**
     * Calls the onError function of the OnErrorListener if observer is set.
     * 
     * @param errorCode
     *            The Error code specifying the error.
     */
    private void notifyError(final ErrorCode errorCode) {
        // Delivered on the caller's thread; no thread switch is made here.
        if (mErrorListener != null) {
            mErrorListener.onError(errorCode);
        }
    }
}
