/*
 * Formats a duration in seconds as hours and minutes, or as minutes followed by a symbol the
 * caller supplies.
 */
package com.telsavel.android.viamichelinmobile.ui.utils;

import java.util.Locale;

public class TimeFormatter {
	private String symbolOfMinute;

	public TimeFormatter(final String symbolOfMinute) {
		this.symbolOfMinute = symbolOfMinute;
	}

	public String formatSecondsToHoursAndMin(final long seconds) {
		String formattedString;
		// Seconds beyond the last whole minute are dropped. For example, 3725 gives 1h02, 125
		// gives 02 followed by the symbol, and 59 gives 00 followed by the symbol.
		if (seconds >= 3600) {
			formattedString = String.format(Locale.getDefault(), "%dh%02d", getHoursFromSeconds(seconds), getRemainingMinutesFromSeconds(seconds));
		} else {
			formattedString = String.format(Locale.getDefault(), "%02d %s", getRemainingMinutesFromSeconds(seconds), symbolOfMinute);
		}
		return formattedString;
	}

	private long getHoursFromSeconds(final long seconds) {
		return seconds / 3600L;
	}

	private long getRemainingMinutesFromSeconds(final long seconds) {
		return (seconds % 3600L) / 60L;
	}

}
