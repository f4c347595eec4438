/*
 * Device info that writes its value into the bundle with putInt; the int constructor keeps the
 * boxed value non-null.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

import android.os.Bundle;
import androidx.annotation.NonNull;

public class IntergerDeviceInfo extends SingleDeviceInfo<Integer> {

	public IntergerDeviceInfo(String key, int value) {
		super(key, value);
	}

	@Override
	protected Bundle updateBundle(@NonNull Bundle inBundle) {
		inBundle.putInt(key, value);
		return inBundle;
	}

}
