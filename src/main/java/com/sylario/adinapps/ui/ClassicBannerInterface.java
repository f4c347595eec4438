package com.sylario.adinapps.ui;

/**
 * @hide
 * Interface implemented by the banner views.
 * 
 */
public interface ClassicBannerInterface extends CustomizeAdvertising {

	/**
	 * Web banners release their WebView here, while the image banners do nothing.
	 */
	public void onDestroy();

}
