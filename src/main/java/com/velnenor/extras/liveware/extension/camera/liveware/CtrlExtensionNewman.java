/*
 * Drives a 128x128 watch control screen for the phone camera through a state machine held in
 * mCurrentDisplayState, which decides what each redraw shows and how touches and swipes are read.
 * onStart runs initialize, which fetches the CameraManager singleton, adds listeners and a
 * broadcast receiver, builds the buttons and binds a SmartImagingStandManager. onResume then
 * starts a Timer that every 200 ms pulls the latest camera frame, draws an overlay chosen by
 * state, and sends the bitmap to the host. Touch, swipe, camera, stand and broadcast callbacks
 * mostly change shared fields (state, capture mode, camera index, stand flags, record timer), so
 * most changes appear on the next sampler tick. onPause stops sampling and unbinds the stand, and
 * onDestroy removes listeners, closes the camera and unregisters the receiver.
 */
package com.velnenor.extras.liveware.extension.camera.liveware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;
import com.velnenor.extras.liveware.extension.camera.R;
import com.velnenor.extras.liveware.extension.camera.ElnoVelApplication;
import com.velnenor.extras.liveware.extension.camera.activity.DummyActivity;
import com.velnenor.extras.liveware.extension.camera.activity.listener.ICameraListener;
import com.velnenor.extras.liveware.extension.camera.activity.listener.IPictureListener;
import com.velnenor.extras.liveware.extension.camera.manager.CameraManager;
import com.velnenor.extras.liveware.extension.camera.utils.Storage;
import com.velnenor.smartconnect.motion.SmartImagingStandEventListener;
import com.velnenor.smartconnect.motion.SmartImagingStandManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements the picture, camera and stand listener interfaces, so CameraManager and
 * SmartImagingStandManager deliver their events straight to this object, which folds them into the
 * shared display state.
 */
