package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

/**
 * String information that will increment the inital value
 *
 */
public class IncrementerDeviceInfo extends TextDeviceInfo {

	/**
	 * The value is the literal string +1, not an integer.
	 */
	public IncrementerDeviceInfo(String key) {
		super(key, "+1");
	}

}
