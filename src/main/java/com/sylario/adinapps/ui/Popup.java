/*
 * Shows a confirmation dialog before following an ad's click-to-action link. The dialog can't be
 * cancelled, so the user must press one of its buttons. The positive button opens the action's
 * last redirect URL with a VIEW intent and reports the click for the given advert. The negative
 * button resumes the shared AdvertDisplayManager. Both buttons then dismiss the dialog.
 */
package com.sylario.adinapps.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.AdvertDisplayManager;
import com.sylario.adinapps.model.data.ClickToAction;

public class Popup extends AlertDialog implements DialogInterface.OnClickListener {

	private Context context;
	private ClickToAction action;
	private AdInAppsInterface mAdInAppsInterface;
	private AbstractAdvert mAbstractAdvert;

	public Popup(Context context, ClickToAction action, AdInAppsInterface adInAppsInterface, AbstractAdvert abstractAdvert) {
		super(context);
		this.context = context;
		this.action = action;
		this.mAdInAppsInterface = adInAppsInterface;
		this.mAbstractAdvert=abstractAdvert;
		setCancelable(false);
		// Button labels and the message all come from the ClickToAction.
		setButton(BUTTON_POSITIVE, action.getDisclaimerButtonOK(), this);
		setButton(BUTTON_NEGATIVE, action.getDisclaimerButtonCancel(), this);
		setMessage(action.getDisclaimerMessage());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE) {
			Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(action.getLastRedirectUrl()));
			// The stored context must be able to start an activity.
			context.startActivity(viewIntent);
			mAdInAppsInterface.onAdClicked(mAbstractAdvert);
		} else if (which == BUTTON_NEGATIVE) {
			AdvertDisplayManager.getInstance().onResume();
		}
		dismiss();
	}

}
