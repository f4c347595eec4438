package com.garvetor.android.navigation.core.utils;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @throws NullPointerException naming the argument when it is null.
     */
    public static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return reference;
    }
}
