package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.ImageUtils;

/**
 * Video advert played from a local file inside the moving view. It listens for touches, playback
 * completion and playback errors. Every ending path goes through hideTheAdvert, which stops
 * playback and deletes the file.
 */
public final class TravelVideoAdvertising extends TravelAdvertising implements
		View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {


	private boolean isPlaying = false;

	private String videoFilePath;

	private ImageView muteImageView;

	private Bitmap muteOnBitmap;

	private Bitmap muteOffBitmap;

	private Boolean muteIsOn;

	private VideoView videoView;

	// Delay before hiding the advert once the video has completed.
	private static final int BLACK_SCREEN_TIMER = 1000;

	/**
	 * Constructor of TravelVideoAdvertising. Video is displayed on top of the
	 * application.
	 * 
	 * @param callbackInterface
	 *            Callback object.
	 * @param context
	 *            The current Activity.
	 * @param callbackHandler
	 *            Handler to know when the ads are being displayed and it has
	 *            been encountered an error.
	 * @param model
	 *            Service asynchronous wrapper to request ads and get
	 *            indicators.
	 * @param advertising
	 *            Regular ad to show.
	 * @param videoFilePath
	 *            location of the file into the device.
	 * @param videoTrackingURL
	 *            URL to call for tracking.
	 */
	public TravelVideoAdvertising(AdInAppsInterface callbackInterface,
			Context context, Handler callbackHandler, Model model,
			Advertising advertising, String videoFilePath, String videoTrackingURL) {

		super(callbackInterface, context, callbackHandler, model, 
				advertising, videoTrackingURL);
		this.videoFilePath = videoFilePath;
		videoView = new VideoView(context);
		videoView.setVideoPath(videoFilePath);
		muteOnBitmap = ImageUtils.getImageResource(102,
				context);
		muteOffBitmap = ImageUtils.getImageResource(
				103, context);

		videoView.requestFocus();
		videoView.setOnTouchListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.start();
		// Set right after start() so that hideTheAdvert knows playback must be stopped. Only
		// hideTheAdvert clears it.
		isPlaying = true;
		viewToMove = new RelativeLayout(context);
		((ViewGroup) viewToMove).addView(videoView, getVideoViewParams());
		viewToMove.setBackgroundColor(Color.TRANSPARENT);
		addTheMovingView(viewToMove);
		
		initSensor(context);
	}

	/**
	 * Get LayoutParameters.
	 * 
	 * @return A RelativeLayoutParams for the ad
	 */
	private RelativeLayout.LayoutParams getVideoViewParams() {

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		return params;
	}

	public boolean onTouch(View v, MotionEvent event) {

		onClick(v);
		// Returning false leaves the touch unconsumed, so the VideoView still gets its own
		// handling after onClick.
		return false;
	}

	public void onCompletion(MediaPlayer mediaPlayer) {


		// Wait for a short period of time and then hide the advert
		((Activity) context).runOnUiThread(new Runnable() {

			public void run() {

				removeAllViews();
				// The views are removed before the wait, so the area stays empty for
				// BLACK_SCREEN_TIMER ms (1000) before the advert is hidden.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					public void run() {

						hideTheAdvert();
					}
				}, BLACK_SCREEN_TIMER);
			}
		});
	}

	/**
	 * Deletes the file where the video has been stored.
	 */
	private void deleteVideoFromMemory(){

		FileUtils.deleteFileByPath(videoFilePath);
	}

	/**
	 * Adds a "MUTE" button on the top-right of the advert.
	 */
	private void addMuteBitmapView() {

		// The button is added only when both bitmaps loaded. Otherwise no button exists and
		// muteIsOn stays null.
		if ((muteOnBitmap != null) && (muteOffBitmap != null)) {
			muteImageView = new ImageView(context);
			muteImageView.setImageBitmap(muteOffBitmap);
			muteIsOn = false;
			muteImageView.setOnClickListener(this);
			muteImageView.setPadding(2, 2, 2, 2);

			// Start with the sound on
			AudioManager mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The music stream is unmuted here to match the muteOffBitmap shown at start.
			mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(muteImageView, params);
			muteImageView.bringToFront();
		}
	}

	@Override
	protected void hideTheAdvert() {

		// We must stop the video (MediaPlayer may be still running).
		if (isPlaying){

			videoView.stopPlayback();
			isPlaying = false;
		}

		// Since video has been closed then its file will be deleted.
		deleteVideoFromMemory();
		// This can run more than once (completion, error, destroy, reshow). Only the stop is
		// guarded by isPlaying; the file delete repeats on every call.
		super.hideTheAdvert();
	}

	@Override
	public void reshowAdvert() {

		super.reshowAdvert();
		// Once playback has ended, the file has already been deleted, so a reshown advert is
		// hidden again at once.
		if (!isPlaying) {

			hideTheAdvert();
		}
	}

	@Override
	public void onDestroy() {

		hideTheAdvert();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {

		callbackInterface.onAdFailed(2, "Video", null, 7);
		hideTheAdvert();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

}
