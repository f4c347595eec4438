/*
 * Runs a full-screen ad in which one view drifts around the screen as the device tilts, with a
 * close button pinned to its top-right corner. The constructors size the ad from the Travel
 * creative part, fill the parent, add the close button and clear the background. A subclass then
 * supplies viewToMove, calls addTheMovingView to centre it and calls initSensor to start
 * accelerometer updates. Each sensor event shifts the view by the tilt, clamps it to the display
 * and moves the close button with it. The listener is removed on pause and on hide and added back
 * on resume, so initSensor must run before any of those.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.utils.ImageUtils;

/**
 * This abstract class regroup the non web specific treatments on travel animations Contains basically the sensor treatment for moving the view, method to hide when the cross
 * button is clicked and also tweaking for background color
 * 
 */
public abstract class TravelAdvertising extends FullScreenAdvertising implements SensorEventListener
{
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Display mDisplay;
	private WindowManager mWindowManager;
	private float mSensorX;
	private float mSensorY;
	/**
	 * Java runs field initializers after the superclass constructor returns, so display must
	 * already be set by then. addTheMovingView later overwrites these values with the centred
	 * position.
	 */
	private int imageViewLastX = display.getWidth() / 2;
	private int imageViewLastY = display.getHeight() / 2;

	/**
	 * Set by subclasses. It must be in place before sensor events arrive, because onSensorChanged
	 * reads its size.
	 */
	protected View viewToMove; //Top view that we will be moving

	/**
	 * Size of the Travel creative part, used for the moving view's layout params.
	 */
	protected int cpWidth = 0;
	protected int cpHeight = 0;
	
