/*
 * Shows a live stream of JPEG frames in a bare ImageView and adapts how costly each frame is to
 * the round-trip time it measures. Each frame request goes out through OnFrameRequestListener with
 * an increasing id, and answers arrive through postResponse as a FrameResponse echoing that id.
 * Rendering, requesting and timeout checks all run as messages on HandlerView on the main looper.
 * Each answered request triggers the next one, and a CHECK_LAST loop requests again after 1500 ms
 * without a request. onResume starts the cycle when auto request is on.
 */
package com.elnovel.common.androidwear;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseLongArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WatchCameraFragment extends Fragment {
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

    /**
     * Both the CHECK_LAST period and the silence, in ms, after which check() sends a new request.
     */
    private static final long MAX_RESPONSE_WAITING_TIME = 1500;

    /**
     * Frame id to elapsedRealtime, stored only for requests the listener accepted, until their
     * answer or the next pause.
     */
    private SparseLongArray mFrameRequestMap;
    /**
     * Time of the last request attempt, stamped even when the listener declines or is missing;
     * check() measures silence from it.
     */
    private long mRequestTimeStamp;

    private Point mScreenSize;

    private Handler mHandlerView;
    private boolean mDebug;
    private boolean mAutoRequest;

    private OnFrameRequestListener mOnFrameRequestListener;

    /**
     * Next request id: reset to 0 on each resume and consumed by every request, accepted or not.
     */
    private int mFrameId;
    /**
     * The current sample size (4 or 8) and compression (40 to 100) are copied into each request
     * and adjusted by postResponse.
     */
    private int mInSampleSize;
    private int mJpgCompression;

    private ImageView mRoot;

	/**
	 * Sets defaults so setters and postResponse work before the view exists; initialize() later
	 * replaces the map and handler.
	 */
	public WatchCameraFragment() {
        mFrameRequestMap = new SparseLongArray();
        mInSampleSize = DEFAULT_SAMPLE_SIZE;
        mJpgCompression = DEFAULT_JPEG_COMPRESSION;
        mHandlerView = new HandlerView();
        mDebug = true;
        mAutoRequest = true;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new ImageView(inflater.getContext());

        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here because reading the screen size needs the attached activity.
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();

        mFrameId = 0;
        mRequestTimeStamp = 0;

        if (mAutoRequest) {
            // Start checking last time response received
            Message msgCheck = Message.obtain();
            // The first timeout check fires 1500 ms after resume, while request() below asks for a
            // frame at once.
            msgCheck.what = HandlerView.CHECK_LAST;
            mHandlerView.sendMessageDelayed(msgCheck, MAX_RESPONSE_WAITING_TIME);

            request();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Drops pending RENDER, REQUEST and CHECK_LAST messages, so nothing renders or requests
        // while paused, and forgets the requests sent, so their late answers ask for no more.
        mHandlerView.removeCallbacksAndMessages(null);
        mFrameRequestMap.clear();
    }

    public void startAnimation(Animation animation) {
        if (mRoot != null && animation != null) {
            mRoot.startAnimation(animation);
        }
    }

    /**
     * Until this runs, request() falls back to 320 by 320.
     */
    private void initialize() {
        mFrameRequestMap = new SparseLongArray();
        mScreenSize = getScreenSize(getActivity());
        mInSampleSize = DEFAULT_SAMPLE_SIZE;
        mJpgCompression = DEFAULT_JPEG_COMPRESSION;
        mHandlerView = new HandlerView();
    }

    public void request() {
        // Queues a REQUEST instead of building it here, so the listener is always called on the
        // main looper.
        Message.obtain(mHandlerView, HandlerView.REQUEST).sendToTarget();
    }

    public void setOnFrameRequestListener(OnFrameRequestListener listener) {
        mOnFrameRequestListener = listener;
    }

    public void setDebugEnabled(boolean enabled) {
        mDebug = enabled;
    }

    public void setAutoRequestEnabled(boolean enabled) {
        mAutoRequest = enabled;

        // Stops only the timeout loop: answered requests still chain the next one, and turning
        // auto request back on restarts the loop only at the next onResume.
        if (!mAutoRequest) {
            mHandlerView.removeMessages(HandlerView.CHECK_LAST);
        }
    }

    /**
     * Renders, adapts quality, then asks for the next frame when the response answers a request
     * sent since the last resume.
     */
    public void postResponse(FrameResponse response) {
        if (response != null) {
            Message.obtain(mHandlerView, HandlerView.RENDER, response).sendToTarget();

            // Set with previous or next known value of compression and sampling
            // An unknown frame id counts as no delay
            long time = mFrameRequestMap.get(response.getId(), SystemClock.elapsedRealtime());
            // Example: a request stored at 10,000 ms and answered at 10,700 ms gives a delay of
            // 700. That is above 500, so compression drops from 80 to 75. A delay from 400 to 500
            // inclusive changes nothing.
            long delay = SystemClock.elapsedRealtime() - time;
            log("delay (" + delay + ") for frame(" + response.getId() + ")");

            if (delay > MAX_DELAY) {
                mJpgCompression -= JPEG_COMPRESSION_STEP;
                // At the floor, compression stays 40 and sampling moves to the next larger size, 4
                // to 8; at 8 it stays 8.
                if (mJpgCompression < MIN_JPEG_COMPRESSION) {
                    mJpgCompression = MIN_JPEG_COMPRESSION;
                    mInSampleSize = nextPowerOfTwo(Arrays.asList(SUPPORTED_SAMPLE_SIZES), mInSampleSize);
                }
            } else if (delay < MIN_DELAY) {
                mJpgCompression += JPEG_COMPRESSION_STEP;
                // At the ceiling, compression stays 100 and sampling moves to the next smaller
                // size, 8 to 4; at 4 it stays 4.
                if (mJpgCompression > MAX_JPEG_COMPRESSION) {
                    mJpgCompression = MAX_JPEG_COMPRESSION;
                    mInSampleSize = previousPowerOfTwo(Arrays.asList(SUPPORTED_SAMPLE_SIZES), mInSampleSize);
                }
            }

            log("JpgCompresion(" + mJpgCompression + ") InSampleSize(" + mInSampleSize + ")");
        } else {
            log("Invalid FrameResponse (FrameResponse=null)");
        }
        // Deleting the id before chaining means a duplicate answer still renders but triggers no
        // further request.
        if (response != null && mFrameRequestMap.indexOfKey(response.getId()) >= 0) {
            mFrameRequestMap.delete(response.getId());
            Message.obtain(mHandlerView, HandlerView.REQUEST).sendToTarget();
        }
    }

    private static Point getScreenSize(Context context) {
        // Pixel size of the default display, used as the requested frame width and height.
        final WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = manager.getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);

        return point;
    }

    /**
     * Sorts ascending and returns the first entry above current, or current when none is larger.
     * The list wraps SUPPORTED_SAMPLE_SIZES, so sorting reorders that array itself.
     */
    private static int nextPowerOfTwo(List<Integer> list, int current) {
        int result = current;
        Collections.sort(list);

        for (int number : list) {
            if (number > current) {
                result = number;
                break;
            }
        }

        return result;
    }

    /**
     * Reverses the list in place and returns the first entry below current, or current when none
     * is smaller. With the two entries 4 and 8, current 8 yields 4 in either order.
     */
    private static int previousPowerOfTwo(List<Integer> list, int current) {
        int result = current;
        Collections.reverse(list);

        for (int number : list) {
            if (number < current) {
                result = number;
                break;
            }
        }

        return result;
    }

    public void log(String data) {
        if (mDebug) {
            Log.d(this.getClass().getSimpleName(), data);
        }
    }

    /**
     * The id must echo the FrameRequest id. An unknown id measures as about 0 ms and so raises
     * quality, and asks for no next frame.
     */
    public static class FrameResponse implements Serializable {
        private static final long serialVersionUID = 7506993231801517397L;

        private byte[] mData;
        private int mId;

        public final void setData(byte[] data) {
            mData = data;
        }

        public final void setId(int id) {
            mId = id;
        }

        public byte[] getData() {
            return mData;
        }

        public int getId() {
            return mId;
        }
    }

    /**
     * Carries the target size, the id to echo back and the current sample size and compression for
     * the listener to act on.
     */
    public static final class FrameRequest implements Serializable {
        private static final long serialVersionUID = -7261534505819451879L;

        private int mWidth;
        private int mHeight;
        private int mId;
        private int mInSampleSize;
        private int mJpgCompression;

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public int getInSampleSize() {
            return mInSampleSize;
        }

        public void setInSampleSize(int inSampleSize) {
            mInSampleSize = inSampleSize;
        }

        public int getJpgCompression() {
            return mJpgCompression;
        }

        public void setJpgCompression(int jpgCompression) {
            mJpgCompression = jpgCompression;
        }
    }

    /**
     * Bound to the main looper, so messages sent from any thread touch mRoot and the fields on the
     * UI thread.
     */
    private class HandlerView extends Handler {
        private static final int RENDER = 1;
        private static final int REQUEST = 2;
        private static final int CHECK_LAST = 3;

        public HandlerView() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RENDER:
                    render((FrameResponse) msg.obj);
                    break;
                case REQUEST:
                    request();
                    break;
                case CHECK_LAST:
                    check();
                    break;
                default:
                    break;
            }
        }

        private void render(FrameResponse response) {
            // Null data is logged; bytes that fail to decode are ignored, so the previous image
            // stays shown.
            if (response.getData() != null && mRoot != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.getData(), 0, response.getData().length);
                if (bitmap != null) {
                    mRoot.setImageBitmap(bitmap);
                }
            } else {
                log("Invalid FrameResponse (FrameResponse.getData()=null)");
            }
        }

        /**
         * Runs every 1500 ms while auto request is on and reschedules itself each time. It
         * requests only after more than 1500 ms have passed since the last request attempt.
         */
        private void check() {
            // Send request again if period of waiting response has finished
            if (SystemClock.elapsedRealtime() - mRequestTimeStamp > MAX_RESPONSE_WAITING_TIME) {
                Message.obtain(mHandlerView, REQUEST).sendToTarget();
                log("Frame wait timeout, requesting new frame");
            }

            // Start checking last time response received
            Message msgCheck = Message.obtain();
            msgCheck.what = CHECK_LAST;
            mHandlerView.sendMessageDelayed(msgCheck, MAX_RESPONSE_WAITING_TIME);
        }

        private void request() {
            final int width = mScreenSize != null ? mScreenSize.x : DEFAULT_SCREEN_WIDTH;
            final int height = mScreenSize != null ? mScreenSize.y : DEFAULT_SCREEN_HEIGHT;

            FrameRequest request = new FrameRequest();
            request.setWidth(width);
            request.setHeight(height);
            // Every call consumes an id, but only ids the listener accepts go into
            // mFrameRequestMap with their send time. Only those can later be timed or chain
            // another request.
            request.setId(mFrameId++);
            request.setJpgCompression(mJpgCompression);
            request.setInSampleSize(mInSampleSize);

            if (mFrameRequestMap != null && mOnFrameRequestListener != null) {
                if (mOnFrameRequestListener.onRequest(request)) {
                    mFrameRequestMap.put(request.getId(), SystemClock.elapsedRealtime());
                    log("New frame added into id Map(" + request.getId() + ")");
                }
            }

            // Stamped even on a declined request, so check() waits a full period before trying
            // again.
            mRequestTimeStamp = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Returning true marks the request as pending; false leaves no record, so no answer to it can
     * chain the next request.
     */
    public interface OnFrameRequestListener {
        boolean onRequest(FrameRequest request);
    }
}
