package com.garvetor.android.michelinlocation.listener;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

/**
 * Calls the listener when no accurate location has arrived within timeOutInMs. Each accurate
 * location restarts the full countdown.
 */
public class LocationTimeOutHandler implements Handler.Callback {

    /**
     * Only serves as the message code matched in handleMessage.
     */
    private final static int TIME_OUT = 4626;
    /**
     * The Handler binds to the looper of the constructing thread. Construct this on a looper
     * thread; the timeout callback runs on that thread.
     */
    private final Handler handler = new Handler(this);
    private LocationChangedWithTimeoutListener listener = null;
    private int timeOutInMs;

    /**
     * Default constructor
     *
     * @param _timeOutInMs         the time between when a user starts the search of the user location
     *                    and the time when an possibly inaccurate location is returned.
     * @param _listener   notified when the timer ends
     */
    public LocationTimeOutHandler(LocationChangedWithTimeoutListener _listener, int _timeOutInMs) {
        listener = _listener;
        timeOutInMs = _timeOutInMs;
    }

    /**
     * Null or inaccurate locations leave the running countdown untouched, so the timeout still
     * fires on schedule.
     */
    public void reStartTimer(Location location) {
        //if location is not accurate, the time out isn't reset.
        if (location == null || !LocationValidator.isLocationAccurate(location)) {
            return;
        }
        //if location accurate, reset the time out
        startTimer();
    }

    /**
     * Start the timer whose has a limited time,
     * after this delay the listener's onLocationSearchTimeout() method is called
     */
    public void startTimer() {
        //Clean Message envoyé auparavant
        handler.removeCallbacksAndMessages(null);
        // Clearing first keeps at most one timeout pending. A restart always waits the whole
        // interval again.
        handler.sendEmptyMessageDelayed(TIME_OUT, timeOutInMs);
    }

    /**
     * Stop the timer before it ends.
     */
    public void stopTimer() {
        //Clean Message envoyé auparavant
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Call the listener's onLocationSearchTimeout() when the timer is finished.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == (TIME_OUT)) {
            //Clean Message envoyé auparavant
            handler.removeCallbacksAndMessages(null);

            // The listener must be non-null. It fires at most once per startTimer call.
            listener.onLocationSearchTimeout();
        }
        return false;
    }
}
