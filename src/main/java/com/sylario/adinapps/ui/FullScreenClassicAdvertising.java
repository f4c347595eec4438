/*
 * Full-screen image advert that holds one image view for portrait and an optional one for
 * landscape and, on each measure pass, attaches whichever matches the current orientation,
 * centred, keeping the close cross on top. When the advert has a Primary part the activity is
 * locked to portrait. Resizing, alignment and fade-in settings are applied to both views, and a
 * click on the shown view resolves a click-through URL from the matching creative part and starts
 * a redirect. The inner view either measures normally or scales the bitmap to cover the screen
 * while keeping its aspect ratio.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;

public final class FullScreenClassicAdvertising extends FullScreenAdvertising {
	

	/**
	 * Neither view is attached at construction; onMeasure adds the one for the current
	 * orientation.
	 */
	private ResizableImageView imageViewPortrait;
	private ResizableImageView imageViewLandscape;

	public FullScreenClassicAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, Bitmap image,
			String imageTrackingURL) {
		// Delegates with resizable set to false.
		this(adsinapps, context, handler, model, advert, image, imageTrackingURL, false);
	}

	public FullScreenClassicAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, Bitmap image,
			String imageTrackingURL, Bitmap image2, String image2TrackingURL) {
		this(adsinapps, context, handler, model, advert, image, imageTrackingURL, image2, image2TrackingURL, false);
	}
	
	public FullScreenClassicAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, Bitmap image,
			String imageTrackingURL, Bitmap image2, String image2TrackingURL, boolean resizable) {

		super(adsinapps, context, handler, model, advert, image, imageTrackingURL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Uses the bitmap stored by the superclass constructor; its size is what
		// ResizableImageView scales from when screen fit is on.
		imageViewPortrait = new ResizableImageView(context, this.image.getWidth(), this.image.getHeight());

		imageViewPortrait.setOnClickListener(this);
		imageViewPortrait.setImageBitmap(this.image);

		// image2 must be non-null, since setImageLandscape reads its width and height.
		setImageLandscape(image2, image2TrackingURL);
	}

	public FullScreenClassicAdvertising(AdInAppsInterface adsinapps, Context context,
			Handler handler, Model model, Advertising advert, Bitmap image,
			String imageTrackingURL, boolean resizable){
		super(adsinapps, context, handler, model, advert, image, imageTrackingURL);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));		

		imageViewPortrait = new ResizableImageView(context, this.image.getWidth(), this.image.getHeight());

		imageViewPortrait.setOnClickListener(this);
		imageViewPortrait.setImageBitmap(this.image);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Locks the activity to portrait on every measure pass when the advert has a Primary part.
		if (!shouldRotate()) {
			// lock screen - no rotation
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Log.i("AdInApps", "Fullscreen classic should NOT rotate");
		}
		final int orientation = context.getResources().getConfiguration().orientation;
		// Swaps views by orientation; in landscape without a landscape view the portrait view
		// stays. The parent check avoids adding a view twice, which ViewGroup rejects for a child
		// that already has a parent.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && imageViewLandscape != null) {
			removeView(imageViewPortrait);
			if (imageViewLandscape.getParent() != this) {
				addView(imageViewLandscape, getParams());
			}
		}
		if (orientation == Configuration.ORIENTATION_PORTRAIT && imageViewPortrait != null) {
			removeView(imageViewLandscape);
			if (imageViewPortrait.getParent() != this) {
				addView(imageViewPortrait, getParams());
			}
		}
		/*
		 * Force the CloseCross button to remain visible
		 */
		if (crossImageButton!= null)
			crossImageButton.bringToFront();
	}

	/**
	 * Replaces the portrait view without attaching it; the next onMeasure in portrait adds it
	 * because its parent is not this view.
	 */
	public void setImagePortrait(Bitmap image) {
		this.image = image;
		if (imageViewPortrait != null)
			removeView(imageViewPortrait);
		imageViewPortrait = new ResizableImageView(context, this.image.getWidth(), this.image.getHeight());

		imageViewPortrait.setOnClickListener(this);
		imageViewPortrait.setImageBitmap(this.image);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Same as setImagePortrait for the landscape bitmap; onMeasure attaches the new view in
	 * landscape.
	 */
	public void setImageLandscape(Bitmap image2, String image2TrackingURL) {
		this.image2 = image2;
		this.image2TrackingURL = image2TrackingURL;
		if (imageViewLandscape != null)
			removeView(imageViewLandscape);

		imageViewLandscape = new ResizableImageView(context, this.image2.getWidth(), this.image2.getHeight());

		imageViewLandscape.setOnClickListener(this);
		imageViewLandscape.setImageBitmap(this.image2);

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Centres the view and also resets the inherited alignment fields to centre, replacing earlier
	 * setPrimaryAlignment values whenever a view is re-added.
	 */
	private LayoutParams getParams() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		horizontalAlign = RelativeLayout.CENTER_HORIZONTAL;
		verticalAlign = RelativeLayout.CENTER_VERTICAL;
		return params;
	}

	
	@Override
	public void onDestroy() {}

	@Override
	public void setFadeInAnimation() {
		// Both views share one 2.5-second fade from transparent to opaque.
		this.fadeinAnimationEnabled = true;
		this.fadeinAnimation = new AlphaAnimation(0.0f, 1.0f);
		this.fadeinAnimation.setDuration(2500);

		if (imageViewPortrait != null)
			imageViewPortrait.setAnimation(this.fadeinAnimation);

		if (imageViewLandscape != null)
			imageViewLandscape.setAnimation(this.fadeinAnimation);
	}

	@Override
	public void setPrimaryImageResizable(boolean anInt) {
		super.setPrimaryImageResizable(anInt);
		this.primaryImageResizable = anInt;
		// requestLayout is posted to the UI thread only for a shown view so the new measure mode
		// applies at once; a hidden view picks it up at its next measure.
		if (imageViewPortrait != null) {
			if (anInt) {
				imageViewPortrait.setScreenFit(true);
			} else {
				imageViewPortrait.setScreenFit(false);
			}
			if (imageViewPortrait.isShown()) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageViewPortrait.requestLayout();
					}
				});
			}
		}
		if (imageViewLandscape != null) {
			if (anInt) {
				imageViewLandscape.setScreenFit(true);
			} else {
				imageViewLandscape.setScreenFit(false);
			}
			if (imageViewLandscape.isShown()) {
				((Activity)context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imageViewLandscape.requestLayout();
					}
				});
			}
		}
	}

	@Override
	public void setPrimaryAlignment(int alignment) {
		super.setPrimaryAlignment(alignment);
		// Applies the layoutParams built by the superclass to the shown view on the UI thread;
		// imageViewPortrait must be non-null here, while the landscape view is checked.
		if (imageViewPortrait.isShown()) {
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					imageViewPortrait.setLayoutParams(layoutParams);
				}
			});
		}
		if (imageViewLandscape != null && imageViewLandscape.isShown()) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					imageViewLandscape.setLayoutParams(layoutParams);
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		// isClicked lets only one click through; a redirect also needs the tapped view shown and
		// the data loader connected.
		if (advertising != null && !isClicked) {
			// Portrait taps use the Primary part, then Portrait, and fall back to the advert's
			// root URL when the part's URL is empty; landscape taps use only the Landscape part's
			// URL, with no fallback.
			CreativePart creativePart = advertising.getCreativePart("Primary");

			if (view == imageViewPortrait) {
				if (creativePart == null) {
					creativePart = advertising.getCreativePart("Portrait");
				}
				if (creativePart != null) {
					String clickThroughUrl = creativePart.getClickUrl();
					if (TextUtils.isEmpty(clickThroughUrl)) {
						clickThroughUrl = advertising.getRootClickUrl();
					}					
					if (!TextUtils.isEmpty(clickThroughUrl)) {
						if (imageViewPortrait != null && imageViewPortrait.isShown() && dataLoader!=null &&  dataLoader.isConnected()) {
							// The superclass click handling runs before the redirect task starts.
							super.onClick(view);
							new RedirectAsyncTask().execute("", clickThroughUrl);
						}
					}
				}
			}
			if (view == imageViewLandscape) {
				creativePart = advertising.getCreativePart("Landscape");
				if (creativePart != null) {
					String clickThroughUrl = creativePart.getClickUrl();
					if (!TextUtils.isEmpty(clickThroughUrl)) {
						if (imageViewLandscape != null && imageViewLandscape.isShown() && dataLoader!=null &&  dataLoader.isConnected()) {
							super.onClick(view);
							new RedirectAsyncTask().execute("", clickThroughUrl);
						}
					}
				}
			}

		}
	}

	/**
	 * ImageView that can scale its content to fill the screen
	 */
	private class ResizableImageView extends ImageView {

		/**
		 * contentWidth and contentHeight are the bitmap's pixel size, used only when screenFit is
		 * on.
		 */
		private boolean screenFit = false;
		private int contentWidth;
		private int contentHeight;

		public ResizableImageView(Context context, int contentWidth, int contentHeight) {
			super(context);

			this.contentWidth = contentWidth;
			this.contentHeight = contentHeight;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (screenFit) {
				setScaleType(ImageView.ScaleType.CENTER_CROP);

				updateScreenDimensions();

				// Scales along the side with the smaller gap to the screen. Example: screen
				// 1080x1920, content 540x1200 gives gaps 540 and 720, so width becomes 1080 and
				// height 1080*1200/540 = 2400, and CENTER_CROP trims the overflow. Integer
				// division truncates.
				int ratio_width = screenWidth - contentWidth;
				int ratio_height = screenHeight - contentHeight;
				if (ratio_width < ratio_height) {
					int measuredheight = screenWidth * contentHeight / contentWidth;
					int measuredwidth = screenWidth;
					setMeasuredDimension(measuredwidth, measuredheight);
				} else {
					int measuredwidth = screenHeight * contentWidth / contentHeight;
					int measuredheight = screenHeight;
					setMeasuredDimension(measuredwidth, measuredheight);
				}

			} else {
				// Without screen fit the bitmap is centred unscaled and measured by ImageView's
				// normal rules.
				setScaleType(ImageView.ScaleType.CENTER);

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		public void setScreenFit(boolean screenFit) {
			this.screenFit = screenFit;
		}

	}
}
