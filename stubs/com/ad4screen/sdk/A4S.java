/*
 * Stand-in for the Accengage (A4S) SDK, which no registry serves (a push and analytics SDK is not
 * rebuilt here): one instance per application that keeps what the app sets (opt-ins, locks, device
 * information, last position, view, intent), keeps no event and sends nothing. It has no in-app
 * messages and no device id.
 */
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

public class A4S {

	/** Result of an asynchronous call. */
	public interface Callback<T> {
		void onResult(T result);

		void onError(int errorCode, String message);
	}

	private static A4S instance;

	private final Bundle deviceInfo = new Bundle();
	private boolean pushNotificationLocked;
	private boolean inAppDisplayLocked;
	private OptinType optinData;
	private OptinType optinGeoloc;
	private Location lastLocation;
	private String view;
	private Intent intent;

	private A4S() {
	}

	public static synchronized A4S get(Context context) {
		if (instance == null) {
			instance = new A4S();
		}
		return instance;
	}

	public void startActivity(Activity activity) {
	}

	public void stopActivity(Activity activity) {
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setView(String view) {
		this.view = view;
	}

	public void trackEvent(long type, String... arguments) {
	}

	public void updateDeviceInfo(Bundle bundle) {
		deviceInfo.putAll(bundle);
	}

	public void updateGeolocation(Location location) {
		this.lastLocation = location;
	}

	public void setOptinData(Context context, OptinType optinType) {
		this.optinData = optinType;
	}

	public void setOptinGeoloc(Context context, OptinType optinType) {
		this.optinGeoloc = optinType;
	}

	public boolean isPushNotificationLocked() {
		return pushNotificationLocked;
	}

	public void setPushNotificationLocked(boolean locked) {
		this.pushNotificationLocked = locked;
	}

	public boolean isInAppDisplayLocked() {
		return inAppDisplayLocked;
	}

	public void setInAppDisplayLocked(boolean locked) {
		this.inAppDisplayLocked = locked;
	}

	/**
	 * No in-app message ever arrives here, so the callback is kept but never called.
	 */
	public void setInAppReadyCallback(boolean enabled, Callback<InApp> callback) {
	}

	public void setOverlayPosition(FrameLayout.LayoutParams layoutParams) {
	}

	/**
	 * There is no Accengage server to give a device id: the callback gets an error.
	 */
	public void getA4SId(Callback<String> callback) {
		callback.onError(-1, "Accengage is not available");
	}
}