public class CtrlExtensionNewman extends ControlExtension 
	implements IPictureListener, ICameraListener, SmartImagingStandEventListener{
	/** Indexes for ContrlExtension buttons to be drawn when user click on Flash Option button.  */
	private static final int FLASH_OPT_INDEX = 0;

	/** Indexes for ContrlExtension buttons to be drawn when user click on Selftimer Option button.  */
	private static final int SELFTIMER_OPT_INDEX = 1;

	/** Indexes for ContrlExtension buttons to be drawn when user click on Zoom In button.  */
	private static final int ZOOM_IN_BUTTON_INDEX = 2;

	/** Indexes for ContrlExtension buttons to be drawn when user click on Zoom Out button.  */
	private static final int ZOOM_OUT_BUTTON_INDEX = 3;

	/** Indexes for ContrlExtension buttons to be drawn when user click on Zoom Screen button.  */
	private static final int ZOOM_SCREEN_BUTTON_INDEX = 4;

	/** Indexes for ContrlExtension buttons to be drawn when user is visualizing the last taken picture. */
	private static final int BACK_BUTTON_INDEX = 0;

	/** Indexes for ContrlExtension buttons to be drawn when user is visualizing the last taken picture. */
	private static final int DELETE_BUTTON_INDEX = 1;

	/**
	 * DISPLAY_WIDTH and DISPLAY_HEIGHT size every rendered bitmap, the measure pass of each
	 * inflated layout and the resolution passed to setWatchResolution, so all drawing coordinates
	 * in this class assume a 128x128 canvas.
	 */
	public static final int DISPLAY_HEIGHT = 128;
	public static final int DISPLAY_WIDTH = 128;
	/**
	 * Size given to the zoom in and zoom out buttons; the back and delete buttons reuse only the
	 * height.
	 */
	public static final int CAMERA_BUTTON_WIDTH = 50;
	public static final int CAMERA_BUTTON_HEIGHT = 50;
	/**
	 * Size given to both circular option buttons, flash and self-timer.
	 */
	public static final int SETTINGS_ICON_WIDTH = 84;
	public static final int SETTINGS_ICON_HEIGHT = 84;
	/**
	 * Period in milliseconds of the screen sampler Timer, so the watch image is rebuilt about five
	 * times a second.
	 */
	public static final int UPDATE_RATE = 200;
	
	/**
	 * Broadcast actions the receiver listens for; each one maps to a single display state in
	 * CtrlExtensionReceiver.onReceive.
	 */
	public static final String PHONE_ACTION_TAKING_PICTURE = "PHONE_ACTION_TAKING_PICTURE";
	public static final String PHONE_ACTION_VIEWFINDER_PAUSED = "PHONE_ACTION_VIEWFINDER_PAUSED";
	public static final String PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION = "PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION";
	public static final String PHONE_ACTION_VIEWFINDER_RESUME = "PHONE_ACTION_VIEWFINDER_RESUME";
	public static final String PHONE_ACTION_RECORDING_MOVIE = "PHONE_ACTION_RECORDING_MOVIE";

	/** The Constant USER_INTERACTION. */
	public static final String USER_INTERACTION = "user_interaction";

	/** The Constant BITMAP_CONFIG. */
	private final static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/** Minimum time interval between two handled touch events */
	private final static int LONG_PRESS_INTERVAL = 4000;

	/**
	 * Rectangular buttons are looked up by position: 0 back, 1 delete, 2 zoom in, 3 zoom out, 4
	 * zoom screen, 5 up, 6 down, 7 left, 8 right arrow. The index constants and the literals 5 to
	 * 8 in checkButtonsClick rely on createButtons adding them in exactly this order.
	 */
	private List<CameraButton> mCameraButtons = new ArrayList<CameraButton>();

	/**
	 * Option buttons for flash at index 0 and self-timer at index 1, read both when drawing the
	 * settings screens and when a swipe changes their value.
	 */
	private List<CircularCameraButton> mCircularButtons = new ArrayList<CircularCameraButton>();

	/** Time of the last handled long press */
	private long longPressTime = 0;

	/** The screen sampler. */
	private Timer mScreenSampler;

	/** Rectangle used to identify taking picture touch area*/
	private Rect mRectForTakingPicture = new Rect(32, 32, 96, 96);

	/** Rectangle used to identify take picture/video  touch area*/
	private Rect mRectForChangeCaptureMode = new Rect(0, 0, 21, 21);

	/** The current display state. */
	private DisplayState mCurrentDisplayState;

	/** The circular configuration option. */
	private List<DisplayState> mCirularConfigOption;

	/** The current configuration options. */
	private int mCurrentConfigOptions;

	/** The current capture mode. */
	private int mCurrentCaptureMode = 100;

	/** The current Camera. */
	private int mCurrentCamera = 0;

	/** The Camera Preview. */
	private Bitmap mCameraPreview;

	/** The mCurrentDisplayImage. */
	private Bitmap mCurrentDisplayImage;

	/** Camera manager. */
	CameraManager mCameraManager;

	/**
	 * Created once by registerReceiver and set back to null in onDestroy after unregistering, so
	 * the null check in registerReceiver prevents a second registration.
	 */
	private CtrlExtensionReceiver mCtrlExtensionReceiver;

	/**
	 * Tint applied with PorterDuff SRC_IN, which keeps each icon's alpha shape and paints it in
	 * this color.
	 */
	public final int ICON_COLOR = Color.WHITE;

	/**
	 * Created and bound in initialize, unbound in onPause and onDestroy, and rebound in onResume;
	 * the arrow buttons and touch handling also use it to move the stand and set its speed.
	 */
	private SmartImagingStandManager mManager;

	/**
	 * True while the arrow control layout is shown. previousConfigValue sets it, and
	 * nextConfigValue or a stand disconnect clears it. While it is true, viewfinder and recording
	 * touches go to the arrow buttons instead of the capture area.
	 */
	private boolean mControlState = false;

	/**
	 * Set only when onConnectionState reports state 2 and cleared on disconnect. While false, the
	 * viewfinder stays on the plain layouts and the value swipes leave mControlState untouched.
	 */
	private boolean mIsSisConnected = false;
	
	/**
	 * Recording time shown on the video layouts; each onRecordTime string replaces it and
	 * onStopRecording resets it.
	 */
	private String mActualTimer = "00:00";
	
	/**
	 * Duration passed to every stand move issued by the arrow buttons.
	 */
	private static final long MOVE_DURATION = 1000;

	/**
	 * Instantiates a new ctrl extention.
	 *
	 * @param context the context
	 * @param hostAppPackageName the host app package name
	 */
	public CtrlExtensionNewman(final Context context, final String hostAppPackageName) {
		// Only stores the context and host package; all setup waits for onStart, so fields such as
		// mManager stay null until then.
		super(context, hostAppPackageName);
	}

	/**
	 * Initializes the camera manager, states, listeners, buttons and the stand manager.
	 *
	 */
	private void initialize() {

		// The singleton can be null; the rest of initialize still runs, and most later uses check
		// for null.
		mCameraManager = CameraManager.getInstance();

		if (mCameraManager == null) {

			// Without a camera manager the failure is broadcast, and the watch gets no preview
			// because the sampler only reads frames from a non-null manager.
			Intent broadCast = new Intent("GENERAL_CAMERA_ERROR");
			ElnoVelApplication.getAppContext().sendBroadcast(broadCast);

		} else {
			
			// The starting camera index is copied here and kept current by onCameraChange; index 1
			// skips the flash and zoom options and swaps the left and right stand moves.
			mCurrentCamera = mCameraManager.getCurrentCamera();
			mCameraManager.setWatchResolution(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		}

		// The order of this list is the order the option swipes cycle through.
		// mCurrentConfigOptions indexes it, and index 0 is the viewfinder slot that
		// setInitialState returns to.
		mCirularConfigOption = new ArrayList<DisplayState>();
		mCirularConfigOption.add(DisplayState.CAMERA_VIEWFINDER);
		mCirularConfigOption.add(DisplayState.FLASH);
		mCirularConfigOption.add(DisplayState.SELFTIMER);
		mCirularConfigOption.add(DisplayState.ZOOM);

		// Chooses the starting screen: recording when a movie is already being taken, otherwise
		// the viewfinder.
		setInitialState();

		initListeners();

		registerReceiver(); // To receive Messages from PhoneUI using Broadcasts

		// The option buttons read the current flash mode and timer from mCameraManager while being
		// built, so the manager must already be fetched.
		createButtons();

		// The connection state is requested 3000 ms later on a one-shot Timer thread, and the
		// answer arrives through onConnectionState, which sets mIsSisConnected.
		mManager = new SmartImagingStandManager(ElnoVelApplication.getAppContext(), this);
		mManager.bind();

		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				mManager.getConnectionState();
			}
		}, 3000);

		// Overrides the starting state while the media scanner runs: the screen opens in the
		// paused no-action state, which has no case in the touch switch, until a resume broadcast
		// arrives.
		if (Storage.isMediaScannerRunning()) {

			mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER_PAUSED_NO_ACTION;
		}

	}

	@Override
	public void onStart() {

		// All setup runs here, so each start repeats it. The receiver guard keeps registration
		// single, and createButtons clears the rectangular list before rebuilding it.
		initialize();
	}

	@Override
	public void onResume() {

		// Asks the host app to set the screen state named by the extra before sampling resumes.
		Intent intent = new Intent("com.sonyericsson.extras.aef.control.SET_SCREEN_STATE");
		intent.putExtra("screen_state", 2);
		sendToHostApp(intent);

		// Relies on onStart having created mManager. The stand is rebound only if onPause unbound
		// it, followed by the same delayed connection query as in initialize.
		if(!mManager.isBound()) {

			mManager.bind();

			new Timer().schedule(new TimerTask() {

				@Override
				public void run() {
					mManager.getConnectionState();
				}
			}, 3000);

		}

		// Restarts the 200 ms redraw loop that onPause stopped.
		startScreenSampler();
	}

	@Override
	public void onPause() {

		// Ends the redraw loop so no frames are pulled or sent while paused.
		stopScreenSampler();
		
		if(mManager != null){
			mManager.unbind();
		}
	}

	@Override
	public void onDestroy() {

		// Marks the application as no longer initialized, then removes the listeners so no camera
		// callback reaches this object after the camera is closed and released.
		ElnoVelApplication.setInitialized(false);

		stopListeners();

		if (mCameraManager != null) {
			
			mCameraManager.closeApplication();
			mCameraManager.releaseCamera();
		}

		if(mCtrlExtensionReceiver !=null){

			ElnoVelApplication.getAppContext().unregisterReceiver(mCtrlExtensionReceiver);
			mCtrlExtensionReceiver = null;
		}

		if(mManager != null){
			mManager.unbind();
		}
		
		// Base cleanup runs last, after every resource held here has been let go.
		super.onDestroy();
	}


	/**
	 * Inits the listeners.
	 */
	private void initListeners() {

		// An IllegalStateException from registering is swallowed, which leaves this object without
		// camera callbacks but otherwise working.
		try {

			if (mCameraManager != null) {

				mCameraManager.addIPictureListener(this);
				mCameraManager.addICameraListener(this);
			}
		} catch (IllegalStateException e) {
			// ignored
		}

	}

	/**
	 * Stop Listeners - Unregister the camera event receivers
	 */
	private void stopListeners() {

		// Removes this object from both listener lists joined in initListeners; without a manager
		// there is nothing to remove.
		if(mCameraManager!=null){
			mCameraManager.removeIPictureListener(this);
			mCameraManager.removeICameraListener(this);
		}
	}

	/**
	 * Update display.
	 */
	private void updateDisplay() {

		// Nothing is drawn until the sampler has fetched at least one frame, even for states that
		// show the last picture instead.
		if (mCameraPreview != null) {
			
			// A fresh root layout and bitmap are made on every call. Every draw helper inflates
			// into this same root and draws onto the same canvas, so the frame background is
			// painted first and each overlay goes on top.
			RelativeLayout layout = new RelativeLayout(ElnoVelApplication.getAppContext());
			layout.setLayoutParams(new RelativeLayout.LayoutParams(DISPLAY_WIDTH, DISPLAY_HEIGHT));
			mCurrentDisplayImage = Bitmap.createBitmap(DISPLAY_WIDTH, DISPLAY_HEIGHT, BITMAP_CONFIG);
			mCurrentDisplayImage.setDensity(DisplayMetrics.DENSITY_DEFAULT);
			Canvas canvas = new Canvas(mCurrentDisplayImage);

			// In LAST_PICTURE the background is the stored last picture, fetched only in capture
			// mode 100; in every other state it is the live camera frame.
			if (mCurrentDisplayState == DisplayState.LAST_PICTURE) {
					
				if(mCameraManager != null && mCurrentCaptureMode == 100){
					
					Bitmap lastPicture = mCameraManager.getLastPicture();
					drawFrameBackgroundLayout(layout, canvas, lastPicture);
				}

			} else {
				drawFrameBackgroundLayout(layout, canvas, mCameraPreview);
			}


			Paint paint = new Paint();

			// Picks the overlay from the state. The stand layouts are used only while the stand is
			// connected, and mControlState then chooses the arrows over the slider hint.
			switch (mCurrentDisplayState) {

			case TAKING_PICTURE:

				drawViewFinderLayout(layout, canvas);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(2.0f);
				paint.setStyle(Paint.Style.STROKE);
				// Outline of the capture touch area, the same 32 to 96 square as
				// mRectForTakingPicture.
				canvas.drawRect(32, 32, 96, 96, paint);
				break;

			case PICTURE_TAKEN:

				drawViewFinderLayout(layout, canvas);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(2.0f);
				paint.setStyle(Paint.Style.STROKE);
				// A smaller inset square, drawn once by onPictureTaken as shutter feedback.
				canvas.drawRect(42, 42, 85, 85, paint);
				break;

			case CAMERA_VIEWFINDER_PAUSED:
			case CAMERA_VIEWFINDER_PAUSED_NO_ACTION:

				drawViewFinderPausedLayout(layout, canvas);
				break;

			case CAMERA_VIEWFINDER:
				
				if(mIsSisConnected){
				
					if(mControlState){
					
						drawViewFinderControlLayout(layout, canvas);
					
					} else{
						
						drawViewFinderSliderLayout(layout, canvas);	
					}
				} else {
					
					drawViewFinderLayout(layout,canvas);
					
				}
				break;
				
			case RECORDING_MOVIE:
				if(mIsSisConnected){
					
					if(mControlState){
					
					drawViewFinderTimerControlLayout(layout, canvas);
					
				} else {
					
					drawViewFinderSliderTimerLayout(layout, canvas);
						
				}
				} else {
					
					drawViewFinderTimerLayout(layout,canvas);
					
				}
				break;
				

			case LAST_PICTURE:

				drawLastPictureLayout(layout, canvas);
				break;

			case ZOOM:

				// Without a camera manager the zoom text stays empty, so the zoom layout still
				// draws, with a blank value.
				String zoomTxt = "";
				if(mCameraManager!=null){

					zoomTxt =  mCameraManager.getCurrentZoom();
				}

				drawSettingsZoomLayout(layout, canvas, zoomTxt);
				break;

			case SELFTIMER:

				// The self-timer screen shows the image of circular button 1, and the flash screen
				// below uses button 0.
				drawSettingsLayout(layout, canvas, mCircularButtons.get(1));
				break;

			case FLASH:

				drawSettingsLayout(layout, canvas, mCircularButtons.get(0));
				break;
			default:
				break;
			}

			// Hands the finished 128x128 bitmap to the host. This runs on whichever thread called
			// updateDisplay, usually the sampler Timer.
			showBitmap(mCurrentDisplayImage);
		}
	}

	private void drawFrameBackgroundLayout(ViewGroup parent, Canvas canvas, Bitmap cameraFrame) {

		// Because a parent is passed, inflate attaches the layout to it and returns that parent.
		// The cast, measure, layout and draw here therefore act on the shared root created in
		// updateDisplay.
		RelativeLayout frameBackgroundLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_frame_background_newman, parent);

		frameBackgroundLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		frameBackgroundLayout.layout(0, 0, frameBackgroundLayout.getMeasuredWidth(), frameBackgroundLayout.getMeasuredHeight());

		ImageView frameBackgroundImage = (ImageView)frameBackgroundLayout.findViewById(R.id.frameBackgroundImage);
		// If cameraFrame is null, setImageBitmap clears the view and the background stays empty.
		frameBackgroundImage.setImageBitmap(cameraFrame);

		frameBackgroundLayout.draw(canvas);
	}

	private void drawViewFinderLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_viewfinder_newman, parent);
		viewFinderLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderLayout.layout(0, 0, viewFinderLayout.getMeasuredWidth(), viewFinderLayout.getMeasuredHeight());
		ImageView modeImage = (ImageView) viewFinderLayout.findViewById(R.id.modeImage);

		// The mode icon is kept as inflated in capture mode 100; only mode 101 swaps in the video
		// icon.
		if (mCurrentCaptureMode == 101) {

			modeImage.setImageResource(R.drawable.smartwatch_icon_top_video_newman);
		}

		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		viewFinderLayout.draw(canvas);
	}
	
	/**
	 * Draws the viewfinder with a slider hint, used while the stand is connected but the arrow
	 * controls are off.
	 */
	private void drawViewFinderSliderLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_viewfinder_slider_newman, parent);
		viewFinderLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderLayout.layout(0, 0, viewFinderLayout.getMeasuredWidth(), viewFinderLayout.getMeasuredHeight());
		ImageView modeImage = (ImageView) viewFinderLayout.findViewById(R.id.modeImage);

		if (mCurrentCaptureMode == 101) {


			modeImage.setImageResource(R.drawable.smartwatch_icon_top_video_newman);
		}

		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);
		
		ImageView sliderImage = (ImageView) viewFinderLayout.findViewById(R.id.sliderImage);
		// The slider is hidden during the layout pass and then drawn alone at its own offset, so
		// it is neither painted twice nor drawn at its layout position.
		sliderImage.setVisibility(View.INVISIBLE);
		viewFinderLayout.draw(canvas);
		
		sliderImage.setVisibility(View.VISIBLE);
		canvas.save();
		// Centres the slider horizontally and puts its top at 85% of the height. For a slider 40
		// pixels wide on the 128x128 canvas, that gives x = 64 - 20 = 44 and y = 108.8.
		canvas.translate(canvas.getWidth()/2-sliderImage.getWidth()/2 , (float)canvas.getHeight()*0.85f);
		sliderImage.draw(canvas);
		// Restore undoes the translate, so later drawing on this canvas uses the normal origin.
		canvas.restore();

	}


	/**
	 * Recording screen without stand controls: only the elapsed time from mActualTimer is shown
	 * over the frame.
	 */
	private void drawViewFinderTimerLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_video_newman, parent);

		viewFinderLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderLayout.layout(0, 0, viewFinderLayout.getMeasuredWidth(), viewFinderLayout.getMeasuredHeight());

		TextView timer = (TextView) viewFinderLayout.findViewById(R.id.timer);
		timer.setTextColor(ICON_COLOR);
		timer.setText(mActualTimer);

		viewFinderLayout.draw(canvas);
	}

	/**
	 * Recording screen while the stand is connected and the controls are off: the timer plus the
	 * slider hint, drawn with the same hide, draw and translate steps as
	 * drawViewFinderSliderLayout.
	 */
	private void drawViewFinderSliderTimerLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_video_slider_newman, parent);

		viewFinderLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderLayout.layout(0, 0, viewFinderLayout.getMeasuredWidth(), viewFinderLayout.getMeasuredHeight());

		TextView timer = (TextView) viewFinderLayout.findViewById(R.id.timer);
		timer.setTextColor(ICON_COLOR);
		timer.setText(mActualTimer);
		
		ImageView sliderImage = (ImageView) viewFinderLayout.findViewById(R.id.sliderImage);
		sliderImage.setVisibility(View.INVISIBLE);
		viewFinderLayout.draw(canvas);
		
		sliderImage.setVisibility(View.VISIBLE);
		canvas.save();
		canvas.translate(canvas.getWidth()/2-sliderImage.getWidth()/2 , (float)canvas.getHeight()*0.85f);
		sliderImage.draw(canvas);
		canvas.restore();

	}
	
	/**
	 * Recording screen with stand arrows. The timer uses its own id, the four arrow images are
	 * tinted, and touches on them are handled by buttons 5 to 8.
	 */
	private void drawViewFinderTimerControlLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwarch_video_control_newman, parent);

		viewFinderLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderLayout.layout(0, 0, viewFinderLayout.getMeasuredWidth(), viewFinderLayout.getMeasuredHeight());

		TextView timer = (TextView) viewFinderLayout.findViewById(R.id.timer_control);
		timer.setTextColor(ICON_COLOR);
		timer.setText(mActualTimer);

		
		ImageView downArrow = (ImageView) viewFinderLayout.findViewById(R.id.down_arrow);
		downArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView upArrow = (ImageView) viewFinderLayout.findViewById(R.id.up_arrow);
		upArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView leftArrow = (ImageView) viewFinderLayout.findViewById(R.id.right_arrow);
		leftArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView rightArrow = (ImageView) viewFinderLayout.findViewById(R.id.left_arrow);
		rightArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		viewFinderLayout.draw(canvas);
	}

	/**
	 * Viewfinder with the four stand arrows, drawn while the stand is connected and mControlState
	 * is true. The mode icon follows the capture mode, as in the other viewfinder layouts.
	 */
	private void drawViewFinderControlLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_control_newman, parent);

		viewFinderLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderLayout.layout(0, 0, viewFinderLayout.getMeasuredWidth(), viewFinderLayout.getMeasuredHeight());

		ImageView modeImage = (ImageView) viewFinderLayout.findViewById(R.id.mode_image_control);

		if (mCurrentCaptureMode == 101) {

			modeImage.setImageResource(R.drawable.smartwatch_icon_top_video_newman);
		}

		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView downArrow = (ImageView) viewFinderLayout.findViewById(R.id.down_arrow);
		downArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView upArrow = (ImageView) viewFinderLayout.findViewById(R.id.up_arrow);
		upArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView leftArrow = (ImageView) viewFinderLayout.findViewById(R.id.right_arrow);
		leftArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView rightArrow = (ImageView) viewFinderLayout.findViewById(R.id.left_arrow);
		rightArrow.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		viewFinderLayout.draw(canvas);
	}


	/**
	 * Both paused states share this layout. Only the no-action state replaces the message text;
	 * the other keeps the layout's own text.
	 */
	private void drawViewFinderPausedLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout viewFinderPausedLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_viewfinder_paused_newman, parent);

		viewFinderPausedLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		viewFinderPausedLayout.layout(0, 0, viewFinderPausedLayout.getMeasuredWidth(), viewFinderPausedLayout.getMeasuredHeight());

		ImageView modeImage = (ImageView) viewFinderPausedLayout.findViewById(R.id.modeImage);

		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		TextView pausedModeMsgTxt = (TextView) viewFinderPausedLayout.findViewById(R.id.pauseModeMsgTxt);
		pausedModeMsgTxt.setTextColor(ICON_COLOR);
		
		if(mCurrentDisplayState.equals(DisplayState.CAMERA_VIEWFINDER_PAUSED_NO_ACTION)){
			
			pausedModeMsgTxt.setText(R.string.CPSC_SMARTWATCH_MSG_PAUSED_MODE_NO_ACTION);
		}

		viewFinderPausedLayout.draw(canvas);
	}


	/**
	 * Overlay for the last picture, with the mode, back and delete icons tinted. The back and
	 * delete touch areas are buttons 0 and 1.
	 */
	private void drawLastPictureLayout(ViewGroup parent, Canvas canvas) {

		RelativeLayout lastPictureLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_last_picture_newman, parent);

		lastPictureLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		lastPictureLayout.layout(0, 0, lastPictureLayout.getMeasuredWidth(), lastPictureLayout.getMeasuredHeight());

		ImageView modeImage = (ImageView) lastPictureLayout.findViewById(R.id.modeImage);
		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView backButtonImage = (ImageView) lastPictureLayout.findViewById(R.id.backImage);
		backButtonImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView deleteButtonImage = (ImageView) lastPictureLayout.findViewById(R.id.deleteImage);
		deleteButtonImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		lastPictureLayout.draw(canvas);
	}


	/**
	 * Shared by the flash and self-timer screens; the caller passes the circular button whose
	 * image is shown.
	 */
	private void drawSettingsLayout(ViewGroup parent, Canvas canvas, CircularCameraButton circularCameraButton) {

		RelativeLayout settingsLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_settings_newman, parent);

		settingsLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		settingsLayout.layout(0, 0, settingsLayout.getMeasuredWidth(), settingsLayout.getMeasuredHeight());

		ImageView modeImage = (ImageView) settingsLayout.findViewById(R.id.modeImage);
		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);

		ImageView optionImage = (ImageView) settingsLayout.findViewById(R.id.optionImage);
		optionImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);
		optionImage.setImageResource(circularCameraButton.getImage());

		settingsLayout.draw(canvas);

	}


	/**
	 * Zoom screen: the current zoom text plus the zoom in and zoom out icons, whose images come
	 * from getImage of buttons 2 and 3.
	 */
	private void drawSettingsZoomLayout(ViewGroup parent, Canvas canvas,  String zoomTxt) {

		RelativeLayout settingsZoomLayout = (RelativeLayout) RelativeLayout.inflate(ElnoVelApplication.getAppContext(), R.layout.smartwatch_settings_zoom_newman, parent);

		settingsZoomLayout.measure(DISPLAY_WIDTH, DISPLAY_HEIGHT);
		settingsZoomLayout.layout(0, 0, settingsZoomLayout.getMeasuredWidth(), settingsZoomLayout.getMeasuredHeight());


		ImageView modeImage = (ImageView) settingsZoomLayout.findViewById(R.id.modeImage);
		modeImage.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);


		TextView zoomValueTxt = (TextView)settingsZoomLayout.findViewById(R.id.zoomValueTxt);
		zoomValueTxt.setTextColor(ICON_COLOR);
		zoomValueTxt.setText(zoomTxt);

		ImageView zoomInButtonImg = (ImageView)settingsZoomLayout.findViewById(R.id.zoomInImage);
		zoomInButtonImg.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);
		zoomInButtonImg.setImageResource(mCameraButtons.get(ZOOM_IN_BUTTON_INDEX).getImage());

		ImageView zoomOutButtonImg = (ImageView)settingsZoomLayout.findViewById(R.id.zoomOutImage);
		zoomOutButtonImg.setColorFilter(ICON_COLOR, PorterDuff.Mode.SRC_IN);
		zoomOutButtonImg.setImageResource(mCameraButtons.get(ZOOM_OUT_BUTTON_INDEX).getImage());
		settingsZoomLayout.draw(canvas);
	}

	/**
	 * Start screen sampler.
	 */
	public void startScreenSampler() {

		// Cancels any running sampler first, so at most one Timer redraws at a time even if this
		// public method is called twice.
		stopScreenSampler();

		mScreenSampler = new Timer();

		// The first run is immediate (delay 0), then it repeats every UPDATE_RATE ms on the
		// Timer's own thread. Each run stores the newest frame in mCameraPreview and redraws.
		mScreenSampler.schedule(new TimerTask() {

			@Override
			public void run() {

				if (mCameraManager != null) {

					mCameraPreview = mCameraManager.getCurrentFrame();
					updateDisplay();
				}

			}
		}, 0, UPDATE_RATE);
	}

	/**
	 * Stop screen sampler.
	 */
	private void stopScreenSampler() {

		// Cancel stops future runs and purge drops the cancelled tasks. Clearing the field lets
		// the next start build a new Timer, since a cancelled Timer cannot schedule again.
		if (mScreenSampler != null) {

			mScreenSampler.cancel();
			mScreenSampler.purge();
			mScreenSampler = null;
		}

	}
	

	
	/**
	 * Touch events come in two kinds. Those with action ACTION_MULTIPLE run the per-state
	 * handling, and ACTION_UP starts a lockout window and checks buttons. Both kinds are ignored
	 * until LONG_PRESS_INTERVAL has passed since the last handled ACTION_UP: after an up handled
	 * at t = 10000 ms, events up to t = 14000 are dropped and one at t = 14001 is handled.
	 */
	@Override
	public void onTouch(final ControlTouchEvent event) {

		long actualTime = System.currentTimeMillis();

		// Every touch is reported by broadcast, including one the lockout later drops.
		sendUserInteractionIntent();

		if (event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE) {
			
			if(longPressTime == 0 || (actualTime - longPressTime) > LONG_PRESS_INTERVAL){
				
				switch (mCurrentDisplayState) {
				
				case CAMERA_VIEWFINDER:	
					
					// The top-left corner toggles the capture mode between 100 and 101.
					// Rect.contains excludes the right and bottom edges, so x and y each run from
					// 0 to 20.
					if(mRectForChangeCaptureMode.contains((int)event.getX(), (int)event.getY())){
						
						if(mCurrentCaptureMode == 101){
							
							mCurrentCaptureMode = 100;
							
						}else{
							
							mCurrentCaptureMode  = 101;
						}
						
						mCameraManager.notifyCaptureModeChanged(mCurrentCaptureMode);
						
					}else if(mControlState){
							
							// With the arrow controls on, any touch outside the corner goes to the
							// arrow buttons rather than the capture area.
							checkButtonsClick(event);	
						
						} else if (this.mRectForTakingPicture.contains((int)event.getX(), (int)event.getY())) {
	
						// Mode 100 shows the capture frame first and falls back to the viewfinder
						// if takePicture returns false. Otherwise a movie is started, and
						// RECORDING_MOVIE is set later by onStartRecording or the receiver.
						if(mCurrentCaptureMode == 100){
			
							mCurrentDisplayState = DisplayState.TAKING_PICTURE;
			
							if (mCameraManager != null) {
			
								if (!mCameraManager.takePicture()) {
			
									mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
								}
							}
			
						} else{
							
							if (mCameraManager != null) {
								
								if (!mCameraManager.takeMovie()) {
			
									mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
								}
							}
							
						}				
					}
					
					break;
					
				case RECORDING_MOVIE:
					
					if(mControlState){
							
							checkButtonsClick(event);
						
					
					
					} else if (this.mRectForTakingPicture.contains((int)event.getX(), (int)event.getY())) {
						
						
						// A touch in the centre area while recording stops the movie and returns
						// to the viewfinder at once; onStopRecording sets the same state and also
						// resets the timer.
						mCameraManager.stopTakeMovie();
						
						mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
						
					}
					
					break;
					 
				case CAMERA_VIEWFINDER_PAUSED:
					// Touching the paused screen restores the normal state and, one second later,
					// brings DummyActivity to the front from a one-thread executor.
					setInitialState();

					final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
					final Runnable runnable = new Runnable() {

						@Override
						public void run() {
							focusOnMainActivity();
						}
					};

					executor.schedule(runnable, 1, TimeUnit.SECONDS);
					// The scheduled task still runs; the thread ends after it.
					executor.shutdown();

					break;

				// Touches during the brief shutter feedback are ignored, as are those in the
				// no-action pause state, which falls to default.
				case PICTURE_TAKEN:
					break;
				case LAST_PICTURE:

					checkButtonsClick(event);
					break;

				case FLASH: 
				case SELFTIMER:

					// Touching the flash or self-timer screen leaves it, going back to the
					// viewfinder, or to the recording screen if a movie is running.
					setInitialState();

					break;

				case ZOOM:

					checkButtonsClick(event);
					break;

				default:
					break;
				}
			}
			
		} else if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
			 
			// Each handled up event starts a new lockout window from its own time.
			if(longPressTime == 0 || (actualTime - longPressTime) > LONG_PRESS_INTERVAL) {
				
				longPressTime = System.currentTimeMillis();
				
				if(mControlState){
					
					// With the arrow controls on, the stand speed is set on every handled up event
					// before any button is checked.
					mManager.setSpeed(70,6,20);
					
				}
				// Up events inside the centre area are kept from the buttons. Outside it,
				// checkButtonsClick routes by state, so in the plain viewfinder with the controls
				// off nothing is checked.
				if (!this.mRectForTakingPicture.contains((int)event.getX(), (int)event.getY())) {
					
					checkButtonsClick(event);
					
				}		
			}
		}
	}

	/**
	 * Resets the screen to recording if the manager reports a movie in progress, otherwise to the
	 * viewfinder. In both cases the option index goes back to slot 0.
	 */
	private void setInitialState() {
		
		if(mCameraManager != null && mCameraManager.isTakingMovie()){
			
			mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
			mCurrentConfigOptions = 0;
			
		} else{
			
			mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
			mCurrentConfigOptions = 0;
		}
	}

	@Override
	public void onSwipe(final int direction) {

		sendUserInteractionIntent();

		// Swipes act only on the viewfinder, recording and option screens; the paused,
		// last-picture and shutter screens ignore them.
		if (mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER || mCurrentDisplayState == DisplayState.FLASH || mCurrentDisplayState == DisplayState.SELFTIMER ||
				mCurrentDisplayState == DisplayState.ZOOM || mCurrentDisplayState == DisplayState.RECORDING_MOVIE) {


			// Directions 0 and 1 change the value on the current screen, and 2 and 3 move between
			// screens; any other value does nothing.
			switch (direction) {
			case 0:
				previousConfigValue();
				break;
			case 1:
				nextConfigValue();
				break;
			case 2:
				nextConfigOption();
				break;
			case 3:
				previousConfigOption();
				break;
			}

		}

	}

	/**
	 * Steps forward through mCirularConfigOption, then skips options that do not apply, in the
	 * order flash, self-timer, zoom, each by at most one step. Trace with capture mode 101 on
	 * camera 0: index 0 becomes 1 (FLASH), which mode 101 skips to 2 (SELFTIMER), which is skipped
	 * again to 3 (ZOOM), and ZOOM is shown. On camera 1 while recording, the index is left alone
	 * and the recording screen stays.
	 */
	private DisplayState nextConfigOption() {

		if(mCurrentCamera == 1 && mCameraManager.isTakingMovie()){
			
			mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
			
		} else{
			
			mCurrentConfigOptions++;
			// The modulo wraps 3 back to 0, so with four options the index cycles 0, 1, 2, 3, 0.
			mCurrentConfigOptions %= mCirularConfigOption.size();
	
			// Landing on the viewfinder slot during a movie shows the recording screen instead,
			// with the index kept at 0.
			if (mCirularConfigOption.get(mCurrentConfigOptions) == DisplayState.CAMERA_VIEWFINDER && mCameraManager.isTakingMovie()){
				
				mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
				
			} else{
			
				mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
			
			}
			
			if(mCurrentDisplayState.equals(DisplayState.FLASH)){
	
				// Flash is skipped when the manager lists no flash modes, in mode 101, or on
				// camera 1.
				if(mCameraManager.getSupportedFlashList() == null || mCameraManager.getSupportedFlashList().size() == 0 || mCurrentCaptureMode == 101 || mCurrentCamera == 1){
	
					mCurrentConfigOptions++;
					mCurrentConfigOptions %= mCirularConfigOption.size();
	
					mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
	
				}
			}
	
			if(mCurrentDisplayState.equals(DisplayState.SELFTIMER)){
	
				if(mCurrentCaptureMode == 101 ){
	
					mCurrentConfigOptions++;
					mCurrentConfigOptions %= mCirularConfigOption.size();
	
					mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
	
				}
			}
	
			if(mCurrentDisplayState.equals(DisplayState.ZOOM)){
	
				// On camera 1 the zoom step wraps on to slot 0, so camera 1 in photo mode cycles
				// between the viewfinder and the self-timer.
				if(mCurrentCamera == 1){
	
					mCurrentConfigOptions++;
					mCurrentConfigOptions %= mCirularConfigOption.size();
	
					mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
	
				}
			}
		}
		return mCurrentDisplayState;
	}

	/**
	 * Mirror of nextConfigOption. Adding size - 1 and taking the modulo steps back one with wrap,
	 * so from 0 the index becomes (0 + 3) % 4 = 3, which is ZOOM. Skips are checked in reverse
	 * order, zoom, self-timer, flash, each by at most one step back.
	 */
	private DisplayState previousConfigOption() {
		if(mCurrentCamera == 1 && mCameraManager.isTakingMovie()){
			
			mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
			
		} else{
			
			mCurrentConfigOptions += (mCirularConfigOption.size()-1);
			mCurrentConfigOptions %= mCirularConfigOption.size();
	
			// Stepping back onto the self-timer slot during a movie shows the recording screen and
			// resets the index to 0, so the next step starts from the viewfinder slot.
			if (mCirularConfigOption.get(mCurrentConfigOptions) == DisplayState.SELFTIMER && mCameraManager.isTakingMovie()){
				
				mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
				mCurrentConfigOptions = 0;
				
			} else{
			
				mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
			}
	
			if(mCurrentDisplayState.equals(DisplayState.ZOOM)){
	
				if(mCurrentCamera == 1){
	
					mCurrentConfigOptions += (mCirularConfigOption.size()-1);
					mCurrentConfigOptions %= mCirularConfigOption.size();
	
					mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
	
				}
			}
	
			if(mCurrentDisplayState.equals(DisplayState.SELFTIMER)){
	
				if(mCurrentCaptureMode == 101){
	
					mCurrentConfigOptions += (mCirularConfigOption.size()-1);
					mCurrentConfigOptions %= mCirularConfigOption.size();
	
					mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
	
				}
			}
	
			if(mCurrentDisplayState.equals(DisplayState.FLASH)){
	
				// Uses the same flash conditions as the forward direction; from FLASH at index 1,
				// a skip lands on 0, the viewfinder slot.
				if(mCameraManager.getSupportedFlashList() == null || mCameraManager.getSupportedFlashList().size() == 0 || mCurrentCaptureMode == 101 || mCurrentCamera == 1){
	
					mCurrentConfigOptions += (mCirularConfigOption.size()-1);
					mCurrentConfigOptions %= mCirularConfigOption.size();
	
					mCurrentDisplayState = mCirularConfigOption.get(mCurrentConfigOptions);
	
				}
			}

		}

		return mCurrentDisplayState;

	}

	/**
	 * On a direction 1 swipe, advances the flash or self-timer setting through the manager. On the
	 * viewfinder or recording screen with the stand connected, it turns the arrow controls off
	 * instead.
	 */
	private void nextConfigValue() {

		if (mCurrentDisplayState == DisplayState.FLASH) {

			CircularCameraButton newCameraButton = mCircularButtons.get(FLASH_OPT_INDEX);

			newCameraButton.setNextIndex();

		} else if (mCurrentDisplayState == DisplayState.SELFTIMER) {

			CircularCameraButton newCameraButton = mCircularButtons.get(SELFTIMER_OPT_INDEX);

			newCameraButton.setNextIndex();
		} else if((mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER || mCurrentDisplayState == DisplayState.RECORDING_MOVIE) && mIsSisConnected){
			
			mControlState = false;
		}
	}

	/**
	 * On a direction 0 swipe, makes the reverse setting change, or turns the arrow controls on
	 * under the same conditions.
	 */
	private void previousConfigValue() {

		if (mCurrentDisplayState == DisplayState.FLASH) {

			CircularCameraButton newCameraButton = mCircularButtons.get(FLASH_OPT_INDEX);
			newCameraButton.setPreviousIndex();

		} else if (mCurrentDisplayState == DisplayState.SELFTIMER) {

			CircularCameraButton newCameraButton = mCircularButtons.get(SELFTIMER_OPT_INDEX);
			newCameraButton.setPreviousIndex();
		} else if((mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER || mCurrentDisplayState == DisplayState.RECORDING_MOVIE) && mIsSisConnected){
			
			mControlState = true;
		}
	}

	/**
	 * Routes a touch to the buttons that belong to the current state: back and delete on the last
	 * picture, zoom in, zoom out and the zoom screen area on the zoom screen, otherwise the four
	 * arrows when the controls are on. Each listed button is handed the same event.
	 */
	private void checkButtonsClick(ControlTouchEvent event) {

		if(mCurrentDisplayState == DisplayState.LAST_PICTURE){

			CameraButton backButton = mCameraButtons.get(BACK_BUTTON_INDEX);
			backButton.checkTouchEvent(event);

			CameraButton deleteButton = mCameraButtons.get(DELETE_BUTTON_INDEX);
			deleteButton.checkTouchEvent(event);

		} else if(mCurrentDisplayState == DisplayState.ZOOM){

			CameraButton newCameraButton = mCameraButtons.get(ZOOM_IN_BUTTON_INDEX);
			newCameraButton.checkTouchEvent(event);

			newCameraButton = mCameraButtons.get(ZOOM_OUT_BUTTON_INDEX);
			newCameraButton.checkTouchEvent(event);

			newCameraButton = mCameraButtons.get(ZOOM_SCREEN_BUTTON_INDEX);
			newCameraButton.checkTouchEvent(event);
			
		} 
		
			else if(mControlState){
			
				CameraButton upArrow = mCameraButtons.get(5);
				upArrow.checkTouchEvent(event);
				
				
				CameraButton downArrow = mCameraButtons.get(6);
				downArrow.checkTouchEvent(event);
				
				CameraButton leftArrow = mCameraButtons.get(7);
				leftArrow.checkTouchEvent(event);
				
				CameraButton rightArrow = mCameraButtons.get(8);
				rightArrow.checkTouchEvent(event);
			
		}
	}


	private void createButtons(){

		// Only the rectangular list is cleared before rebuilding, and the positions added below
		// must match the index constants.
		mCameraButtons.clear();
		CameraButton newButton;


		// Ids and images are parallel lists, with position n in one matching position n in the
		// other, so auto, on, red-eye and off map to the four flash icons in that order.
		List<Object> idsFlashOptions = new ArrayList<Object>();
		List<Integer> listImageFlash = new ArrayList<Integer>();

		idsFlashOptions.add("auto");
		int autoFlashImage = R.drawable.smartwatch_icon_flash_auto_newman;
		listImageFlash.add(autoFlashImage);

		idsFlashOptions.add("on");
		int onFlashImage = R.drawable.smartwatch_icon_flash_fill_newman;
		listImageFlash.add(onFlashImage);

		idsFlashOptions.add("red-eye");
		int redEyeFlashImage = R.drawable.smartwatch_icon_flash_redeye_newman;
		listImageFlash.add(redEyeFlashImage);

		idsFlashOptions.add("off");
		int offFlashImage = R.drawable.smartwatch_icon_flash_off_newman;
		listImageFlash.add(offFlashImage);

		List<DisplayState> flashStates = new ArrayList<DisplayState>();
		flashStates.add(DisplayState.FLASH);

		// The flash option button holds no flash state of its own: it reads and changes the mode
		// through the manager, then selects the matching id.
		CircularCameraButton newCameraButton = new CircularCameraButton(listImageFlash, 22, 22,
				SETTINGS_ICON_WIDTH, SETTINGS_ICON_HEIGHT, flashStates, idsFlashOptions){

			@Override
			public int getCurrentIndex() {

				// Without a manager the index is looked up for auto, position 0.
				String flashMode = "auto";

				if (mCameraManager != null) {

					flashMode = mCameraManager.getFlashMode();

				}

				int currentIndex = super.getObjectId(flashMode);

				setCurrentIndex(currentIndex);

				return currentIndex;
			}

			@Override
			public int setNextIndex() {

				if(mCameraManager != null){

					// The manager picks the next mode and returns it, and setById then selects
					// that id. The return value is fixed at 0 and is not the new index.
					setById(mCameraManager.setNextFlashMode());
				}				
				return 0;
			}

			@Override
			public int setPreviousIndex() {

				if(mCameraManager != null){

					setById(mCameraManager.setPreviousFlashMode());
				}			
				return 0;
			}

			@Override
			public void onClick() {
			}
		};

		// Called once so the button starts on the manager's current flash mode.
		newCameraButton.getCurrentIndex();
		mCircularButtons.add(newCameraButton);

		List<Object> idsTimerOptions = new ArrayList<Object>();
		List<Integer> listImageTimer = new ArrayList<Integer>();

		// Timer ids are the Integer values 0, 2 and 5, which must equal what getSelfTimer returns
		// for getObjectId to find them; 0 is also the fallback without a manager.
		idsTimerOptions.add(0);
		int offTimerIcon = R.drawable.smartwatch_icon_timer_off_newman;
		listImageTimer.add(offTimerIcon);

		idsTimerOptions.add(2);
		int timer2secIcon = R.drawable.smartwatch_icon_timer_2sec_newman;
		listImageTimer.add(timer2secIcon);

		idsTimerOptions.add(5);
		int timer5secIcon = R.drawable.smartwatch_icon_timer_5sec_newman;
		listImageTimer.add(timer5secIcon);

		List<DisplayState> timerStates = new ArrayList<DisplayState>();
		timerStates.add(DisplayState.SELFTIMER);

		CircularCameraButton newTimerCameraButton = new CircularCameraButton(listImageTimer, 22, 22,
				SETTINGS_ICON_WIDTH, SETTINGS_ICON_HEIGHT, timerStates, idsTimerOptions){

			@Override
			public int getCurrentIndex() {

				int timer = 0;

				if (mCameraManager != null) {

					timer = mCameraManager.getSelfTimer();

				}

				int currentIndex = super.getObjectId(timer);

				setCurrentIndex(currentIndex);

				return currentIndex;
			}

			@Override
			public int setNextIndex() {

				if(mCameraManager != null){

					setById(mCameraManager.setNextTimerItem());
				}				
				return 0;
			}

			@Override
			public int setPreviousIndex() {

				if(mCameraManager != null){

					setById(mCameraManager.setPreviousTimerItem());
				}			
				return 0;
			}

			@Override
			public void onClick() {
			}
		};


		newTimerCameraButton.getCurrentIndex();
		mCircularButtons.add(newTimerCameraButton);

		int imageBackButton = R.drawable.smartwatch_icon_back_normal_newman;
		int imagePressBackButton = R.drawable.smartwatch_icon_back_normal_newman;
		List<DisplayState> buttonStates = new ArrayList<DisplayState>();
		buttonStates.add(DisplayState.LAST_PICTURE);



		// Back button for the last-picture screen: it closes the preview and brings DummyActivity
		// to the front.
		newButton = new CameraButton(imageBackButton, imagePressBackButton, 7, 78, 64, CAMERA_BUTTON_HEIGHT, buttonStates) {

			@Override
			public void onClick() {

				if (mCameraManager != null) {

					mCameraManager.closePreview();
					focusOnMainActivity();
				}

			}
		};

		mCameraButtons.add(newButton);

		int imageDeleteButton = R.drawable.smartwatch_icon_delete_normal_newman;
		int imagePressDeleteButton = R.drawable.smartwatch_icon_delete_normal_newman;
		List<DisplayState> buttonDeleteStates = new ArrayList<DisplayState>();
		buttonDeleteStates.add(DisplayState.LAST_PICTURE);
		// Delete button: it deletes the file at the manager's current path, then closes the
		// preview and brings DummyActivity to the front.
		newButton = new CameraButton(imageDeleteButton, imagePressDeleteButton, 71, 78, 64, CAMERA_BUTTON_HEIGHT, buttonDeleteStates) {

			@Override
			public void onClick() {

				if (mCameraManager != null) {

					mCameraManager.delete(mCameraManager.getCurrentPath());
					mCameraManager.closePreview();
					focusOnMainActivity();
				}

			}
		};

		mCameraButtons.add(newButton);

		int imagePlusZoomButton = R.drawable.smartwatch_icon_zoom_in_normal_newman;
		int imagePressPlusZoomButton = R.drawable.smartwatch_icon_zoom_in_normal_newman;
		int imageDisabledPlusZoomButton = R.drawable.smartwatch_icon_zoom_in_disabled_newman;
		List<DisplayState> buttonZoomStates = new ArrayList<DisplayState>();
		buttonZoomStates.add(DisplayState.ZOOM);

		// The zoom in button also gets a disabled image; isEnable asks the manager and returns
		// false without one.
		newButton = new CameraButton(imagePlusZoomButton, imagePressPlusZoomButton, imageDisabledPlusZoomButton,
				67, 78, CAMERA_BUTTON_WIDTH, CAMERA_BUTTON_HEIGHT, buttonZoomStates) {

			@Override
			public void onClick() {

				if (mCameraManager != null) {

					mCameraManager.zoomIn();
				}
			}

			@Override
			public boolean isEnable() {

				return mCameraManager!=null?mCameraManager.isZoomInEnabled():false;
			}
		};

		mCameraButtons.add(newButton);

		int imageMinusZoomButton = R.drawable.smartwatch_icon_zoom_out_normal_newman;
		int imagePressMinusZoomButton = R.drawable.smartwatch_icon_zoom_out_normal_newman;
		int imageDisabledMinusZoomButton = R.drawable.smartwatch_icon_zoom_out_disabled_newman;
		List<DisplayState> buttonMinusZoomStates = new ArrayList<DisplayState>();
		buttonMinusZoomStates.add(DisplayState.ZOOM);

		newButton = new CameraButton(imageMinusZoomButton, imagePressMinusZoomButton, imageDisabledMinusZoomButton,
				11, 78, CAMERA_BUTTON_WIDTH, CAMERA_BUTTON_HEIGHT, buttonMinusZoomStates) {

			@Override
			public void onClick() {

				if (mCameraManager != null) {

					mCameraManager.zoomOut();
				}
			}

			@Override
			public boolean isEnable() {

				return mCameraManager!=null?mCameraManager.isZoomOutEnabled():false;
			}
		};

		mCameraButtons.add(newButton);

		int imageZoomScreenButton = 0;
		List<DisplayState> buttonZoomScreenStates = new ArrayList<DisplayState>();
		buttonZoomScreenStates.add(DisplayState.ZOOM);

		// Button with image resource 0 and isEnable always true; touching it on the zoom screen
		// returns to the initial state.
		newButton = new CameraButton(imageZoomScreenButton, imageZoomScreenButton, 0,
				0, DISPLAY_WIDTH, 78, buttonZoomScreenStates) {

			@Override
			public void onClick() {


					setInitialState();
				
			}

			@Override
			public boolean isEnable() {

				return true;
			}
		};

		mCameraButtons.add(newButton);
		
		int upArrowZoomScreenButton = R.drawable.smartwatch_drawer_up_newman;
		// The arrow buttons pass null states. checkButtonsClick reaches them only while
		// mControlState is true and the screen is neither zoom nor last picture.
		newButton = new CameraButton(upArrowZoomScreenButton, upArrowZoomScreenButton, 40,
				50, 45, 35, null) {

			@Override
			public void onClick() {

				mManager.move(40,30,MOVE_DURATION);
				
				Log.d("dev_tag","move up");

			}

		};

		mCameraButtons.add(newButton);
		
		int downArrowZoomScreenButton = R.drawable.smartwatch_drawer_down_newman;
		newButton = new CameraButton(downArrowZoomScreenButton, downArrowZoomScreenButton, 40,
				110, 45, 13, null) {

			@Override
			public void onClick() {

				mManager.move(70,30,MOVE_DURATION);
				Log.d("dev_tag","move down");
			}


		};

		mCameraButtons.add(newButton);
		
		int leftArrowZoomScreenButton = R.drawable.smartwatch_drawer_left_newman;
		newButton = new CameraButton(leftArrowZoomScreenButton, leftArrowZoomScreenButton, 10,
				75, 45, 40, null) {

			@Override
			public void onClick() {

				// Left and right send opposite first move values depending on the camera index:
				// camera 0 uses 30 for left and 20 for right, and any other camera the reverse.
				if(mCurrentCamera == 0){

					mManager.move(30,30,MOVE_DURATION);

				} else{

					mManager.move(20,30,MOVE_DURATION);
				}
				Log.d("dev_tag","move left");

			}


		};

		mCameraButtons.add(newButton);
		
		int rightArrowZoomScreenButton = R.drawable.smartwatch_drawer_right_newman;
		newButton = new CameraButton(rightArrowZoomScreenButton, rightArrowZoomScreenButton,	
				90, 75, 33, 40, null) {

			@Override
			public void onClick() {

				if(mCurrentCamera == 0){

					mManager.move(20,30,MOVE_DURATION);

				} else{

					mManager.move(30,30,MOVE_DURATION);
				}
				Log.d("dev_tag","move right");

			}


		};

		mCameraButtons.add(newButton);
	}

	/**
	 * Broadcasts USER_INTERACTION on every touch and swipe, before any state check.
	 */
	private void sendUserInteractionIntent() {

		Intent intent = new Intent(USER_INTERACTION);

		ElnoVelApplication.getAppContext().sendBroadcast(intent);
	}

	/**
	 * Draws the shutter feedback frame immediately on the callback's thread and vibrates. It then
	 * switches to LAST_PICTURE, so the next sampler tick shows the stored picture with the back
	 * and delete buttons.
	 */
	@Override
	public void onPictureTaken(Uri picture) {

		mCurrentDisplayState = DisplayState.PICTURE_TAKEN;
		updateDisplay();
		startVibrator(100, 0, 1);
		mCurrentDisplayState = DisplayState.LAST_PICTURE;
	}

	/**
	 * When the preview closes, the screen goes back to the viewfinder, or to the recording screen
	 * if a movie is running.
	 */
	@Override
	public void onClosePreview() {

		setInitialState();
	}

	@Override
	public void onResolutionChange(String value, String id, int width, int height) {

	}

	/**
	 * Keeps the flash button's selection in step when the mode changes elsewhere. The old and new
	 * values passed in are not read; the manager is asked instead.
	 */
	@Override
	public void onFlashChange(String oldValue, String newValue) {
		CircularCameraButton newCameraButton = mCircularButtons.get(FLASH_OPT_INDEX);

		if(mCameraManager != null){

			newCameraButton.setById(mCameraManager.getFlashMode());
		}
	}

	/**
	 * Keeps the self-timer button's selection in step with the manager's current timer value.
	 */
	@Override
	public void onSelfTimerChange() {

		CircularCameraButton newCameraButton = mCircularButtons.get(SELFTIMER_OPT_INDEX);

		if(mCameraManager != null){

			newCameraButton.setById(mCameraManager.getSelfTimer());
		}
	}

	/**
	 * Stores the new mode and redraws at once rather than waiting for the sampler.
	 */
	@Override
	public void onCaptureModeChange(int captureMode) {

		mCurrentCaptureMode = captureMode;
		updateDisplay();

	}

	/**
	 * Only the index is stored; the option skips and arrow directions read it on the next swipe or
	 * touch.
	 */
	@Override
	public void onCameraChange(int camera) {

		mCurrentCamera = camera;
	}

	/**Broadcast Receiver to handle Messages from ElnoVel PhoneUI**/
	class CtrlExtensionReceiver extends BroadcastReceiver {

		/**
		 * Each phone action sets the state directly, and an unknown action changes nothing. A
		 * taking-picture message applies only from the viewfinder, so it cannot interrupt
		 * recording or the option screens.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(PHONE_ACTION_TAKING_PICTURE)){
				if(mCurrentDisplayState == DisplayState.CAMERA_VIEWFINDER){
					mCurrentDisplayState = DisplayState.TAKING_PICTURE;
				}

			} else if(action.equals(PHONE_ACTION_VIEWFINDER_PAUSED)){

				mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER_PAUSED;

			} else if(action.equals(PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION)){

				mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER_PAUSED_NO_ACTION;

			} else if(action.equals(PHONE_ACTION_VIEWFINDER_RESUME)){

				mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;

			} else if(action.equals(PHONE_ACTION_RECORDING_MOVIE)){

				mCurrentDisplayState = DisplayState.RECORDING_MOVIE;

			}
		}
	}

	/**
	 * Focus on main activity.
	 */
	protected void focusOnMainActivity() {

		// Starts DummyActivity from the application context. NEW_TASK is required when starting
		// outside an activity context, and SINGLE_TOP with CLEAR_TOP reuse an existing instance
		// and clear anything above it rather than stacking a new one.
		Intent dialogIntent = new Intent(ElnoVelApplication.getAppContext(), DummyActivity.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ElnoVelApplication.getAppContext().startActivity(dialogIntent);
	}

	/**
	 * Registers on the application context, so onDestroy unregisters from that same context.
	 */
	private void registerReceiver(){

		if(mCtrlExtensionReceiver == null){

			mCtrlExtensionReceiver = new CtrlExtensionReceiver();
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(PHONE_ACTION_TAKING_PICTURE);
			intentFilter.addAction(PHONE_ACTION_VIEWFINDER_PAUSED);
			intentFilter.addAction(PHONE_ACTION_VIEWFINDER_PAUSED_NO_ACTION);
			intentFilter.addAction(PHONE_ACTION_VIEWFINDER_RESUME);
			intentFilter.addAction(PHONE_ACTION_RECORDING_MOVIE);
			
			ElnoVelApplication.getAppContext().registerReceiver(mCtrlExtensionReceiver, intentFilter);
		}

	}

	/**
	 * Has no effect, because the zoom text is read from the manager each time the zoom screen
	 * draws.
	 */
	@Override
	public void onZoomChange(int argMaxZoom, int toValue) {


	}

	@Override
	public void onStoragePathChange(String newPath) {

	}

	/**
	 * The recording state set here matches what setInitialState and the swipe logic derive from
	 * isTakingMovie.
	 */
	@Override
	public void onStartRecording() {

		mCurrentDisplayState = DisplayState.RECORDING_MOVIE;
	}

	/**
	 * Resets the shown time so the next recording starts from 00:00.
	 */
	@Override
	public void onStopRecording() {

		mCurrentDisplayState = DisplayState.CAMERA_VIEWFINDER;
		mActualTimer = "00:00";
	}

	/**
	 * The stand events from here to onCurrentPosition are received but do not touch any field.
	 */
	@Override
	public void onBatteryLow() {
		
	}

	@Override
	public void onBatteryEmpty() {
		
	}

	@Override
	public void onMechanicalError() {
		
	}

	@Override
	public void onMenuButtonPressed() {
		
	}

	@Override
	public void onOperationButtonPressed() {
		
	}

	@Override
	public void onCurrentSpeed(final int panSpeed, final int tiltSpeed, final String speedType) {
		
	}

	@Override
	public void onFirmwareVersion(final String firmwareVersion) {
	
	}

	@Override
	public void onCurrentPosition(final int panPosition, final int tiltPosition) {
		
	}

	/**
	 * Stores the time string as given, and the next redraw of a recording layout shows it.
	 */
	@Override
	public void onRecordTime(final String time) {

		
		mActualTimer = time;

	}

	@Override
	public void onDeviceConnected() {
		
	}

	/**
	 * Clearing both flags returns the viewfinder and recording screens to their plain layouts and
	 * stops touches from reaching the arrows.
	 */
	@Override
	public void onDeviceDisconnected() {
		
		mIsSisConnected = false;
		mControlState = false;
		
	}

	@Override
	public void onConnectionState(final int connState) {
		
		// On connection the stand speed is set to its starting values. Any other state leaves the
		// flags unchanged, so a loss of connection is seen only through onDeviceDisconnected.
		if(connState == 2){ //Has been connected with success
			
			mIsSisConnected = true;
			mManager.setSpeed(40,10,30);
		}
		
	}

	/**
	 * Preparation results are not used; flash support is checked through getSupportedFlashList
	 * when the option cycle reaches flash.
	 */
	@Override
	public void onCameraPrepared(final boolean isFlashSupported, final boolean isResolutionSupported, final int maxZoomSupported) {

	}

	@Override
	public void onConnectionFailed() {
		
	}

	@Override
	public void onMovieTaken() {
		
		
	}

	@Override
	public void onOrientationChange(final int oldOrientation, final int newOrientation) {
		
		
	}
}
