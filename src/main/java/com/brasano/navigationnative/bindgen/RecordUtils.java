/*
 * Turns a record field into text, giving an empty string for null.
 */
package com.brasano.navigationnative.bindgen;

public class RecordUtils {
    private RecordUtils() { }

    public static String fieldToString(Object field) {
        if (field == null) {
            return "";
        } else {
            return field.toString();
        }
    }
}
