/*
 * Holds the key and typed value that concrete subclasses write in updateBundle.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

public abstract class SingleDeviceInfo<V> extends AccengageDeviceInfo {

	protected String key;
	protected V value;

	public SingleDeviceInfo(String key, V value) {
		this.key = key;
		this.value = value;
	}

}
