/*
 * Base for device info sent to the Accengage SDK: update fills a fresh Bundle through updateBundle
 * and forwards it only when neither the bundle nor the SDK is null.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

import android.os.Bundle;
import androidx.annotation.NonNull;

import com.ad4screen.sdk.A4S;

public abstract class AccengageDeviceInfo {
	
	public void update(A4S accengage) {
		Bundle bundle = updateBundle(new Bundle());
		if (bundle != null && accengage != null) {
			accengage.updateDeviceInfo(bundle);
		}
	}
	
	protected abstract Bundle updateBundle(@NonNull Bundle inBundle);

}
