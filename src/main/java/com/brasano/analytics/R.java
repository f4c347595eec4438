package com.brasano.analytics;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int analytics_api_key = 2131951710;

    public static final int analytics_batch_size = 2131951711;

    private string() {
    }
  }
}
