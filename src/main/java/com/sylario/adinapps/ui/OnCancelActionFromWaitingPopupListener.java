package com.sylario.adinapps.ui;

/**
 * Callback for an action cancelled from the waiting popup.
 */
public interface OnCancelActionFromWaitingPopupListener {

	/**
	 * Called when an action is cancelled from the waiting popup.
	 */
	void onCancelActionFromWaitingPopup();
}
