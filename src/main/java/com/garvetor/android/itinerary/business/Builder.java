package com.garvetor.android.itinerary.business;

/**
 * Builds one domain object out of what its constructor parsed.
 */
public interface Builder<T> {

    T build();
}
