package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.utils.FileUtils;
import com.sylario.adinapps.utils.ImageUtils;

/**
 * Full-screen player for a cached video file. It closes on completion or error, deletes the file
 * when hidden, and offers a mute toggle.
 */
public class FullScreenInterstitialVideoAdvertising extends FullScreenAdvertising
        implements View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /** Duration of the black screen shown between the end of the video and the closing of the advert */
    private static final int BLACK_SCREEN_TIMER = 1000;

    /** Video is playing. */
    private boolean isPlaying = false;

    /** Video file path. */
    private String videoFilePath;

    protected VideoView videoView;

    protected ImageView muteImageView;

    private Bitmap muteOnBitmap;

    private Bitmap muteOffBitmap;

    private Boolean muteIsOn;

    /**
     * FullScreenInterstitialVideoAdvertising class constructor
     *
     * @param callbackInterface the customer A4A Interface class
     * @param context
     *            SDK context (can be an Activity or [Activity]Group)
     * @param handler
     *            UI handler
     * @param dataLoader
     *            Main access to the DataLoader
     * @param advertising
     *            The advertising model object
     * @param videoFilePath
     *            The caching video file path
     * @param videoTrackingURL Video url to report tracking.
     */
    public FullScreenInterstitialVideoAdvertising(AdInAppsInterface callbackInterface, Context context, Handler handler,
            Model dataLoader, Advertising advertising, String videoFilePath,String videoTrackingURL) {
        super(callbackInterface, context, handler, dataLoader, advertising);

        this.videoFilePath = videoFilePath;
        this.dataBytesTrackingURL = videoTrackingURL;

        // Use the fullscreen interstitial video's view
        videoView = new VideoView(context);
        // set the video path
        videoView.setVideoPath(videoFilePath);

        // If either bitmap is null, no mute button is added and muteIsOn stays null.
        muteOnBitmap = ImageUtils.getImageResource(102, context);
        muteOffBitmap = ImageUtils.getImageResource(103, context);

        // Set focus on videoView
        videoView.requestFocus();

        // set the layout parameters
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.gravity = Gravity.CENTER;

        // Add the videoView to the Full Screen Interstitial Video
        this.addView(videoView, getParams());

        // and videoView control as FSIV's listener
        videoView.setOnTouchListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setId(90897);

        // Start the videoView
        videoView.start();

        // hideTheAdvert relies on this flag to stop playback.
        isPlaying = true;

        // Display and load the close image timer
        loadAndDisplayClosingCross();

        addMuteBitmapView();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the VideoView handle the event too. Every touch action calls
        // onClick, and repeat handling is gated in onClick.
        onClick(view);
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Activity activity = (Activity) context;
        // Views are removed first, then the advert is hidden after BLACK_SCREEN_TIMER ms (1000)
        // without blocking the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // print black screen
                // Remove all views and display a black screen
                removeAllViews();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideTheAdvert();
                    }
                }, BLACK_SCREEN_TIMER);
            }
        });
    }

    // private methods
    /**
     * Delete the video from hard drive.
     */
    private void deleteVideoFromMemory() {
        FileUtils.deleteFileByPath(videoFilePath);
    }

    private void addMuteBitmapView() {

        if(muteOnBitmap != null && muteOffBitmap != null) {
            muteImageView = new ImageView(context);
            muteImageView.setImageBitmap(muteOffBitmap);

            // Starts unmuted to match the stream unmuted below. A non-null value also enables the
            // mute branch in onClick.
            muteIsOn = false;

            muteImageView.setOnClickListener(this);
            muteImageView.setPadding(2, 2, 2, 2);

            //Unmute the user's device
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // This changes the device-wide music stream, not only this player.
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            this.addView(muteImageView, layoutParams);
            muteImageView.bringToFront();
        }
    }

    private RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        horizontalAlign = RelativeLayout.CENTER_HORIZONTAL;
        verticalAlign =  RelativeLayout.CENTER_VERTICAL;

        return layoutParams;
    }

    //region Overrides methods

    @Override
    public void setFadeInAnimation(){

        fadeinAnimationEnabled = true;
        fadeinAnimation = new AlphaAnimation(0, 1);
        fadeinAnimation.setDuration(2500);

        if(videoView != null){
            videoView.setAnimation(fadeinAnimation);
        }
    }

    @Override
    public void onClick(View v) {

        // Once isClicked is set, all further clicks, including mute, are ignored.
        if (advertising != null && !isClicked
                ) {

            String clickThroughUrl;
            // Get the video creative part
            CreativePart part = advertising.getCreativePart("Video");
            // Proceed click on the fullscreen interstitial video's videoView
            if (v == videoView && part != null) {

                clickThroughUrl = part.getClickUrl();
                // Check the url
                if (!TextUtils.isEmpty(clickThroughUrl) && videoView != null && videoView.isShown()) {

                    if (dataLoader != null && dataLoader.isConnected()) {
                        super.onClick(v);
                        // The empty first argument means no root click URL is used for video.
                        new RedirectAsyncTask().execute("", clickThroughUrl);

                        // Clearing isPlaying makes reshowAdvert close the advert when the user
                        // returns.
                        videoView.pause();
                        isPlaying = false;
                    }
                }
            }
            else if (v == muteImageView && muteIsOn != null){

                AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                if (muteIsOn) {
                    muteImageView.setImageBitmap(muteOffBitmap);
                    amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
                else{
                    muteImageView.setImageBitmap(muteOnBitmap);
                    amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                muteIsOn = !muteIsOn;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Let the orientation follow the device sensor
        Activity activity = (Activity) context;
        // Runs on every measure, letting the video follow the sensor.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Log.d("AdInApps", "Fullscreen Video should rotate");
    }

    @Override
    protected void hideTheAdvert() {
        super.hideTheAdvert();
        // A paused, clicked video has isPlaying false, so stopPlayback is skipped. The file is
        // deleted either way.
        if (isPlaying) {
            videoView.stopPlayback();
            videoView.clearFocus();
            isPlaying = false;
        }
        if (muteIsOn != null && muteIsOn) {
            AudioManager amanager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            muteIsOn = false;
        }
        // delete the tmp video
        deleteVideoFromMemory();
    }

    @Override
    public void reshowAdvert() {
        super.reshowAdvert();
        // if the video is not playing anymore
        if (!isPlaying) {
            // close the videoView/VideoAdvert
            hideTheAdvert();
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup happens in hideTheAdvert instead.
        return;
    }
    //endregion

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Report the video failure and close the advert
        callbackInterface.onAdFailed(2, "Video", null, 7);
        hideTheAdvert();

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
