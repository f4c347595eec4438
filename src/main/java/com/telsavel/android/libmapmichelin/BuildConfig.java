package com.telsavel.android.libmapmichelin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
