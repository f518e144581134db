/*
 * Callback that offers a next State key together with optional extra arguments.
 */
package com.velnenor.extras.liveware.extension.camera.listener;

import com.elnovel.common.State;

public interface OnStateListener {
	public void offerNextState(State key, Object... args);
}
