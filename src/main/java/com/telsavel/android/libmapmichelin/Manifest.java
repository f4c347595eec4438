/*
 * Holds two custom permission names as string constants, grouped in a nested permission class.
 */
package com.telsavel.android.libmapmichelin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telsavel.android.viamichelinmobile.permission.C2D_MESSAGE";
        public static final String YNP_MESSAGE="com.telsavel.android.viamichelinmobile.permission.YNP_MESSAGE";
    }
}
