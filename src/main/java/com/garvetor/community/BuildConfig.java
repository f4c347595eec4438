package com.garvetor.community;

public final class BuildConfig {
  /** Whether the build type should log debug messages **/
  public static final boolean DEBUG = true;
}
