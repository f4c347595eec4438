/*
 * Shows an expanded advertisement in a translucent dialog that the back key cannot dismiss. The
 * constructor chosen decides the content: a bitmap, a video file with an optional mute toggle, or
 * HTML or a URL in a WebView. Each constructor runs init to build the shared root ExpandedLayout
 * and the close button, then adds its content and sets the content view. onStart plays a vertical
 * scale-in animation about the point given to setExpandOrigin, and when it ends, onLayoutExpanded
 * wires the click, touch and completion listeners and starts the video. The close button, or the
 * optional timer for non-video content, plays the scale-out animation, whose end runs
 * onLayoutReduced to unwire the listeners, cancel the timer and dismiss the dialog.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.VideoView;

import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.ImageUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public final class SquareExpandedDialog extends Dialog implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, View.OnTouchListener, BlackViewParentInterface {
	/**
	 * Pixel padding applied to every side of the close and mute image views; the top and bottom
	 * values also count in the height reserved above a fitted image.
	 */
	private static final int CROSS_VIEW_PADDING_LEFT = 10;
	private static final int CROSS_VIEW_PADDING_RIGHT = 10;
	private static final int CROSS_VIEW_PADDING_TOP = 10;
	private static final int CROSS_VIEW_PADDING_BOTTOM = 10;
	/**
	 * Delay in milliseconds before the timer started in onStart plays the hide animation, used
	 * only after show(true) and only when there is no video.
	 */
	private static final int DEFAULT_HIDE_TIMER_DURATION = 5000;

	private Context context;
	private SquareExpandDialogListener listener;
	private LayoutParams layoutParams;
	/**
	 * RGB components that ExpandedLayout.onDraw and the WebView paint at alpha 100 behind the
	 * content; setBackgroundColor replaces them.
	 */
	private int[] backgroundColor = { 127, 127, 127 };
	private int screenWidth, screenHeight;
	/**
	 * Pivot of both scale animations, in pixels relative to ExpandedLayout; with the default 0,0
	 * the content grows from the top edge.
	 */
	private int xOrigin = 0, yOrigin = 0;

	/**
	 * onAnimationEnd posts the runnables below to this handler, so wiring listeners or dismissing
	 * runs after the animation callback returns.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mLayoutExpanded = new Runnable() {
		@Override
		public void run() {
			onLayoutExpanded();
		}
	};
	private final Runnable mLayoutReduced = new Runnable() {
		@Override
		public void run() {
			onLayoutReduced();
		}
	};

	private String[] htmlData;

	private Timer minTimeCompleteTimer;
	private boolean setTimeoutMode2;
	/**
	 * Set when the video view's onDetachedFromWindow throws; attachVideoViewToDialog then removes
	 * and re-adds the view and raises the controls above it.
	 */
	private boolean removeVideoView = false;
	private File videoTmp;

	private ExpandedLayout expandedLayout;
	private SquareExpandedImageView expandedImageView;
	private WebView expandedWebView;
	private VideoView expandedVideoView;
	private LinearLayout webviewLayout;
	private Advertising advertising;
	private boolean videoIsPaused = false;

	private Bitmap muteOnBitmap, muteOffBitmap;
	private ImageView crossImageView, muteImageView;
	private Animation lastAnimation = null;

	/**
	 * Stays null when no mute control exists, which is why onClick and onStop test for null before
	 * unboxing.
	 */
	private Boolean muteIsOn;
	private int yOffset;
	private int crossBitmapHeight;
	private RelativeLayout contentLayout;
	private String baseUrl;
	private BlackView blackView;

	/**
	 * 
	 * Image Dialog constructor
	 * 
	 * @param context
	 * @param listener
	 * @param advertising
	 * @param expandedImage
	 * @param crossBitmap
	 * @param notitlebar
	 *            NO_TITLEBAR request flag is set
	 * @param fullscreen
	 *            FLAG_FULLSCREEN flag is set
	 */
	public SquareExpandedDialog(Context context, SquareExpandDialogListener listener, Advertising advertising,
			Bitmap expandedImage, Bitmap crossBitmap, boolean notitlebar, boolean fullscreen, int yOffset) {
		// init must come first because it creates expandedLayout, layoutParams and the close view
		// used below; expandedImage must not be null since its size is read.
		super(context, android.R.style.Theme_Translucent);
		init(context, listener, advertising, crossBitmap, null, null, notitlebar, fullscreen, yOffset);
		// The bitmap's natural size lets the view's onMeasure decide whether scaling is needed to
		// fit below the close button.
		expandedImageView = new SquareExpandedImageView(context, expandedImage.getWidth(), expandedImage.getHeight());
		expandedImageView.setDrawingCacheEnabled(true);
		expandedImageView.setImageBitmap(expandedImage);
		
		contentLayout = new RelativeLayout(context);
		contentLayout.addView(expandedImageView,layoutParams);
		
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		flparams.gravity = Gravity.CENTER;
		expandedLayout.addView(contentLayout,flparams);

		// Added after the content so the close button is drawn above it at the top right.
		addCrossBitmapView();
		setContentView(expandedLayout);
	}

	/**
	 * Video Dialog constructor
	 * 
	 * @param context
	 * @param listener
	 * @param advertising
	 * @param crossBitmap
	 * @param muteOnBitmap
	 * @param muteOffBitmap
	 * @param notitlebar
	 *            NO_TITLEBAR request flag is set
	 * @param fullscreen
	 *            FLAG_FULLSCREEN flag is set
	 * @param screenYOffset
	 * @param videoTmp
	 */
	public SquareExpandedDialog(Context context, SquareExpandBanner listener, Advertising advertising,
			Bitmap crossBitmap, Bitmap muteOnBitmap, Bitmap muteOffBitmap, boolean notitlebar, boolean fullscreen,
			int screenYOffset, File videoTmp) {
		super(context, android.R.style.Theme_Translucent);
		init(context, listener, advertising, crossBitmap, muteOnBitmap, muteOffBitmap, notitlebar, fullscreen, screenYOffset);
		// Exceptions from visibility changes and detaching are caught and printed; a failed detach
		// sets removeVideoView so the next attach re-adds the view.
		expandedVideoView = new VideoView(context) {
			@Override
			protected void onWindowVisibilityChanged(int visibility) {
				try {
					super.onWindowVisibilityChanged(visibility);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			protected void onDetachedFromWindow() {
				try {
					super.onDetachedFromWindow();
				} catch (Exception e) {
					e.printStackTrace();
					removeVideoView = true;
				}
			}
		};
		// Stored before createVideoDialog because attachVideoViewToDialog reads this field, and
		// onDestroy later deletes the file.
		this.videoTmp = videoTmp;
		createVideoDialog(videoTmp);

	}

	/**
	 * 
	 * WebView Dialog constructor
	 * 
	 * @param context
	 * @param listener
	 * @param advertising
	 * @param htmlData
	 * @param crossBitmap
	 * @param notitlebar
	 *            NO_TITLEBAR request flag is set
	 * @param fullscreen
	 *            FLAG_FULLSCREEN flag is set
	 */
	public SquareExpandedDialog(Context context, SquareExpandDialogListener listener, Advertising advertising,
			String[] htmlData, String baseUrl, Bitmap crossBitmap, boolean notitlebar, boolean fullscreen,
			int yOffset) {
		super(context, android.R.style.Theme_Translucent);
		// baseUrl and htmlData must be set before WebViewRunnable runs, since it reads both; the
		// context must be an Activity for the cast on the next line.
		this.baseUrl = baseUrl;
		init(context, listener, advertising, crossBitmap, null, null, notitlebar, fullscreen, yOffset);
		this.htmlData = htmlData;
		((Activity) context).runOnUiThread(new WebViewRunnable(context));
		setContentView(expandedLayout);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStop() {
		// Muting acts on the system music stream, so a dialog stopped while muted unmutes it again
		// and resets the icon.
		if (muteIsOn != null && muteIsOn) {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
			muteIsOn = false;
			if (muteImageView != null)
				muteImageView.setImageBitmap(muteOffBitmap);
		}
		super.onStop();
	}

	/**
	 * Read by showAnim and hideAnim, so it must be set before show for the expand animation to use
	 * it.
	 */
	public void setExpandOrigin(int x, int y) {
		xOrigin = x;
		yOrigin = y;
	}

	/**
	 * Child views are added on the UI thread; setContentView installs expandedLayout at once, and
	 * its children appear when the runnable runs.
	 */
	private void createVideoDialog(final File videoTmp) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				attachVideoViewToDialog();
				addCrossBitmapView();
				addMuteBitmapView();
			}
		});

		setContentView(expandedLayout);
	}

	/**
	 * Sets the video path again on every call, including the re-attach from onLayoutExpanded after
	 * a failed detach.
	 */
	private void attachVideoViewToDialog() {
		if (expandedVideoView == null || expandedLayout == null)
			return;
		expandedVideoView.setVideoPath(this.videoTmp.getAbsolutePath());
		expandedVideoView.requestFocus();
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		flparams.gravity = Gravity.CENTER;
		// A view that still has a parent cannot be added again, so it is removed first; the
		// re-added video would otherwise be drawn above the close and mute buttons.
		if (removeVideoView)
			expandedLayout.removeView(expandedVideoView);
		expandedLayout.addView(expandedVideoView, flparams);
		if (removeVideoView) {
			removeVideoView = false;
			crossImageView.bringToFront();
			if (muteImageView != null)
				muteImageView.bringToFront();
		}
	}

	/**
	 * Shared setup for all three constructors; it runs before any setContentView, since
	 * requestWindowFeature is only accepted before content is set, and without notitlebar the
	 * context must be an Activity.
	 */
	private void init(Context context, SquareExpandDialogListener listener, Advertising advertising,
			Bitmap crossBitmap, Bitmap muteOnBitmap, Bitmap muteOffBitmap, boolean notitlebar, boolean fullscreen,
			int yOffset) {

		this.context = context;
		this.yOffset = yOffset;
		this.muteOffBitmap = muteOffBitmap;
		this.muteOnBitmap = muteOnBitmap;
		this.advertising = advertising;
		if(crossBitmap!=null)
		crossBitmapHeight = crossBitmap.getHeight();
		
		if (notitlebar) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(((Activity) context).getTitle());
		}
		if (fullscreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.listener = listener;

		layoutParams = getParams();
		CreativePart c = null;
		 c = advertising.getCreativePart("Expanded");
		 if(c == null){
			 c = advertising.getCreativePart("FullScreen");	
		 }
		
				updateScreenDimensions();
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The back key cannot close the dialog; closing goes through the close button, the timer,
		// onResume or blackViewPostAction.
		setCancelable(false);

		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		flparams.gravity = Gravity.CENTER;
		expandedLayout = new ExpandedLayout(context);
		expandedLayout.setLayoutParams(flparams);
		// Alpha 0 keeps the view background transparent; the visible tint comes from onDraw.
		expandedLayout.setBackgroundColor(Color.argb(0, backgroundColor[0], backgroundColor[1], backgroundColor[2]));

		this.crossImageView = new ImageView(context);
		crossImageView.setImageBitmap(crossBitmap);
		crossImageView.setPadding(CROSS_VIEW_PADDING_LEFT, CROSS_VIEW_PADDING_TOP,
				CROSS_VIEW_PADDING_RIGHT, CROSS_VIEW_PADDING_BOTTOM);
	}

	/**
	 * Converts dp to pixels rounded to the nearest whole pixel, for example 101 dp at density 1.5
	 * gives 151.5 + 0.5 = 152.
	 */
	public int toPixel(float dipValue) {
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    d.getMetrics(dm);
	    return  (int)(dipValue * dm.density + 0.5f);
	}

	private void addCrossBitmapView() {
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		flparams.gravity = Gravity.RIGHT | Gravity.TOP;
		// Removing first lets this run again, as when reload rebuilds the web content, without
		// failing on an existing parent.
		expandedLayout.removeView(crossImageView);
		expandedLayout.addView(crossImageView, flparams);
		crossImageView.bringToFront();
	}

	/**
	 * Creates the mute button only when both bitmaps are given, and starts it in the unmuted
	 * state, unmuting the music stream.
	 */
	private void addMuteBitmapView() {
		if (muteOnBitmap == null || muteOffBitmap == null)
			return;
		muteImageView = new ImageView(context);
		muteImageView.setImageBitmap(muteOffBitmap);
		muteIsOn = false;
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);

		muteImageView.setPadding(CROSS_VIEW_PADDING_LEFT, CROSS_VIEW_PADDING_TOP,
				CROSS_VIEW_PADDING_RIGHT, CROSS_VIEW_PADDING_BOTTOM);

		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		flparams.gravity = Gravity.LEFT | Gravity.TOP;

		expandedLayout.addView(muteImageView, flparams);
		muteImageView.bringToFront();

	}

	protected void setBounds(int topInit, int bottomInit, int leftInit, int rightInit) {

	}

	protected void setNewBounds(int topInit, int bottomInit, int leftInit, int rightInit) {

	}

	
	/**
	 * Reads the default display size; it is called on each measure, layout and draw so a rotation
	 * is picked up.
	 */
	private void updateScreenDimensions(){
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
	}

	/**
	 * Default placement of the image or web content: its natural size, centered; setAlignment can
	 * replace it.
	 */
	private LayoutParams getParams() {
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		return rparams;
	}

	/**
	 * Affects only the image dialog; true makes the image scale to the available area even when it
	 * already fits.
	 */
	protected void setImageResizable(boolean resizable) {
		if (expandedImageView != null) {
			expandedImageView.setScreenFit(resizable);
			expandedLayout.postInvalidate();
		}
	}

	/**
	 * Only the RGB parts of color are kept; the alpha is always drawn as 100.
	 */
	protected void setBackgroundColor(int color) {
		backgroundColor = new int[] { android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color) };
		if (expandedWebView != null) {
			expandedWebView.setBackgroundColor(Color.argb(100, backgroundColor[0], backgroundColor[1], backgroundColor[2]));
		}

		expandedLayout.postInvalidate();

	}

	protected void setAlignment(LayoutParams params) {
		layoutParams = params;
		if (expandedImageView != null) {
			expandedImageView.setLayoutParams(params);
		}
		
		else if (webviewLayout != null) {
			// RelativeLayout stores a set boolean rule as TRUE, which is -1, so a negative value
			// means the content is aligned to the top and is padded down by the close button's
			// height plus 20, for example 40 + 20 = 60 pixels.
			int[] rules = params.getRules();
			if (rules[RelativeLayout.ALIGN_PARENT_TOP] < 0) {
				webviewLayout.setPadding(0, crossBitmapHeight + CROSS_VIEW_PADDING_TOP + CROSS_VIEW_PADDING_BOTTOM, 0, 0);
			} else {
				layoutParams.setMargins(0, 0, 0, 0);
			}

			webviewLayout.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Runs after the show animation, so taps during the animation are not handled; a video whose
	 * detach failed is attached again first.
	 */
	protected void onLayoutExpanded() {
		if (removeVideoView)
			attachVideoViewToDialog();
		if (expandedImageView != null) {
			expandedImageView.setOnClickListener(this);
		} else if (expandedVideoView != null) {
			this.expandedVideoView.setOnTouchListener(this);
			this.expandedVideoView.setOnCompletionListener(this);
			if (!this.expandedVideoView.isPlaying())
				this.expandedVideoView.start();
			if (this.muteImageView != null)
				this.muteImageView.setOnClickListener(this);
		} 
		this.crossImageView.setOnClickListener(this);
	}

	/**
	 * Runs after the hide animation; it unwires the content, drops the timer and hides the layout
	 * before dismissing.
	 */
	protected void onLayoutReduced() {
		if (expandedImageView != null) {
			expandedImageView.setOnClickListener(null);
		} else if (expandedVideoView != null) {
			expandedVideoView.setOnTouchListener(null);
			expandedVideoView.setOnCompletionListener(null);
		}
		if (minTimeCompleteTimer != null)
			minTimeCompleteTimer.cancel();
		minTimeCompleteTimer = null;
		expandedLayout.setVisibility(View.INVISIBLE);
		dismiss();
	}

	/**
	 * Records whether onStart should start the hide timer, then shows the dialog.
	 */
	protected void show(boolean setTimeout) {
		setTimeoutMode2 = setTimeout;
		this.show();
	}

	@Override
	protected void onStart() {
		expandedLayout.showAnim();
		if (setTimeoutMode2) {
			// The task runs once on the Timer's own thread, so the hide animation is posted to the
			// UI thread; with a video view it does nothing.
			minTimeCompleteTimer = new Timer();
			minTimeCompleteTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					if (expandedVideoView == null) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								expandedLayout.hideAnim();

							}
						});
					}
				}
			}, DEFAULT_HIDE_TIMER_DURATION);
		}
		super.onStart();
	}

	public void onClick(View v) {
		// Dispatches by view identity: content views report to the listener, pausing a video
		// first; the mute button toggles the stream; the close button cancels the timer, starts
		// the hide animation and stops the video.
		boolean clickHandled = expandedVideoView != null && v == expandedVideoView;

		if ((expandedImageView != null && v == expandedImageView) || clickHandled
				|| (expandedWebView != null && v == expandedWebView)) {

			if (clickHandled) {
				expandedVideoView.pause();
				videoIsPaused = true;
			}

			listener.onExpandedClick();

		} else if (v != null && v == muteImageView && muteIsOn != null) {
			AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (muteIsOn) { // go to unmuted
				muteImageView.setImageBitmap(muteOffBitmap);
				audio.setStreamMute(AudioManager.STREAM_MUSIC, false);
			} else {
				muteImageView.setImageBitmap(muteOnBitmap);
				audio.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			muteIsOn = !muteIsOn;
		} else if (v != null && v == crossImageView) {
			if (minTimeCompleteTimer != null)
				minTimeCompleteTimer.cancel();
			expandedLayout.hideAnim();
			if (expandedVideoView != null) {
				expandedVideoView.stopPlayback();
				expandedVideoView.clearFocus();
			}

		}
	}

	/**
	 * Not a Dialog lifecycle callback, so the owner must call it; it destroys the WebView and
	 * deletes the temporary video file.
	 */
	public void onDestroy() {
		if (expandedWebView != null)
			expandedWebView.destroy();
		if (videoTmp != null)
			FileUtils.deleteFileByPath(videoTmp.getAbsolutePath());
	}

	public void requestLayout() {
		// Recomputes the layout's full-screen bounds only while it is shown.
		if (expandedLayout != null && expandedLayout.isShown()) {
			expandedLayout.setFullscreenDimensions();
			expandedLayout.invalidate();
		}
	}

	/**
	 * Runs WebViewRunnable again, which creates a new WebView and containers and re-adds the close
	 * button above them.
	 */
	public void reload() {
		if (expandedWebView != null) {
			((Activity) context).runOnUiThread(new WebViewRunnable(context));
		}
	}

	/**
	 * MediaPlayer may call this off the UI thread, so the view swap is posted; a BlackView of the
	 * video's current size takes its place.
	 */
	public void onCompletion(MediaPlayer mp) {

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				int viewHeight = expandedVideoView.getHeight();
				int viewWidth = expandedVideoView.getWidth();
				FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				flparams.gravity = Gravity.CENTER;
				flparams.height = viewHeight;
				flparams.width = viewWidth;
				blackView = new BlackView(context, SquareExpandedDialog.this);
				expandedLayout.addView(blackView, flparams);				
				expandedLayout.removeView(expandedVideoView);				
				expandedVideoView.stopPlayback();
				expandedVideoView.clearFocus();
			}
		});

	}

	/**
	 * VideoView's touch listener
	 */
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Forwards each touch event of the video view to onClick and returns false, so the event
		// is not consumed.
		onClick(view);
		return false;
	}

	/**
	 * A video that is not playing, for example after a content tap paused it, is stopped and the
	 * dialog dismissed.
	 */
	public void onResume() {
		if (expandedVideoView != null && !expandedVideoView.isPlaying()) {
			expandedVideoView.stopPlayback();
			expandedVideoView.clearFocus();
			dismiss();
		}
	}

	@Override
	public void blackViewPostAction() {
		dismiss();
		expandedLayout.removeView(blackView);
		expandedLayout.addView(expandedVideoView);
	}

	/**
	 * Builds the web content and must run on the UI thread because it creates views; the result is
	 * added to expandedLayout with the close button on top.
	 */
	protected class WebViewRunnable implements Runnable {

		private Context context;

		public WebViewRunnable(Context context) {
			this.context = context;
		}

		@Override
		public void run() {

			expandedWebView = new WebView(context);
			expandedWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			expandedWebView.getSettings().setJavaScriptEnabled(true);
			expandedWebView.setFocusable(false);
			WebView.enablePlatformNotifications();
			expandedWebView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					// webviewLayout stays invisible until the first page finishes loading.
					webviewLayout.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);

				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					listener.onExpandedClick(Html.fromHtml(url).toString());
					return true;
				}
			});
			if (htmlData[1].startsWith("http://") || htmlData[1].startsWith("https://")) {
				expandedWebView.loadUrl(htmlData[1]);
			} else {
				expandedWebView.loadDataWithBaseURL(baseUrl, htmlData[1], "text/html", htmlData[0], null);
			}
			expandedWebView.setBackgroundColor(Color.argb(100, backgroundColor[0], backgroundColor[1], backgroundColor[2]));

			webviewLayout = new LinearLayout(context);
			
			webviewLayout.setLayoutParams(layoutParams);
			webviewLayout.setOrientation(LinearLayout.VERTICAL);
			CreativePart c = null;
			 c = advertising.getCreativePart("Expanded");
			 if(c == null){
				 c = advertising.getCreativePart("FullScreen");	
			 }
			LinearLayout.LayoutParams linearLayoutParams;
			// Without a creative part, or when it scales to fit, the WebView fills the width and
			// takes the height through weight 1; otherwise it uses the part's size converted from
			// dp.
			if (c==null || c.isScaleToFit())
				linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0);				
			else 
				linearLayoutParams = new LinearLayout.LayoutParams(toPixel(c.getWidth()), toPixel(c.getHeight()));
			linearLayoutParams.weight = 1f;
			linearLayoutParams.gravity = Gravity.TOP|Gravity.LEFT;
			webviewLayout.addView(expandedWebView, linearLayoutParams);

			webviewLayout.setVisibility(View.INVISIBLE);
			
			contentLayout = new RelativeLayout(context);
			contentLayout.addView(webviewLayout);
			
			RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);
			expandedLayout.addView(contentLayout,rlparams);
			
			addCrossBitmapView();
		}
	};

	/**
	 * Root frame of every dialog: it paints the tint clipped to the screen and runs the show and
	 * hide animations, whose ends drive onLayoutExpanded and onLayoutReduced.
	 */
	protected class ExpandedLayout extends FrameLayout {
		private int topRect, bottomRect, leftRect, rightRect;
		private Animation animationShow, animationHide;
		private boolean firstLayout = true;

		public ExpandedLayout(Context context) {
			super(context);
			setFullscreenDimensions();
		}

		/**
		 * In case of a expanded banner request, it should display a full screen
		 * view.
		 */
		private void setFullscreenDimensions() {
			updateScreenDimensions();
			topRect = 0;
			bottomRect = screenHeight;
			leftRect = 0;
			rightRect = screenWidth;
		}

		public void showAnim() {
			try {
				this.invalidate();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Keeps the x scale at 1 and grows y from 0 to 1 about the origin over 1000 ms.
			animationShow = new ScaleAnimation(1, 1, 0, 1, xOrigin, yOrigin);
			this.setVisibility(View.VISIBLE);
			animationShow.setDuration(1000);
			this.startAnimation(animationShow);
			lastAnimation = animationShow;

		}

		public void hideAnim() {
			try {
				this.invalidate();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			animationHide = new ScaleAnimation(1, 1, 1, 0, xOrigin, yOrigin);
			// Stays visible during the hide animation; onLayoutReduced makes it invisible
			// afterwards.
			this.setVisibility(View.VISIBLE);
			animationHide.setDuration(1000);
			this.startAnimation(animationHide);
			lastAnimation = animationHide;

		}

		protected void onAnimationEnd() {
			super.onAnimationEnd();
			// Comparing lastAnimation by identity tells whether the animation that ended was the
			// show or the hide.
			if (lastAnimation == animationShow) {
				mHandler.post(mLayoutExpanded);
				postInvalidate();
			} else if (lastAnimation == animationHide) {
				mHandler.post(mLayoutReduced);
			}

		}

		protected void onDraw(Canvas canvas) {
			canvas.drawARGB(0, 255, 255, 255);
			updateScreenDimensions();
			// Clips to the current screen size and fills it with the tint at alpha 100 before the
			// children are drawn.
			canvas.clipRect(new Rect(0, 0, screenWidth, screenHeight), Region.Op.INTERSECT);
			canvas.drawARGB(100, backgroundColor[0], backgroundColor[1], backgroundColor[2]);
			super.onDraw(canvas);
		}

		protected void onLayout(boolean changed, final int l, final int t, final int r, final int b) {
			updateScreenDimensions();
			if (firstLayout) {
				firstLayout = false;
			}
			super.onLayout(changed, l, t, r, b);
		}
	}

	/**
	 * Image view that shrinks its bitmap to fit the screen height left below the close button when
	 * needed.
	 */
	protected class SquareExpandedImageView extends ImageView {
		protected int contentWidth, contentHeight;
		protected boolean screenFit = false;

		public SquareExpandedImageView(Context context, int contentWidth, int contentHeight) {
			super(context);
			this.contentWidth = contentWidth;
			this.contentHeight = contentHeight;
		}

		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			updateScreenDimensions();
			// Available height is screenHeight - yOffset - crossBitmapHeight - 20; for example 800
			// - 50 - 40 - 20 = 690, so a 1000-pixel-tall image is scaled by
			// ImageUtils.calculateScale into a box of that height, while a shorter one keeps its
			// natural size.
			if (screenFit || contentHeight > screenHeight - yOffset - crossBitmapHeight - CROSS_VIEW_PADDING_TOP - CROSS_VIEW_PADDING_BOTTOM) {
				int[] dimensions = ImageUtils.calculateScale(contentWidth, contentHeight, screenWidth, screenHeight
						- yOffset - crossBitmapHeight - CROSS_VIEW_PADDING_TOP - CROSS_VIEW_PADDING_BOTTOM);
				setMeasuredDimension(dimensions[0], dimensions[1]);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}

		public void setScreenFit(boolean screenFit) {
			this.screenFit = screenFit;
		}

	}
}
