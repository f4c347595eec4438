/*
 * Holds configuration read with Gson, where each item under "entity" is a list of strings with a
 * key at index 0 and a value at index 1.
 */
package com.garvetor.android.navigation.core.service.downloader;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VMConfiguration {

    private static final String TRAFFIC_COOLDOWN_KEY = "trafic_event_update_frequency";

    @SerializedName("entity")
    private List<List<String>> entities;

    /**
     * Returns the integer value of the first entry whose key matches. An unparsable value or no
     * match gives 0; for example, a value of "30" gives 30 and "abc" gives 0.
     */
    public int getTrafficEventFrequency() {
        for (List<String> entity : entities) {
            if (entity.get(0).equals(TRAFFIC_COOLDOWN_KEY)) {
                try {
                    return Integer.valueOf(entity.get(1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
