package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Creates a pool executor to be used by services. It will be created on bind and shutdown on
 * unbind.
 *
 */
public class SingleThreadPoolExecutorLifeCycle extends ServiceLifeCycle {

  private ExecutorService executor;

  /**
   * This only delegates to the base method.
   */
  @Override public Service getService() {
    return super.getService();
  }

  @Override public void onUnbind() {
    super.onUnbind();
    shutdownExecutor();
  }

  @Override public void onBind() {
    super.onBind();
    createExecutor();
  }

  public void createExecutor() {
    // Any earlier executor is shut down first so a repeated bind does not leave its thread
    // running.
    shutdownExecutor();
    executor = Executors.newSingleThreadExecutor();
  }

  public void shutdownExecutor() {
    if (executor != null) {
      // shutdownNow interrupts running tasks and drops queued ones. The field is not cleared, so
      // after unbind getExecutor returns a shut-down executor that rejects new tasks.
      executor.shutdownNow();
    }
  }

  public ExecutorService getExecutor() {
    return executor;
  }
}
