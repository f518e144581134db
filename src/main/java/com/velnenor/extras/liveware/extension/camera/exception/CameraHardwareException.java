/*
 * Unchecked exception for camera hardware failures; the no-argument constructor supplies a fixed
 * default message, and the others hand their message and cause straight to RuntimeException.
 */
package com.velnenor.extras.liveware.extension.camera.exception;

/**
 * The Class CameraHardwareException.
 */
public class CameraHardwareException extends RuntimeException {
	private static final String DEFAULT_MESSAGE = "Camera Hardware error";
	private static final long serialVersionUID = -820977821799387121L;

	public CameraHardwareException() {
		super(DEFAULT_MESSAGE);
	}

	public CameraHardwareException(String detailMessage) {
		super(detailMessage);
	}

	public CameraHardwareException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * With only a cause, RuntimeException sets the message to the cause's toString(), or to null
	 * when the cause is null.
	 */
	public CameraHardwareException(Throwable cause) {
		super(cause);
	}

}
