package com.velnenor.extras.liveware.extension.camera.listener;

/**
 * The Interface OnLanguageChangeListener.
 */
public interface OnLanguageChangeListener {

	/**
	 * On language change listener, notifying when language is changed.
	 * 
	 * @param language
	 *            the language
	 */
	public void onLanguageChange(String language);
}
