package com.garvetor.android.navigation.core.business;

/**
 * Global static switch, off by default, shared by every reader.
 */
public class NavigationDebugConfig {
    /**
     * Debug switch: when true, only mock locations are listened to.
     */
    public static boolean listenOnlyMockLocation = false;
}
