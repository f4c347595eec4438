/*
 * Shows a localized HTML About page in a WebView and, after three quick taps on a hidden view, an
 * alert dialog with build version details. onCreate sets up the uncached WebView and attaches the
 * tap listener, and onStart then picks the page by device language and loads it. The tap listener
 * counts taps within a time window before it calls the version display, and both loaders read
 * their assets through one shared stream-to-text helper.
 */
package com.telsavel.android.viamichelinmobile.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The About Activity
 */
public class AboutActivity extends ComScoreFragmentActivity {

	private static final String TAG = AboutActivity.class.getSimpleName();

	private static final String VERSION_INFO_FILENAME = "version.info";

	private static final String DEFAULT_LANG = "en";

	private WebView webview;
	private View hiddenView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onCreate");
		}
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_about);

		// Load Webview
		webview = (WebView) findViewById(R.id.webView);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings wbs = webview.getSettings();
		wbs.setSupportZoom(false); // No zoom needed
		wbs.setAppCacheEnabled(false); // No app cache
		wbs.setCacheMode(WebSettings.LOAD_NO_CACHE); // No cache as well

		// Version Display
		hiddenView = findViewById(R.id.hiddenView);
		hiddenView.setOnClickListener(new OnTripleClickListener());
	}

	@Override
	protected void onStart() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStart");
		}
		super.onStart();
		// Loading here rather than in onCreate reloads the page each time the activity becomes
		// visible again.
		loadLocalHtmlPage();
	}

	/**
	 * Display information about application : Version , etc.
	 */
	private void displayInfoVersion() {
		try {
			final InputStream is = this.getAssets().open(VERSION_INFO_FILENAME);

			StringBuilder message = new StringBuilder(TelsaVelMobileApplication.getApplicationVersion(this)).append(';');
			message.append(TelsaVelMobileApplication.getApplicationVersionCode(this)).append(';');
			message.append(convertStreamToString(is)).append(';');

			is.close();

			String msg = message.toString().replaceAll(";", TelsaVelMobileApplication.NL);
			TelsaVelMobileApplication.displayAlertDialog(this, "Infos Version", msg, R.string.ok);
		} catch (final IOException ex) {
			Log.e(TAG, "displayInfoVersion", ex);
		}
	}

	/**
	 * Load About/xx folder local html file
	 */
	private void loadLocalHtmlPage() {
		try {
			String aboutLang = DEFAULT_LANG;
			String userLang = Locale.getDefault().getLanguage();
			// Only these five languages get their own asset folder, so any other language, such as
			// "pt", falls back to "en" and loads About/en/about.html.
			if (userLang.equals("de") || userLang.equals("es") || userLang.equals("fr") || userLang.equals("it") || userLang.equals("en")) {
				aboutLang = userLang;
			}
			final InputStream is = this.getAssets().open("About/" + aboutLang + "/about.html");
			String aboutHtml = convertStreamToString(is);
			is.close();
			// With the assets root as base URL, relative links and images in the HTML resolve
			// against files under the app's assets.
			webview.loadDataWithBaseURL("file:///android_asset/", aboutHtml, "text/html", "utf-8", null);
		} catch (final IOException ex) {
			Log.e(TAG, "displayInfoVersion", ex);
		}
	}

	/**
	 * Convert InputStream to String
	 * 
	 * @param is
	 *            InputStream
	 * @return the String content
	 * @throws IOException
	 *             error
	 */
	private static String convertStreamToString(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Every line, the last included, gets a trailing newline, so an empty stream yields an
			// empty string.
			sb.append(line + "\n");
		}
		// Closing the reader also closes the stream wrapped inside it.
		reader.close();
		return sb.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean lcReturnValue = false;
		switch (item.getItemId()) {
		// App icon in action bar clicked; go home
		case android.R.id.home:
			// The home arrow enabled in onCreate simply finishes, returning to whatever activity
			// started this one.
			finish();
			lcReturnValue = true;
			break;
		default:
			lcReturnValue = super.onOptionsItemSelected(item);
			break;
		}
		return lcReturnValue;
	}

	/**
	 * Helper method for Triple click manipulations
	 */
	private class OnTripleClickListener implements View.OnClickListener {
		private static final long TRIPLE_CLICK_DELAY = 500;
		private long startClickTime = 0;
		private int countClick = 0;

		@Override
		public void onClick(View view) {
			// A new window opens on the first tap or once 500 ms have passed. For example, taps at
			// 0, 200 and 400 ms reach three within the window, while taps at 0, 300 and 600 ms
			// restart the count on the third tap.
			if (countClick == 0 || System.currentTimeMillis() - startClickTime > TRIPLE_CLICK_DELAY) {
				countClick = 0;
				startClickTime = System.currentTimeMillis();
			}
			countClick++;
			if (countClick >= 3) {
				// The count resets on every third tap, so a fourth quick tap starts a fresh
				// sequence.
				countClick = 0;
				if (System.currentTimeMillis() - startClickTime <= TRIPLE_CLICK_DELAY) {
					displayInfoVersion();
				}
			}

		}
	}

}