	public TravelAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, Bitmap bm,
			String bmTrackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, bm, bmTrackingURL);
		
		initTravel(context);
	}
	
	public TravelAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, String trackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising);
		
		dataBytesTrackingURL = trackingURL;
		
		initTravel(context);
	}

	public TravelAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler, Model dataLoader, Advertising advertising, String[] data,
							 String dataTrackingURL)
	{
		super(callbackInterface, context, handler, dataLoader, advertising, data, dataTrackingURL);
		initTravel(context);
	}

	//Initialize the travel
	private void initTravel(Context context)
	{
		// Set size
		CreativePart cp = advertising.getCreativePart("Travel");
		// initTravel requires the advertising to have a Travel creative part.
		cpWidth = cp.getWidth();
		cpHeight = cp.getHeight();

		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		setCrossImageButton();
		setBackgroundColorTransparent();
	}

	protected void initSensor(Context context)
	{
		// Set up sensor service
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();

		// The fastest delivery rate updates the position on every sample. Each registration is
		// balanced by the unregister calls in onPause and hideTheAdvert.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	/**
	 * Add the moving view centered on the screen and place the cross button on its top right corner
	 */
	protected void addTheMovingView(View viewToMove)
	{
		// Centring example: with a 480 px wide display and a 300 px creative, x is 240 - 150 = 90.
		int x = display.getWidth() / 2 - cpWidth / 2;
		int y = display.getHeight() / 2 - cpHeight / 2;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cpWidth, cpHeight);
		params.leftMargin = x;
		params.topMargin = y;
		addView(viewToMove, params);
		imageViewLastX = x;
		imageViewLastY = y;

		// The button area is padded 3 px wider and 5 px taller than the drawable. Its left edge is
		// placed so the drawable ends at the moving view's right edge.
		params = new RelativeLayout.LayoutParams(crossImageButton.getDrawable().getMinimumWidth() + 3, crossImageButton.getDrawable().getMinimumHeight() + 5);
		params.leftMargin = imageViewLastX + (cpWidth - crossImageButton.getDrawable().getMinimumWidth());
		params.topMargin = imageViewLastY;
		crossImageButton.setLayoutParams(params);
		// The close button was added before the moving view, so it is raised to draw and take
		// touches above it.
		crossImageButton.bringToFront();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs on every measure pass, so the activity keeps the orientation it had when the ad was
		// laid out.
		disableRotation((Activity) context);
	}
	
	protected static void disableRotation(Activity activity)
	{
		// Local values for the reverse-landscape and reverse-portrait orientation requests.
		int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
		int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
		switch (activity.getResources().getConfiguration().orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
			// Below SDK level 8 the display rotation is not queried, so only plain portrait or
			// landscape is requested.
			if (Build.VERSION.SDK_INT < 8)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else
			{
				final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				// In portrait, a rotation of 90 or 180 degrees selects reverse portrait; 0 or 270
				// keeps normal portrait.
				if (rotation == Surface.ROTATION_90
						|| rotation == Surface.ROTATION_180)
					activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				else
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT < 8)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else
			{
				final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
				// In landscape, 0 or 90 keeps normal landscape; 180 or 270 selects reverse
				// landscape.
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_90)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			break;
		}
	}

	protected void setBackgroundColorTransparent()
	{
		((Activity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setBackgroundColor(Color.TRANSPARENT);
			}
		});
	}

	/**
	 * Add the cross button to the view
	 */
	protected void setCrossImageButton()
	{
		Bitmap crossBitmap = ImageUtils.getImageResource(100, getContext());
		crossImageButton = new ImageButton(context);
		crossImageButton.setImageBitmap(crossBitmap);
		crossImageButton.setBackgroundColor(Color.TRANSPARENT);
		crossImageButton.setClickable(true);
		crossImageButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideTheAdvert();
			}
		});
		// 500 ms fade-in for the close button.
		AlphaAnimation fadeinAnimation = new AlphaAnimation(0, 1);
		fadeinAnimation.setDuration(500);
		if (crossImageButton != null)
		{
			crossImageButton.setAnimation(fadeinAnimation);
		}
		addView(crossImageButton);
	}

	@Override
	public void setFadeInAnimation()
	{
		fadeinAnimationEnabled = true;
		fadeinAnimation = new AlphaAnimation(0, 1);
		// A slower 2.5 s fade for the moving view. It is attached only if viewToMove already
		// exists when this is called.
		fadeinAnimation.setDuration(2500);
		if (viewToMove != null)
		{
			viewToMove.setAnimation(fadeinAnimation);
		}
	}
	
	@Override
	public void onClick(View view)
	{
		String clickThroughUrl = null;

		// A redirect needs all of these: isClicked unset, a click on the moving view or any
		// VideoView, a non-empty Travel click URL, the view on screen and the loader connected.
		if (advertising != null && !isClicked) {
			CreativePart creativePart = advertising.getCreativePart("Travel");
			if ((view == viewToMove
					|| view instanceof VideoView)
					&& creativePart != null)
			{
				clickThroughUrl = creativePart.getClickUrl();
				if (!TextUtils.isEmpty(clickThroughUrl)
						&& viewToMove != null
						&& viewToMove.isShown()
						&& dataLoader != null
						&& dataLoader.isConnected())
				{

					// The superclass handling runs before the redirect task starts.
					super.onClick(view);
					new RedirectAsyncTask().execute("", clickThroughUrl);
				}
			}
		}
	}

	@Override
	protected void hideTheAdvert()
	{
		// Unregistering first stops sensor events from moving views while the ad is being hidden.
		mSensorManager.unregisterListener(this);
		super.hideTheAdvert();
	}

	@Override
	public void hideAdvert() {
		hideTheAdvert();
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// Remaps device axes to screen axes for the current rotation. At ROTATION_90, screen x
			// is -values[1] and screen y is values[0].
			switch (mDisplay.getRotation())
			{
			case Surface.ROTATION_0:
				mSensorX = event.values[0];
				mSensorY = event.values[1];
				break;
			case Surface.ROTATION_90:
				mSensorX = -event.values[1];
				mSensorY = event.values[0];
				break;
			case Surface.ROTATION_180:
				mSensorX = -event.values[0];
				mSensorY = -event.values[1];
				break;
			case Surface.ROTATION_270:
				mSensorX = event.values[1];
				mSensorY = -event.values[0];
				break;
			}

			float sx = -mSensorX;
			float sy = -mSensorY;

			// Net effect: x moves by -mSensorX and y by +mSensorY. The int cast truncates, so from
			// 90 a change of +0.7 stays 90 while -0.7 gives 89.
			int x = (int) (imageViewLastX + sx);
			int y = (int) (imageViewLastY - sy);

			// reDraw becomes true only if at least one axis lands inside its range without
			// clamping. x is limited to 0 through display width minus view width, and y likewise
			// with the heights.
			boolean reDraw = false; 
			if (x < 0)
				x = 0;
			else if (x > display.getWidth() - viewToMove.getWidth())
				x = display.getWidth() - viewToMove.getWidth();
			else
				reDraw = true; 
			
			if (y < 0)
				y = 0;
			else if (y > display.getHeight() - viewToMove.getHeight())
				y = display.getHeight() - viewToMove.getHeight();
			else
				reDraw = true; 

			// An unchanged position skips the layout update even if an axis was in range.
			if (imageViewLastX==x && imageViewLastY==y)
				reDraw = false;
			// The position is stored even when no redraw happens, so the next step starts from the
			// clamped value.
			imageViewLastX = x;
			imageViewLastY = y;
			
			if (reDraw)
			{
				// Set image view new position
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cpWidth, cpHeight);
				params.leftMargin = imageViewLastX;
				params.topMargin = imageViewLastY;
				viewToMove.setLayoutParams(params);
				

				// Set cross button new position
				params = new RelativeLayout.LayoutParams(crossImageButton.getDrawable().getMinimumWidth() + 3, crossImageButton.getDrawable().getMinimumHeight() + 5);
				// The measured width of the moving view, not cpWidth, keeps the close button at
				// its right edge here.
				params.leftMargin = imageViewLastX + (viewToMove.getWidth() - crossImageButton.getDrawable().getMinimumWidth()) ;
				params.topMargin = imageViewLastY;
				crossImageButton.setLayoutParams(params);

				// Invalidates only the new rectangle of the moving view, both in that view and in
				// this layout.
				viewToMove.invalidate(x, y, x + viewToMove.getWidth(), y + viewToMove.getHeight());
				invalidate(x, y, x + viewToMove.getWidth(), y + viewToMove.getHeight());

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// Nothing to do here
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-registers at the same rate used in initSensor once the activity resumes.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Stops sensor delivery while the activity is paused.
		mSensorManager.unregisterListener(this);
	}

}
