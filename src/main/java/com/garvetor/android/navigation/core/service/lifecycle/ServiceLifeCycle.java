package com.garvetor.android.navigation.core.service.lifecycle;

import android.app.Service;

/**
 * A part of a {@link com.garvetor.android.navigation.core.service.LifeCycleService} that follows
 * its life: each hook is called when the service goes through it. The hooks do nothing here.
 */
public class ServiceLifeCycle {

  private Service service;

  public void onCreate(Service service) {
    this.service = service;
  }

  public void onStartCommand(Service service) {
    this.service = service;
  }

  public void onBind() {
  }

  public void onUnbind() {
  }

  public void onDestroy() {
  }

  public Service getService() {
    return service;
  }
}
