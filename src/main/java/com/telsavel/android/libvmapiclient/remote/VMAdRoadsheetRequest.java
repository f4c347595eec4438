package com.telsavel.android.libvmapiclient.remote;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Class in charge of requesting the server in order to obtain a list of Ad Security Roadsheets stored on server.
 */
public class VMAdRoadsheetRequest {

	public static final String DEFAULT_BASE_URL = "http://download.mapvendor.example/mobile/";
	public static final String URL_SPECIFIC_PART_AD_ROAD_SAFETY = "static/ad/securiteroutiere/data.json";

	/**
	 * Listener in charge of handling reply from server.
	 */
	private VMAdSecurityRoadsheetResponseListener listener;

	/**
	 * Default constructor for VMAdRoadsheetRequest.
	 */
	public VMAdRoadsheetRequest() {

	}

	/**
	 * In charge of making the request to retrieve a json file which contains list of ad security roadsheets.
	 * 
	 * @param aListener
	 *            The listener in charge of retrieving reply from server.
	 */
	public void requestAdSecurityRoadsheet(VMAdSecurityRoadsheetResponseListener aListener) {
		listener = aListener;
		new AdRequestTask().execute();
	}

	/**
	 * Task in charge of retrieving roadsheet informations from server.
	 */
	private class AdRequestTask extends AsyncTask<Void, Void, String> {

		/**
		 * The exception which has been thrown during task. field is initialized to null and update automatically if a problem arised. If either the task is cancelled or the
		 * return value is null, we send back exception to listener.
		 */
		private Exception e = null;

		@Override
		protected String doInBackground(Void... params) {

			String response = null;
			try {
				response = postData();
			} catch (Exception e) {
				this.e = e;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String output) {

			listener.onResponse(output, e);
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
			listener.onResponse(null, e);
		}

		/**
		 * In charge of requesting the server in order to retrieve roadsheets.
		 * 
		 * @return Returns a String which should be JSON content, or null if the server did not answer OK.
		 * @throws IOException
		 */
		public String postData() throws IOException {

			URL url = new URL(DEFAULT_BASE_URL + URL_SPECIFIC_PART_AD_ROAD_SAFETY);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			try {
				c.setRequestMethod("GET");
				Scanner inStream = new Scanner(c.getInputStream());
				// Process line-by-line
				StringBuilder sb = new StringBuilder();
				while (inStream.hasNextLine()) {
					sb.append(inStream.nextLine());
				}

				if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

				return sb.toString();
			} finally {
				c.disconnect();
			}
		}
	}
}
