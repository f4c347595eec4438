/*
 * Single device info that stores its string value under its key with putString and returns the
 * same bundle.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

import android.os.Bundle;

public class TextDeviceInfo extends SingleDeviceInfo<String> {

	public TextDeviceInfo(String key, String value) {
		super(key, value);
	}

	@Override
	protected Bundle updateBundle(Bundle inBundle) {
		inBundle.putString(key, value);
		return inBundle;
	}

}
