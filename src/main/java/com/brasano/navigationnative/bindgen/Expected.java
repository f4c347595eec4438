/*
 * Pairs an optional value with an optional error, so callers can check which one a result carries.
 */
package com.brasano.navigationnative.bindgen;

public class Expected<U, V> {
    private final U value;
    private final V error;

    public Expected(U value, V error) {
        this.value = value;
        this.error = error;
    }

    public boolean isError() {
        return !isValue();
    }

    public V getError() {
        return error;
    }

    public U getValue() {
        return value;
    }

    /**
     * Both fields null counts as a value; isError is just the negation of this test.
     */
    public boolean isValue() {
        return value != null || error == null;
    }
}
