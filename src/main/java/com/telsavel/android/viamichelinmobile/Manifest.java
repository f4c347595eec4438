/*
 * Gathers permission name strings as constants in a nested permission class.
 */
package com.telsavel.android.viamichelinmobile;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String A4S_SEND="com.telsavel.android.viamichelinmobile.permission.A4S_SEND";
        public static final java.lang.String C2D_MESSAGE="com.telsavel.android.viamichelinmobile.permission.C2D_MESSAGE";
    }

}
