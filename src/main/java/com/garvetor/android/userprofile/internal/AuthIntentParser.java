/*
 * Listens to activity lifecycle callbacks and, on each resume, inspects that activity's intent for
 * a VIEW link matching the configured redirect URI. A matching link carrying signature,
 * profileUrl, accessToken and userId is reported to the listener as a connection. A matching link
 * missing any of them is reported as a disconnect. Parsing returns early until setRedirectUri has
 * supplied a value. The listener is held weakly, so reports stop once it has been
 * garbage-collected. Only the resume hook does work; the other hooks are empty.
 */
package com.garvetor.android.userprofile.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.net.URI;

public class AuthIntentParser implements Application.ActivityLifecycleCallbacks {

	private final static String TAG = "AuthIntentParser";

	/**
	 * Once the listener is collected, get() returns null and parseProfileIntent exits before
	 * reading the intent.
	 */
	private WeakReference<AuthIntentListener> weakAuthIntentListener;
	private String redirectUri;

	public AuthIntentParser(AuthIntentListener authIntentListener) {
		this.weakAuthIntentListener = new WeakReference<AuthIntentListener>(authIntentListener);
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	private void parseProfileIntent(Intent intent) {
		AuthIntentListener authIntentListener = weakAuthIntentListener.get();
		// Any missing piece returns before the action is cleared, so a non-VIEW intent is left
		// untouched.
		if (intent == null
			|| intent.getAction() == null
			|| !intent.getAction().equals(Intent.ACTION_VIEW)
			|| authIntentListener == null || redirectUri == null) {
			return;
		}

		Uri uri = intent.getData();
		URI redirect = URI.create("vmm:/" + redirectUri);

		if (uri != null
			&& redirect.getScheme().equals(uri.getScheme())
			&& redirect.getAuthority().equals(uri.getAuthority())) {
			
			String signature = uri.getQueryParameter("signature");
			String profileUrl = uri.getQueryParameter("profileUrl");
			String accessToken = uri.getQueryParameter("accessToken");
			String userId = uri.getQueryParameter("userId");

			// All four parameters are required; lacking any one turns the link into a disconnect.
			if (signature != null && profileUrl != null
					&& accessToken != null && userId != null) {
				authIntentListener.onConnected(signature, profileUrl, accessToken, userId);
			} else {
				authIntentListener.onDisconnect();
			}
		}
		// Clearing the action marks the intent as consumed, so the next resume fails the
		// ACTION_VIEW check and does not report again. This runs for every VIEW intent that
		// reached this point, even one whose link did not match.
		intent.setAction(null);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Parsing on resume covers both the first launch and later returns to the activity; the
		// cleared action prevents repeat reports.
		parseProfileIntent(activity.getIntent());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@SuppressWarnings("WeakerAccess")
	public interface AuthIntentListener {

		void onDisconnect();

		void onConnected(String signature, String profileUrl, String accessToken, String userId);
	}
}
