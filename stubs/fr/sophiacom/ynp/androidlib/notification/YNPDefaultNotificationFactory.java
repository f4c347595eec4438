/*
 * Stand-in for the YNP push client's notification factory (a private library, never served): it
 * turns a received push intent into a notification. The title is the application's label and the
 * message the push's "message" extra.
 */
package fr.sophiacom.ynp.androidlib.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

public class YNPDefaultNotificationFactory {

	public Notification getNotification(Context context, Intent intent) {
		return new Notification.Builder(context).setContentTitle(getNotificationTitle(context, intent))
				.setContentText(getNotificationMessage(context, intent)).build();
	}

	public int getNotificationId(Context context, Intent intent) {
		return 0;
	}

	public CharSequence getNotificationTitle(Context context, Intent intent) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager());
	}

	public CharSequence getNotificationMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		return message != null ? message : "";
	}
}
