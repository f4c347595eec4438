/*
 * Plays a local video file in an overlay and slides it one pixel per timer tick in the direction
 * given by the move orientation. The constructor starts playback, places the view from the
 * "TakeOver" creative size and the screen size, and works out the tick period from the advert
 * timeout. Once the media player is prepared, moveVideo starts a Timer. Its task updates the
 * shared last X/Y fields on the timer thread and posts the layout change to the UI thread.
 * Completion, error, click and reshow all end in hideTheAdvert, which stops the timer and playback
 * before the superclass hide.
 */
package com.sylario.adinapps.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.sylario.adinapps.AdInAppsInterface;
import com.sylario.adinapps.model.Model;
import com.sylario.adinapps.model.data.Advertising;
import com.sylario.adinapps.model.data.CreativePart;
import com.sylario.adinapps.utils.FileUtils;

import java.util.Timer;
import java.util.TimerTask;

public final class TakeOverVideoAdvertising extends TakeOverAdvertising implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Milliseconds between one-pixel steps, set once in the constructor and used as the Timer
     * period.
     */
    private long mSleepTime;

    private VideoView videoView;

    /**
     * Replaced on each moveVideo call; cancelled by hideTheAdvert and onDestroy.
     */
    private Timer mTimerViewToMoveTask;

    private WindowManager mWindowManager;

    private Display mDisplay;

    private String videoFilePath;

    /**
     * Cleared only by hideTheAdvert and onDestroy, so stopPlayback runs at most once across both.
     */
    private boolean isPlaying = false;

    /**
     * Current margins shared between the Timer thread, which writes them, and the UI runnable,
     * which reads them.
     */
    private int imageViewLastX = 0;

    private int imageViewLastY = 0;

    /**
     * Milliseconds the cleared overlay stays up after completion before the advert is hidden.
     */
    private static final int BLACK_SCREEN_TIMER = 1000;

    public TakeOverVideoAdvertising(AdInAppsInterface callbackInterface,
            Context context, Handler mHandler, Model dataLoader, Advertising ad,
            String videoFilePath, String videoTrackingURL, int moveOrientation) {
        super(callbackInterface, context, mHandler, dataLoader, ad, moveOrientation);

        this.dataBytesTrackingURL = videoTrackingURL;
        this.videoFilePath = videoFilePath;

        crossImageButton.setOnClickListener(this);
        videoView = new VideoView(context);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setVideoPath(videoFilePath);
        videoView.requestFocus();
        // Playback starts here, before the view is attached or sized; the slide waits for
        // onPrepared.
        videoView.start();

        isPlaying = true;

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplay = mWindowManager.getDefaultDisplay();

        viewToMove = new LinearLayout(context);
        ((ViewGroup) viewToMove).addView(videoView);
        RelativeLayout.LayoutParams layoutVideoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        CreativePart cp = ad.getCreativePart("TakeOver");
        int videoWidth = cp.getWidth();
        int videoHeight = cp.getHeight();
        final int screenWidth = display.getWidth();
        final int screenHeight = display.getHeight();

        // Stays 1 for case 0 and unknown orientations, so the divisor below is never zero. For
        // case 3 with a display height of 800 and a 200-pixel video, movingSize is 600, and a
        // timeout of 10 gives 10000 / 600 = 16 ms per step.
        Integer movingSize = 1;

        layoutVideoParams.width = videoWidth;
        layoutVideoParams.height = videoHeight;

        // Each moving case starts the view against the edge it leaves and centres it on the other
        // axis. movingSize is the free distance along the axis of travel.
        switch (getmMoveOrientation()) {
            case 3: // from bottom to top
                layoutVideoParams.leftMargin = screenWidth / 2 - videoWidth / 2;
                layoutVideoParams.topMargin = screenHeight - videoHeight;
                movingSize = mDisplay.getHeight() - videoHeight;
                break;
            case 4: // from top to bottom
                layoutVideoParams.leftMargin = screenWidth / 2 - videoWidth / 2;
                layoutVideoParams.topMargin = 0;
                movingSize = mDisplay.getHeight() - videoHeight;
                break;
            case 1: // from right to left
                layoutVideoParams.leftMargin = screenWidth - videoWidth;
                layoutVideoParams.topMargin = screenHeight / 2 - videoHeight / 2;
                movingSize = mDisplay.getWidth() - videoWidth;
                break;
            case 2: // from left to right
                layoutVideoParams.leftMargin = 0;
                layoutVideoParams.topMargin = screenHeight / 2 - videoHeight / 2;
                movingSize = mDisplay.getWidth() - videoWidth;
                break;
            case 0: // centered, no move
                layoutVideoParams.leftMargin = screenWidth / 2 - videoWidth / 2;
                layoutVideoParams.topMargin = screenHeight / 2 - videoHeight / 2;
                break;
            default:
                break;
        }
        // one pixel step per period so that the whole move lasts the advertising timeout
        mSleepTime = Math.max(1L, 1000L * ad.getTimeout() / Math.max(1, movingSize.intValue()));
        // Seeds the timer's position with the starting margins, so the first tick steps from
        // there.
        imageViewLastX = layoutVideoParams.leftMargin;
        imageViewLastY = layoutVideoParams.topMargin;

        viewToMove.setLayoutParams(layoutVideoParams);
        addView(viewToMove);

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                removeAllViews();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideTheAdvert();
                    }
                }, BLACK_SCREEN_TIMER);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mTimerViewToMoveTask != null) {
            mTimerViewToMoveTask.cancel();
        }
        if (isPlaying) {
            videoView.stopPlayback();
            isPlaying = false;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        callbackInterface.onAdFailed(2, "Video", null, 7);
        hideTheAdvert();
        return true;
    }

    /**
     * TimerTask used to update the moving view location
     */
    private class UpdateViewToMoveTask extends TimerTask {

        @Override
        public void run() {
            int currentX = imageViewLastX;
            int currentY = imageViewLastY;

            switch (getmMoveOrientation()) {
                case 2:
                    currentX = imageViewLastX + 1;
                    break;
                case 1:
                    currentX = imageViewLastX - 1;
                    break;
                case 4:
                    currentY = imageViewLastY + 1;
                    break;
                case 3:
                    currentY = imageViewLastY - 1;
                    break;
            }

            if (currentX < display.getWidth() && currentX > 0) {
                imageViewLastX = currentX;
            }

            if (currentY < display.getHeight() && currentY > 0) {
                imageViewLastY = currentY;
            }

            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    if (viewToMove != null) {
                        RelativeLayout.LayoutParams updateLayout = (RelativeLayout.LayoutParams) viewToMove.getLayoutParams();
                        updateLayout.leftMargin = imageViewLastX;
                        updateLayout.topMargin = imageViewLastY;
                        viewToMove.setLayoutParams(updateLayout);
                        crossImageButton.setVisibility(VISIBLE);
                    }
                }
            });
        }
    }

    private void deleteVideoFromMemory() {
        FileUtils.deleteFileByPath(videoFilePath);
    }

    @Override
    protected void hideTheAdvert() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (mTimerViewToMoveTask != null) {
                    mTimerViewToMoveTask.cancel();
                    // Drops cancelled tasks from the Timer's queue.
                    mTimerViewToMoveTask.purge();
                }

                if (viewToMove != null) {
                    removeView(viewToMove);
                }

                if (isPlaying) {
                    videoView.stopPlayback();
                    isPlaying = false;
                }
                deleteVideoFromMemory();

                TakeOverVideoAdvertising.super.hideTheAdvert();
            }
        });
    }

    @Override
    public void reshowAdvert() {
        super.reshowAdvert();
        // isPlaying is false only after a hide or destroy, so an advert whose video was already
        // stopped is hidden again rather than shown empty.
        if (!isPlaying) {
            hideTheAdvert();
        }
    }

    public void moveVideo() {
        // A new Timer is created on each call. Any earlier one is cancelled first.
        if (mTimerViewToMoveTask != null) {
            mTimerViewToMoveTask.cancel();
        }
        mTimerViewToMoveTask = new Timer();
        final UpdateViewToMoveTask updateViewToMove = new UpdateViewToMoveTask();

        // A delay of 0 makes the first step immediate. The task runs on the Timer's own background
        // thread at fixed rate, so late runs are followed by catch-up runs.
        mTimerViewToMoveTask.scheduleAtFixedRate(updateViewToMove, 0, mSleepTime);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        moveVideo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both the cross button and the clickable area close the advert, which also stops the
        // video.
        if (v.equals(crossImageButton) || v.equals(clickableArea)) {
            hideTheAdvert();
        }
    }
}
