/*
 * Stand-in for the YNP push client (a private library, never served; a push SDK is not rebuilt here).
 * It keeps the settings that the application gives it; this device has no push service, so no device
 * is supported and registering does nothing.
 */
package fr.sophiacom.ynp.androidlib;

import android.content.Context;

import fr.sophiacom.ynp.androidlib.notification.YNPDefaultNotificationFactory;

public class YNPClient {

	public static String apiKey;
	public static String sharedSecret;
	public static String senderId;
	/** 0 = production, 1 = test. */
	public static int mode;
	public static YNPDefaultNotificationFactory notificationFactory;

	private static Context applicationContext;

	public static void initialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static boolean isThisDeviceSupported(Context context) {
		return false;
	}

	public static void registerApp(Context context) {
	}
}
