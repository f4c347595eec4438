package com.telsavel.android.viamichelinmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.tablet.TabletMapActivity;

/**
 * Splash Screen activity
 * 
 */
public class SplashScreenActivity extends FragmentActivity {

	private static final String TAG = SplashScreenActivity.class.getSimpleName();

	/**
	 * The default duration of splash screen in ms.
	 */
	private static final long SPLASH_SCREEN_DURATION = 2000;

	/**
	 * The view displaying the application version.
	 */
	private TextView version;

	/**
	 * The handler in charge of respecting the countdown before redirection to main Map activity.
	 */
	private Handler handler;

	/**
	 * The runnable to stop (cancel before ending) to start main Map activity during end of countdown.
	 */
	private Runnable endSplashRunnable;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onCreate");
		}
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash_screen);
		AnalyticsEventBroadcast.getInstance().hit(Hit.createView("app.launched"));
		addVersionToSplashscreen();
		initCountDownBeforeRedirection(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initCountDownBeforeRedirection(intent);
	}

	@Override
	protected void onResume() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onResume");
		}
		super.onResume();
	}

	/**
	 * Initialize the countdown before redirection to other Activity. During this time, the Activity cannot receive event.
	 * 
	 * @param intent
	 *            The intent containing all input data coming from other Activity in order to initialize data in MapActivity and get them accessible by MapActivity.
	 */
	protected void initCountDownBeforeRedirection(final Intent intent) {
		if (handler != null && endSplashRunnable != null) {
			handler.removeCallbacks(endSplashRunnable);
		}
		handler = new Handler();
		endSplashRunnable = new Runnable() {
			@Override
			public void run() {
				startMapActivityWithIntent(intent);
				endSplashRunnable = null;
			}
		};
		handler.postDelayed(endSplashRunnable, SPLASH_SCREEN_DURATION);
	}

	@Override
	protected void onPause() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onPause");
		}
		super.onPause();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onDestroy");
		}
		if (handler != null && endSplashRunnable != null) {
			handler.removeCallbacks(endSplashRunnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStart");
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "onStop");
		}
		super.onStop();
	}

	/**
	 * Add the application version to splashscreen.
	 */
	private void addVersionToSplashscreen() {
		version = (TextView) this.findViewById(R.id.splash_screen_version);
		version.setText("V" + TelsaVelMobileApplication.getApplicationVersion(this));
		version.setPadding((int) (250 * getResources().getDisplayMetrics().density), 0, 0, 0);
	}

	/**
	 * Start map activity.
	 * 
	 * @param pExtras
	 *            the extras got by this activity
	 */
	private void startMapActivityWithIntent(final Intent pExtras) {
		boolean lcGotPhoneIntent = getResources().getBoolean(R.bool.is_phone); // See if it's a tablet or phone
		if (lcGotPhoneIntent) {
			startMapActivityForPhone(pExtras);
		} else {
			startMapActivityForTablet(pExtras);
		}
	}

	/**
	 * Start map activity for tablet.
	 * 
	 * @param pExtras
	 *            the extras got by this activity
	 */
	private void startMapActivityForTablet(final Intent pExtras) {
		Intent lcIntent = new Intent(this, TabletMapActivity.class);
		lcIntent.putExtras(pExtras);
		startActivity(lcIntent);
		finish();
	}

	/**
	 * Start map activity for phone.
	 * 
	 * @param pExtras
	 *            the extras got by this activity
	 */
	private void startMapActivityForPhone(final Intent pExtras) {
		Intent lcIntent = new Intent(this, MapActivity.class);
		lcIntent.putExtras(pExtras);
		startActivity(lcIntent);
		finish();
	}

}
