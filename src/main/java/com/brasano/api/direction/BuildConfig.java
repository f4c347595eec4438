package com.brasano.api.direction;

public final class BuildConfig {

	public static final boolean DEBUG = Boolean.parseBoolean(null);
	public static final String LIBRARY_PACKAGE_NAME = "com.brasano.api.direction";
	public static final String BUILD_TYPE = "release";

	public static final String DIRECTION_SDK_VERSION = "8.0.1";
}
