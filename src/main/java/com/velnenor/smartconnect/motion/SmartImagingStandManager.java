/*
 * Binds to the host app's messenger service and talks to it through Message objects. Commands
 * carry an optional Bundle in obj, and replies arrive on IncomingHandler, which forwards them to
 * the listener. Call bind() first: every request is dropped until onServiceConnected sets
 * mService, and move commands and setSpeed also need mBound. reset() reuses the position request:
 * with mResetMode set, each position reply becomes a pan move and a tilt move, run on a background
 * thread that then asks for the position again. This repeats until both axes are within tolerance.
 * mService, mBound and mResetMode are shared by the caller, the handler and that thread.
 */
package com.velnenor.smartconnect.motion;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.velnenor.smartconnect.motion.configuration.Configuration;
import com.velnenor.smartconnect.motion.control.Control;
import com.velnenor.smartconnect.motion.event.Event;

public class SmartImagingStandManager {
	
	/* SMART IMAGING STAND HOST APPLICATION ID TYPE */
	public static final int MSG_REGISTER_CLIENT      = 1;
	/**
	 * Sent with no bundle from unbind and when the service drops, while mService is still set.
	 */
	public static final int MSG_UNREGISTER_CLIENT    = 2;
	
	/* APP RESOURCES ID */
	public static final String SMART_IMAGING_STAND_HOST_APP_SERVICE    = "com.velnenor.smartconnect.hostapp.smartimagingstand.service.MessengerService";
	/**
	 * bind() joins this package and the service class above into an explicit component name.
	 */
	public static final String SMART_IMAGING_STAND_HOST_APP_PACKAGE    = "com.velnenor.smartconnect.hostapp.smartimagingstand";
	public static final String SMART_IMAGING_STAND_LAUNCHER_ACTION     = "com.velnenor.smartconnect.hostapp.smartimagingstand.LAUNCHER";
	public static final String SMART_IMAGING_STAND_PERMISSION          = "com.velnenor.smartconnect.hostapp.smartimagingstand.EXTENSION_PERMISSION";
	
	/**
	 * Set in onServiceConnected and cleared on disconnect; sendMessage silently drops every
	 * message while it is null.
	 */
	private Messenger mService = null;
	/**
	 * Gates move commands and setSpeed, while sendMessage itself checks only mService.
	 */
	private boolean mBound   = false;
	/**
	 * executeReset clears this once both axes are within tolerance.
	 */
	private boolean mResetMode = false;
	
	private Context mContext;
	private SmartImagingStandEventListener mSmartImagingStandEventListener;
	
