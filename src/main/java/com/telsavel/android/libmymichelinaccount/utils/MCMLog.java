package com.telsavel.android.libmymichelinaccount.utils;

import android.util.Log;

/**
 * Log of the MyMichelinAccount library, under one tag.
 */
public class MCMLog {

	private static final String TAG = "MCM";

	public static void w(String message) {
		Log.w(TAG, String.valueOf(message));
	}
}
