package com.telsavel.android.viamichelinmobile.service;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at a URL on a background thread, then hands its bytes (null when the download
 * failed) to the listener on the UI thread.
 */
public class VMAsyncTask<Params, Progress> extends AsyncTask<Object, Progress, byte[]> {

	private static final String TAG = VMAsyncTask.class.getSimpleName();

	private final OnPostExecuteListener listener;
	private final String url;

	public VMAsyncTask(OnPostExecuteListener listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	@Override
	protected byte[] doInBackground(Object... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "download of " + url + " failed", e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		listener.onPostExecute(result);
	}

	public interface OnPostExecuteListener {
		void onPostExecute(byte[] result);
	}
}
