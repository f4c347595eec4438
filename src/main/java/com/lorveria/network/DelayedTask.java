package com.lorveria.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Throttler: a scheduled runnable runs on the main thread once the delay has passed, and a new
 * schedule before then replaces the pending one.
 */
public class DelayedTask {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delayMillis;
    private Runnable pending;

    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public synchronized void schedule(Runnable runnable) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = runnable;
        handler.postDelayed(runnable, delayMillis);
    }
}