	private ServiceConnection mConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName className, IBinder service) {
	    	// Replies come back through this messenger, so IncomingHandler runs on the thread that
	    	// calls onServiceConnected.
	    	Messenger messenger = new Messenger(new IncomingHandler());
	        mService = new Messenger(service);
	        mBound = true;
	        
	        if(mService !=null) {
		        try {
		            // The register message has no bundle; replyTo points the service at the
		            // handler above.
		            Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
		            msg.replyTo = messenger;
		            mService.send(msg);
		        } catch (RemoteException e) {
		            // Do nothing
		        }
	        }
	    }
	    public void onServiceDisconnected(ComponentName className) {
	    	// Sent before mService is cleared, because sendMessage drops everything once it is
	    	// null.
	    	sendMessage(MSG_UNREGISTER_CLIENT, null);
	        mService = null;
	        mBound = false;
	        mResetMode = false;
	    }
	};
	
	/**
	 * Only stores the context and listener, and nothing is sent until bind() connects. A null
	 * listener makes the handler drop every incoming message.
	 */
	public SmartImagingStandManager(Context context, SmartImagingStandEventListener listener) {
		mContext = context;
		mSmartImagingStandEventListener = listener;
	}

	public void bind() {
		Intent intent = new Intent();
		// BIND_AUTO_CREATE starts the host service if it is not already running.
		intent.setClassName(SMART_IMAGING_STAND_HOST_APP_PACKAGE, SMART_IMAGING_STAND_HOST_APP_SERVICE);
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbind() {
		sendMessage(MSG_UNREGISTER_CLIENT, null);
		try {
			// unbindService throws IllegalArgumentException for a connection that is not bound,
			// such as on a second unbind; ignoring it lets unbind be called repeatedly.
			mContext.unbindService(mConnection);
		} catch (IllegalArgumentException e) {
		}
		// mService is left as it is, so requests that check only mService still reach the
		// messenger afterwards.
		mBound = false;
		mResetMode = false;
	}
	
	public boolean isBound() {
		return mBound;
	}

	public void reset() {
		sendResetCommand();
	}

	/**
	 * The bundle gets no duration key here, unlike the three-argument form.
	 */
	public void move(int direction, int speedMode) {
		sendMoveCommand(direction, speedMode);
	}
	
	public void move(int direction, int speedMode, long delay) {
		// A delay of zero or less sends nothing.
		if (delay > 0) {
			sendMoveCommand(direction, speedMode, delay);
		}
	}
	
	public void moveUntilStop(int direction, int speedMode) {
		// Sends duration -1, a value that move(direction, speedMode, delay) would refuse to send.
		long delay = -1;
		sendMoveCommand(direction, speedMode, delay);
	}

	public void stop() {
		// The speed field is still filled, so the bundle has the same shape as any other move.
		sendMoveCommand(Direction.STOP, SpeedType.VERY_FAST);
	}

	/**
	 * The version comes back later through onFirmwareVersion.
	 */
	public void getFirmwareVersion() {
		// get firmware version
		sendMessage(101, null);
	}
	
	public void getCurrentPosition() {
		// Skipped during a reset, because the reply would go to executeReset instead of the
		// listener.
		if(mResetMode == false) {
			// get current position
			sendMessage(100, null);
		}
	}
	
	/**
	 * The answer comes back later through onCurrentSpeed.
	 */
	public void getCurrentSpeed(int speedType) {
		Bundle bundle = new Bundle();
		bundle.putInt(Configuration.PARAMETER_KEY_SPEED_TYPE, speedType);
		// get current speed
		sendMessage(102, bundle);
	}
	
	/**
	 * The answer comes back through onConnectionState; this works whenever mService is set, even
	 * if mBound is false.
	 */
	public void getConnectionState() {
		// get connection state
		sendMessage(Configuration.COMMAND_GET_CONNECTION_STATE, null);
	}
	
	/**
	 * 
	 * @param speedPan		The speed of the PAN
	 * @param speedTilt		The speed of the TILT
	 * @param speedType		One of the SpeedType values
	 */
	public void setSpeed(int speedPan, int speedTilt, int speedType) {
		// Unlike the get requests, this needs mBound as well as mService.
		if(mBound) {
			Bundle bundle = new Bundle();
			bundle.putInt(Configuration.PARAMETER_KEY_SPEED_PAN, speedPan);
			bundle.putInt(Configuration.PARAMETER_KEY_SPEED_TILT, speedTilt);
			bundle.putInt(Configuration.PARAMETER_KEY_SPEED_TYPE, speedType);
			// set speed
			sendMessage(Configuration.COMMAND_SET_SPEED, bundle);
		}
	}
	
	private void sendMoveCommand(int direction, int speedType) {
		if(mBound) {
			Bundle bundle = new Bundle();
			bundle.putInt(Control.PARAMETER_KEY_DIRECTION, direction);
			bundle.putInt(Control.PARAMETER_KEY_SPEED_TYPE, speedType);
			// go to direction
			sendMessage(Control.COMMAND_MOVE, bundle);
		}
	}

	private void sendMoveCommand(int direction, int speedType, long delay) {
		if(mBound) {
			Bundle bundle = new Bundle();
			bundle.putInt(Control.PARAMETER_KEY_DIRECTION, direction);
			bundle.putInt(Control.PARAMETER_KEY_SPEED_TYPE, speedType);
			// The duration is stored as a long; the int values from execCommand widen here.
			bundle.putLong(Control.PARAMETER_KEY_DURATION, delay);
			// go to direction
			sendMessage(Control.COMMAND_MOVE, bundle);
		}
	}
	
	/**
	 * With mResetMode set, the position reply goes to executeReset instead of the listener. It is
	 * set only when the request can be sent, and unbind or a lost service clears it.
	 */
	private void sendResetCommand() {
		// A second reset while one is running just requests another position, which is handled the
		// same way.
		mResetMode = mService != null;
		// get current position, the reply drives the reset
		sendMessage(100, null);
	}
	
	private void sendMessage(int what, Bundle bundle) {
		if (mService != null) {
			// arg1 and arg2 are always 0, and any payload goes in obj; a Bundle is Parcelable, so
			// it can cross processes there.
			Message msg = Message.obtain(null, what, 0, 0);
			if (bundle != null) {
				msg.obj = bundle;
			}
			try {
				// A failed send is swallowed, so callers never learn that the command was lost.
				mService.send(msg);
			} catch (RemoteException e) {
				// Do nothing
			}
		}
	}
	
	/**
	 * Turns a position reply into at most two timed moves. For example, pan 20 and tilt -2 give
	 * LEFT for 160 ms, and tilt is left alone.
	 */
	private void executeReset(int pan, int tilt) {
		boolean panMoved = false;
		boolean tiltMoved = false;
		
		int panDirection = Direction.LEFT; // default = 0x1E;
		int panSpeedType = SpeedType.VERY_FAST; // default = 0x28;
		int panDuration = 0;

		int tiltDirection = Direction.DOWN;
		int tiltSpeedType = SpeedType.FAST;
		int tiltDuration = 0;

		// Tolerance of 5 units; pan 20 gives 20*8 = 160 ms toward LEFT, and pan -20 gives the same
		// time toward RIGHT.
		if (Math.abs(pan) > 5) { // default step 5
			panDuration = Math.abs(pan) * 8;	// default factor 8 (ms)
			panDirection = (pan > 0) ? Direction.LEFT : Direction.RIGHT;		// pan right = 0x14. pan left = 0x1E
		} else {
			panMoved = true;
		}

		// Tolerance of 3 units at 38 ms per unit; tilt 10 gives 380 ms DOWN.
		if (Math.abs(tilt) > 3) { // default step 3
			tiltDuration = Math.abs(tilt) * 38; // default factor 38 (ms)
			tiltDirection = (tilt > 0) ? Direction.DOWN : Direction.UP;		// tilt up = 0x28. tilt down = 0x46
		} else {
			tiltMoved = true;
		}

		// Ends the loop: reset mode is cleared and no further position is requested.
		if (panMoved && tiltMoved) {
			mResetMode = false;
			return;
		}

		// An axis already in tolerance keeps duration 0, and move() with a zero delay sends
		// nothing, so that row is skipped.
		int move [][] = {{panDirection, panSpeedType, panDuration},{tiltDirection, tiltSpeedType, tiltDuration}};
		
		// Runs on its own thread so that the sleeps between moves do not block the handler.
		execCommand executeCommand = new execCommand(move);
		executeCommand.start();
	}
	
	class execCommand extends Thread {
		int mMoveSequence[][] = null;
		int mCurrentMove = 0;
		
		public execCommand (int move [][]) {
			mMoveSequence = move;
		}
		
		/**
		 * Rows run in order: pan is sent and slept out before tilt is sent.
		 */
		public void run() {
			if (mMoveSequence != null) {
				while (mCurrentMove < mMoveSequence.length) {
					move(mMoveSequence[mCurrentMove][0], mMoveSequence[mCurrentMove][1], mMoveSequence[mCurrentMove][2]);
					if (mMoveSequence[mCurrentMove][2] > 0) {
						try {
							// The sleep matches the sent duration, so the next move waits for this
							// one; an interrupt only cuts the wait short.
							Thread.sleep(mMoveSequence[mCurrentMove][2]);
						} catch (InterruptedException e) {
						}
					}
					// After the last row, the position request goes out with mResetMode still set,
					// so the reply enters executeReset again.
					mCurrentMove += 1;
				}
				
				// get current position
				sendMessage(100, null);
			}
		}
	}
	
	/**
	 * Handler of incoming messages from host application service.
	 */
	@SuppressLint("HandlerLeak")
	private class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Makes sure some listener is defined
			if (mSmartImagingStandEventListener == null || msg == null) {
				// Without a listener, reset position replies are dropped too, so a reset stalls.
				return;
			}

			// A null obj casts to null; each case that reads data checks for it.
			Bundle data = (Bundle) msg.obj;

			switch (msg.what) {
			case Event.EVENT_CURRENT_POSITION:
				if (data != null) {
					int pan = data.getInt(Event.PARAMETER_KEY_POSITION_PAN);
					int tilt = data.getInt(Event.PARAMETER_KEY_POSITION_TILT);
					// During a reset, the listener never sees the position.
					if (mResetMode) {
						executeReset(pan, tilt);
					} else {
						mSmartImagingStandEventListener.onCurrentPosition(pan, tilt);
					}
				}
				break;
			case Event.EVENT_FIRMWARE_VERSION:
				if (data != null) {
					String firmwareVersion = data.getString(Event.PARAMETER_KEY_FIRMWARE_VERSION);
					mSmartImagingStandEventListener.onFirmwareVersion(firmwareVersion);
				}
				break;
			case Event.EVENT_CURRENT_SPEED:
				if (data != null) {
					int pan = data.getInt(Event.PARAMETER_KEY_SPEED_PAN);
					int tilt = data.getInt(Event.PARAMETER_KEY_SPEED_TILT);
					String type = data.getString(Event.PARAMETER_KEY_SPEED_TYPE);
					mSmartImagingStandEventListener.onCurrentSpeed(pan, tilt, type);
				}
				break;
			case Event.EVENT_BATTERY_LOW:
				mSmartImagingStandEventListener.onBatteryLow();
				break;
			case Event.EVENT_BATTERY_END:
				mSmartImagingStandEventListener.onBatteryEmpty();
				break;
			case Event.EVENT_MECHANICAL_ERROR:
				mSmartImagingStandEventListener.onMechanicalError();
				break;
			case Event.EVENT_MENU_BUTTON:
				mSmartImagingStandEventListener.onMenuButtonPressed();
				break;
			case Event.EVENT_OPERATION_BUTTON:
				mSmartImagingStandEventListener.onOperationButtonPressed();
				break;
			case Event.EVENT_DEVICE_CONNECTED:
				mSmartImagingStandEventListener.onDeviceConnected();
				break;
			case Event.EVENT_DEVICE_DISCONNECTED:
				mSmartImagingStandEventListener.onDeviceDisconnected();
				// Unbinding sends unregister first; bind() must be called again to reconnect.
				unbind();
				break;
			case Event.EVENT_CONNECTION_FAILED:
				mSmartImagingStandEventListener.onConnectionFailed();
				unbind();
				break;
			case Event.EVENT_CONNECTION_STATE:
				if(data!=null) {
					int state = data.getInt(Event.PARAMETER_KEY_CONNECTION_STATE);
					mSmartImagingStandEventListener.onConnectionState(state);
				}
				break;
			default:
				// Handler's default handleMessage does nothing, so unknown codes are ignored.
				super.handleMessage(msg);
			}
		}
	}
}
