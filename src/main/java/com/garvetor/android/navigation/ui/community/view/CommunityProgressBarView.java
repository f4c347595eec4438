/*
 * A progress bar that fills from 0 to 100 one step at a time, driven by a java.util.Timer, and
 * posts a ProgressBarFinishEvent on the bus once it is full. Timer ticks run on the timer's own
 * thread, so each tick is re-posted through the view's Handler before the progress is touched.
 * start, stop, pause and restart all call cleanTimer first, so only one schedule runs at a time.
 * pause keeps the current progress, while stop resets it to 0.
 */
package com.garvetor.android.navigation.ui.community.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garvetor.android.navigation.core.bus.BusProvider;

import java.util.Timer;
import java.util.TimerTask;

public class CommunityProgressBarView extends ProgressBar {

    public static class ProgressBarFinishEvent {

    }

    private static final int STEP = 1;

    private static final int MAX = 100;

    private static final int DURATION = 10000;

    private Timer timer;
    private BusProvider bus;

    public CommunityProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setProgress(0);
        setMax(MAX);
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        cleanTimer();
        setProgress(0);
    }

    public void start() {
        cleanTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0L, (DURATION - getProgress()) / MAX);
    }

    /**
     * Cancelling the timer alone is not enough, because ticks it already posted to the handler
     * would still run. Clearing the handler's queue keeps any increment from arriving after a stop
     * or pause.
     */
    private void cleanTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void updateProgress() {
        // The 100th tick brings the bar to 100. The finish event goes out on the next tick, which
        // also stops the timer.
        if (getProgress() >= getMax()) {
            cleanTimer();
            bus.post(new ProgressBarFinishEvent(), 0L);
        } else {
            incrementProgressBy(STEP);
        }
    }

    public void pause() {
        cleanTimer();
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    final Handler handler = new Handler();

    public void setBus(BusProvider bus) {
        this.bus = bus;
    }
}
