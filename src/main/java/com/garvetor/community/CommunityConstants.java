/*
 * Shared community timing and limit values. The location timer, 120000 ms, is not final.
 */
package com.garvetor.community;

public class CommunityConstants {
    public static long TIMER_TO_SEND_LOCATION = 120 * 1000; // time in ms
    public static final int MIN_GPS_ACCURACY = 100;
    public static final int MAX_RETRIES = 3;
    public static final int RETRY_DELAY_MS = 150;
}
