/*
 * Fullscreen advert that wraps a MraidAdvertising with interstitial placement. A close from the
 * creative hides the advert through hideTheAdvert, and each open request starts a
 * RedirectAsyncTask with the URL.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.mraid.MraidOnCloseListener;

public class MraidFullscreen extends FullScreenAdvertising implements MraidOnCloseListener, MraidOnOpenListener {

	MraidAdvertising mraid;
		
	public MraidFullscreen(AdInAppsInterface callbackInterface, Context context,Handler handler, Model dataLoader,
			Advertising advertising, String[] data, boolean isInline) {
		super(callbackInterface, context, handler, dataLoader, advertising);
		// Interstitial placement: the native close button is shown unless custom close is asked
		// for, and expand requests are answered with an error event.
		mraid = new MraidAdvertising(callbackInterface, context,  handler, dataLoader, advertising, data, false);
        mraid.setVisibility(View.VISIBLE);
		mraid.setOnCloseListener(this);
		mraid.setOnOpenListener(this);
        setVisibility(View.VISIBLE);
        setForceWebView(false);
        addView(mraid);
	}

	@Override
	public void onClose() {
	  hideTheAdvert();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void open(String url) {
		(new RedirectAsyncTask()).execute(url, url);
	}
}
