/*
 * Text device info whose value is a date formatted as year-month-day hour:minute:second plus a
 * zone name; the one-argument constructor captures construction time, not update time.
 */
package com.garvetor.android.navigation.core.stat.accengage.deviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeviceInfo extends TextDeviceInfo {
	
	private static final String ACCENGAGE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss zzz";

	public DateDeviceInfo(String key) {
		this(key, new Date());
	}
	
	public DateDeviceInfo(String key, Date value) {
		super(key, new SimpleDateFormat(ACCENGAGE_DATE_FORMAT).format(value));
	}

}
