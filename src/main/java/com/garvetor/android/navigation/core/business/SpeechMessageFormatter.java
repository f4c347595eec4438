/*
 * Fills a MessageFormat pattern with spoken parts; the parts become arguments {0}, {1} and so on,
 * in list order.
 */
package com.garvetor.android.navigation.core.business;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SpeechMessageFormatter {

    public String formatSpeechMessage(String pattern, List<String> parts) {
        if (pattern != null) {
            // A null parts list becomes an empty argument list, while a null pattern yields an
            // empty string.
            if (parts == null) {
                parts = new ArrayList<>();
            }
            return MessageFormat.format(pattern, parts.toArray());
        }
        return "";
    }
}
