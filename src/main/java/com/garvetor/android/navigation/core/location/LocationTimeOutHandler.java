/*
 * Runs a one-shot countdown on an Android Handler and calls the listener when it expires without
 * being restarted. Each startTimer call, and each reStartTimer call with a non-null location,
 * clears any pending message and schedules a fresh one, so a steady stream of locations keeps the
 * timeout from firing.
 */
package com.garvetor.android.navigation.core.location;

import android.location.Location;
import android.os.Handler;
import android.os.Message;

public class LocationTimeOutHandler implements Handler.Callback {


  private final int TIME_OUT = 0x1212;
  /**
   * Handler(Callback) binds to the Looper of the constructing thread, so the object must be built
   * on a thread that has a Looper, and the timeout callback runs on that thread.
   */
  private final Handler handler = new Handler(this);

  private LocationChangedWithTimeoutListener listener;
  private int timeOutInMs;

  public LocationTimeOutHandler(LocationChangedWithTimeoutListener listener, int timeOutInMs) {
    this.listener = listener;
    this.timeOutInMs = timeOutInMs;
  }

  public void reStartTimer(Location newLocation) {
    // A null location does not count as progress, so the running countdown is left untouched.
    if (newLocation == null) {
      return;
    }
    startTimer();
  }

  public void startTimer() {
    handler.removeCallbacksAndMessages(null);
    handler.sendEmptyMessageDelayed(TIME_OUT, timeOutInMs);
  }

  public void stopTimer() {
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == TIME_OUT) {
      handler.removeCallbacksAndMessages(null);
      listener.onLocationSearchTimeout();
    }
    // Returning false lets Handler's own handleMessage run after this callback as well.
    return false;
  }
}
