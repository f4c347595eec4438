/*
 * Shared state for GuardedRunnable: a pending-run count starting at zero, the ReentrantLock that
 * guards it, an interval in milliseconds and a one-thread scheduled executor.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantLock;

public final class ThrottleState {
  public final long intervalMillis;

  public Integer count;

  public final ReentrantLock lock;

  public final java.util.concurrent.ScheduledExecutorService scheduler;

  public ThrottleState(long intervalMillis) {
    this.intervalMillis = intervalMillis;
    this.count = 0;
    this.lock = new ReentrantLock();
    this.scheduler = Executors.newScheduledThreadPool(1);
  }
}
