/*
 * Static factories that return SingleDeviceInfo subtypes under the given key: a "+1" incrementer,
 * a current-time date, or a fixed text value.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

public class AccengageDeviceInfoMethodFactory {
	
	public static SingleDeviceInfo incrementStatWithKey(String key) {
		return new IncrementerDeviceInfo(key);
	}
	
	public static SingleDeviceInfo dateDeviceInfoWithNowDate(String key) {
		return new DateDeviceInfo(key);
	}
	
	public static SingleDeviceInfo textDeviceInfo(String key, String value) {
		return new TextDeviceInfo(key, value);
	}

}
