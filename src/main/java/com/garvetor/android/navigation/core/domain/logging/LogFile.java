/*
 * Holds one log's header (format version, a date-based ID, a device label and the caller's type)
 * plus the Session that gathers its trees and events.
 */
package com.garvetor.android.navigation.core.domain.logging;

import android.os.Build;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFile {

    public final int version = 5;
    public final long uniqueID = generate16DigitsIdWithDate();
    public final String device = "ANDROID " + Build.DEVICE;
    public final Session session = new Session();
    public final String type;

    public LogFile(String type) {
        this.type = type;
    }

    private long generate16DigitsIdWithDate() {
        long date = Long.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        SecureRandom secureRandom = new SecureRandom();
        // The eight-digit yyyyMMdd value times 10^8 fills the top eight digits, and nextInt adds 0
        // to 99999998 in the low eight, giving a 16-digit ID.
        return (date * 100000000L)
                + secureRandom.nextInt(99999999);
    }
}
