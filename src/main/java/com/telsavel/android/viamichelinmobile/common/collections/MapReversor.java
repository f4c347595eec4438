package com.telsavel.android.viamichelinmobile.common.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Reverses maps whose values are unique (a view id per option, say).
 */
public final class MapReversor {

    private MapReversor() {
    }

    /**
     * @return a map from each value to its key; when two keys share a value, the later one wins
     */
    public static <K, V> Map<V, K> reverseMap(Map<K, V> map) {
        Map<V, K> reversed = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            reversed.put(entry.getValue(), entry.getKey());
        }
        return reversed;
    }
}
