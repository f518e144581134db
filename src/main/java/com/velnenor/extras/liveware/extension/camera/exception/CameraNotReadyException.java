/*
 * Checked exception for a camera that is not ready yet, so callers must catch or declare it; the
 * no-argument form uses a fixed default message.
 */
package com.velnenor.extras.liveware.extension.camera.exception;

/**
 * The Class CameraNotReadyException.
 */
public class CameraNotReadyException extends Exception {

	private static final String DEFAULT_MESSAGE = "Camera not ready yet";
	private static final long serialVersionUID = -8204087518174707135L;

	public CameraNotReadyException() {
		super(DEFAULT_MESSAGE);
	}

	public CameraNotReadyException(String detailMessage) {
		super(detailMessage);
	}

	public CameraNotReadyException(String message, Throwable cause) {
		super(message, cause);

	}

	public CameraNotReadyException(Throwable cause) {
		super(cause);
	}

}
