/*
 * Drives the About screen. It shows a bundled HTML page in a WebView, registers orientation and
 * Accengage lifecycles, and asks the A4S SDK for its id asynchronously. Three quick taps on a
 * hidden view open a dialog listing the version, the push id and the screen size in dp. The id
 * field is shared between the SDK callback and that dialog. It holds placeholder text until the
 * callback answers.
 */
package com.telsavel.android.viamichelinmobile.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.a4s.sdk.plugins.annotations.UseA4S;
import com.ad4screen.sdk.A4S;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.URLUtils;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.android.viamichelinmobile.common.stats.AccengageLifeCycle;
import com.telsavel.android.viamichelinmobile.guidance.lifecycle.OrientationLifeCycle;

@UseA4S
public class AboutActivity extends MenuActivity {

	private WebView webview;
	private View hiddenView;
	private static String FILENAME="about.html";
	private int memoryClass;
	
	/**
	 * Shown as is if the dialog opens before either callback has run. onResult and onError
	 * overwrite it later.
	 */
	private String accengageMobinauteId = "looking for id ... ask later =)";
	
	@Override
	protected void onSetupLifeCycles() {
		super.onSetupLifeCycles();
		addLifeCycle(new OrientationLifeCycle());
		addLifeCycle(new AccengageLifeCycle());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		webview = (WebView)findViewById(R.id.webView);
		hiddenView = findViewById(R.id.hiddenView);
		
		// The web view is configured before content is loaded into it.
		setupWebView();
		URLUtils.displayHtmlContentInWebView(this,FILENAME,webview);
		hiddenView.setOnClickListener(new OnTripleClickListener());

		printActionBarTitle(R.string.about);
		
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		memoryClass = activityManager.getMemoryClass();
		
		askAccengageMobinauteId();
	}
	
	private void askAccengageMobinauteId() {
		// The callback arrives later. The field keeps whatever value arrived last.
		A4S.get(this).getA4SId(new A4S.Callback<String>() {
			
			@Override
			public void onResult(String mobinauteIdFromAccengage) {
				accengageMobinauteId = mobinauteIdFromAccengage;
			}
			
			@Override
			public void onError(int errorCode, String message) {
				accengageMobinauteId = "error to retrieve id =/";
			}
		});
	}

	public void setupWebView() {
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webview.getSettings();
		settings.setSupportZoom(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	@SuppressLint("DefaultLocale")
	private void displayInfosVersion(){
		String text = "";
		try {
			Context context = getApplicationContext();
			PackageInfo pInfo = context.getPackageManager().
				    getPackageInfo(getPackageName(), 0);
			
			// The text is rebuilt on every opening, so a later opening shows the id once it has
			// arrived.
			text+=String.format("versionCode: %s\n", pInfo.versionCode);
			text+=String.format("versionName: %s\n", pInfo.versionName);
			text+=String.format("PUSH MODE : %s\n", "prod");
			text+=String.format("PUSH ID : %s\n", accengageMobinauteId);
			
			Configuration config = getResources().getConfiguration();
			// The dp values come from the current configuration, so they reflect the present
			// orientation.
			text+=String.format("Height dp %d\n", config.screenHeightDp);
			text+=String.format("width dp %d\n", config.screenWidthDp);
			text+=String.format("SmallestSWdp %d\n", config.smallestScreenWidthDp);

			displayAlertDialog(text);
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e("TAG", "displayInfosVersion", e);
		}
		 
	}
	
	private void displayAlertDialog(String text){
		DialogFactory dialogFactory = new DialogFactory();
		dialogFactory.displayCustomDialog(this, "Infos Version",text);
	}
	
	/**
	 * Counts taps inside a 500 ms window that starts at the first tap of a series.
	 */
	private class OnTripleClickListener implements View.OnClickListener {

		private final static long TRIPLE_CLICK_DELAY = 500;
		
		private long startClickTime = 0;
		private int countClick = 0;

		@Override
		public void onClick(View arg0) {
			// Trace: taps at 0, 200 and 400 ms reach a count of 3 with 400 ≤ 500, so the dialog
			// opens. Taps at 0, 200 and 600 ms reset the window on the third tap, leaving the
			// count at 1.
			if(countClick == 0 || System.currentTimeMillis() - startClickTime > TRIPLE_CLICK_DELAY){
				countClick = 0;
				startClickTime = System.currentTimeMillis();
			}
			
			countClick ++;
			if(countClick >= 3){
				// The count resets on every third tap, so a fourth tap starts a new series.
				countClick = 0;
				if(System.currentTimeMillis() - startClickTime <= TRIPLE_CLICK_DELAY){
					displayInfosVersion();
				}
			}
		}
	}
}
