/*
 * Wraps an advertising record so its roll JSON can be read as an advert, while reload, destroy and
 * hide requests do nothing.
 */
package com.sylario.adinapps.ui;

import android.content.Context;
import android.os.Handler;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;

import org.json.JSONObject;

public class VideoRollAdvertising extends AbstractAdvert {

	public VideoRollAdvertising(AdInAppsInterface callbackInterface,
			Context context, Handler callbackHandler, Model model, Advertising advertising) {
		super(callbackInterface, context, callbackHandler, model, advertising);
	}

	/**
	 * Each of these three lifecycle hooks has an empty body, so calls to them change no state
	 * here.
	 */
	public void reload() {}

	public void onDestroy() {}

	public void hideAdvert() {}

	/**
	 * Returns the roll JSON taken straight from the advertising passed to the constructor.
	 */
	public JSONObject getJSONObject() {
		return advertising.getRollJSON();
	}

}
