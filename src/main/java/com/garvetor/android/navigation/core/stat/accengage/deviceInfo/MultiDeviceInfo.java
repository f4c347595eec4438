/*
 * Groups single device infos so that one update sends all their keys in one shared Bundle, filled
 * in argument order; a repeated key keeps the last child's value.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

import android.os.Bundle;
import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MultiDeviceInfo extends AccengageDeviceInfo {
	
	private List<SingleDeviceInfo> deviceInfos = Collections.emptyList();
	
	public MultiDeviceInfo(SingleDeviceInfo... deviceInfos) {
		this.deviceInfos = Arrays.asList(deviceInfos);
	}

	@Override
	protected Bundle updateBundle(@NonNull Bundle inBundle) {
		for (SingleDeviceInfo deviceInfo : deviceInfos) {
			deviceInfo.updateBundle(inBundle);
		}
		return inBundle;
	}

}
