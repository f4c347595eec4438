package com.garvetor.android;

/**
 * Permission name constants; the michelinlocation Manifest class holds the same two values.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telsavel.android.viamichelinmobile.permission.C2D_MESSAGE";
        public static final String YNP_MESSAGE="com.telsavel.android.viamichelinmobile.permission.YNP_MESSAGE";
    }
}
