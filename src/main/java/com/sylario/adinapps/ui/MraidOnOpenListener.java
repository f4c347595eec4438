package com.sylario.adinapps.ui;

public interface MraidOnOpenListener {
	/**
	 * Called when the ad asks to open the given url
	 */
	public void open(String url);
}
