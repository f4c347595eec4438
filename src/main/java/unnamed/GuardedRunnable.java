/*
 * Runs the wrapped uploader only when the shared count is one or below, under the state's lock;
 * otherwise it just decrements the count.
 */
package unnamed;

public final class GuardedRunnable implements java.lang.Runnable {
  public final ThrottleState state;

  public final java.lang.Runnable task;

  public GuardedRunnable(ThrottleState state, PendingEventsUploader task) {
    this.state = state;
    this.task = task;
  }

  @java.lang.Override public final void run() {
    state.lock.lock();

    // E.g. count 3 becomes 2 without a run; at 1 or 0 the task runs and the count resets to 0.
    if (state.count <= 1) {
      task.run();
      state.count = 0;
    } else {
      state.count = state.count - 1;
    }

    state.lock.unlock();
  }
}
