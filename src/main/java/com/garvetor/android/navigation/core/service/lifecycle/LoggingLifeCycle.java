package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.logging.Logger;

/**
 * Used to register and unregister the {@link Logger} on the {@link ServiceLifeCycle}.
 *
 */
public class LoggingLifeCycle extends ServiceLifeCycle {

  private final BusProvider busProvider;
  private String logType;
  private Logger logger;

  public LoggingLifeCycle(BusProvider busProvider, String logType) {
    super();
    this.busProvider = busProvider;
    this.logType = logType;
  }

  @Override public void onDestroy() {
    // Logger is null before a start command, and then there is nothing to stop or restore.
    if (logger != null) {
      logger.stopLog();
      // This restores the handler that was current when the logger was created.
      Thread.setDefaultUncaughtExceptionHandler(logger.getPreviousHandler());
      logger = null;
    }
    super.onDestroy();
  }

  @Override public void onStartCommand(Service service) {
    super.onStartCommand(service);

    // The logger is built once, so later start commands keep the first captured handler instead of
    // capturing the logger itself as its own previous handler.
    if (logger == null) {
      logger = new Logger(service.getApplicationContext(), Thread.getDefaultUncaughtExceptionHandler(),busProvider);
    }
    Thread.setDefaultUncaughtExceptionHandler(logger);
  }

  /**
   * Null before the first start command and after onDestroy.
   */
  public Logger getLogger() {
    return logger;
  }
}
