package com.garvetor.analytics;

import android.util.Log;

import com.garvetor.analytics.data.Hit;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Posts the trackers' hits to their statistics servers as JSON (the application, the hit's type and
 * labels), one at a time on a thread of its own so that no screen waits for the network. A hit that
 * can't be sent is logged and dropped.
 */
final class HitSender {

	private static final String TAG = "HitSender";

	private static final Executor SENDER = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "analytics-hits");
		thread.setDaemon(true);
		return thread;
	});

	private HitSender() {
	}

	static JSONObject toJson(String application, Hit hit) {
		try {
			return new JSONObject().put("application", application).put("type", hit.getType().name())
					.put("labels", new JSONObject(hit.getLabels()));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	static void post(final String url, final JSONObject body) {
		SENDER.execute(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.toString().getBytes(StandardCharsets.UTF_8));
				}
				int status = connection.getResponseCode();
				connection.disconnect();
				if (status >= 300) {
					Log.w(TAG, "Hit refused by " + url + ": " + status);
				}
			} catch (IOException e) {
				Log.w(TAG, "Hit not sent to " + url, e);
			}
		});
	}
}
