package com.garvetor.analytics.data;

/**
 * The application and activity events that trackers are told of.
 */
public enum LifeCycle {
    APPLICATION_CREATED,
    ACTIVITY_RESUMED,
    ACTIVITY_PAUSED
}
