/*
 * Text entry holding a date formatted with the pattern below in the default locale and time zone.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateDeviceInfo extends TextDeviceInfo {

    private static final String ACCENGAGE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss zzz";

    /**
     * The time is fixed when the object is built, not when update runs.
     */
    public DateDeviceInfo(String key) {
        this(key, new Date());
    }

    public DateDeviceInfo(String key, Date value) {
        super(key, new SimpleDateFormat(ACCENGAGE_DATE_FORMAT).format(value));
    }
}
