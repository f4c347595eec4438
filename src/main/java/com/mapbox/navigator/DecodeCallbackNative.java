/*
 * DecodeCallback whose run and finalize are native methods, tied to native state through the peer
 * value set by the private constructor.
 */
package com.mapbox.navigator;

import java.util.List;

final class DecodeCallbackNative implements DecodeCallback {
  private long peer;

  @Override
  public native void run(List locations);

  @Override
  protected native void finalize() throws Throwable;

  private DecodeCallbackNative(long peer) {
    this.peer = peer;
  }
}
