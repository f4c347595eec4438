/*
 * Shows short text messages as Android toasts, in either the platform's default look or a layout
 * inflated from resources. Every path builds the toast on the application context instead of the
 * caller's. String resource ids are resolved with the context passed in and then handed to the
 * String overloads.
 */
package com.telsavel.android.viamichelinmobile.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsavel.android.viamichelinmobile.R;

@SuppressWarnings({ "unused" })
public class MToast {

	public static void showStandardToast(final Context context, final int textId, final int duration) {
		showStandardToast(getAppContext(context), context.getString(textId), duration);
	}
	
	public static void showStandardToast(final Context context, final String text, final int duration) {
		Toast.makeText(getAppContext(context), text, duration).show();
	}
	
	public static void showMiddleStandardToast(final Context context, final String text, final int duration) {
		final Toast toast = Toast.makeText(getAppContext(context), text, duration);
		// Centres the toast on screen with no offset instead of using the platform's default
		// position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	@SuppressWarnings("unused")
	private static void showBibToast(final Context context, final int text, final int duration) {
		showCustomToast(getAppContext(context), R.layout.toast_bib, text, duration, Gravity.BOTTOM);
	}
	
	private static void showCustomToast(final Context context, final int layoutId, final int textId, final int duration, final int gravity) {
		showCustomToast(getAppContext(context), layoutId, context.getString(textId), duration, gravity);
	}

	// The layout must contain a TextView with the id text, because the message is written there
	// and a missing view would throw on setText. The layout is inflated with no parent, so its
	// root takes no layout parameters from a container.
	public static void showCustomToast(final Context context, final int layoutId, final String text, final int duration, final int gravity) {
		final Toast toast = new Toast(getAppContext(context));
		final LayoutInflater inflater = (LayoutInflater) getAppContext(getAppContext(context)).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(layoutId, null);
    	final TextView textView = (TextView) view.findViewById(R.id.text);
    	textView.setText(text);
    	toast.setGravity(gravity, 0, 0);
    	toast.setDuration(duration);
    	toast.setView(view);
    	toast.show();
	}

	private static Context getAppContext(final Context context) {
		return context.getApplicationContext();
	}
}
