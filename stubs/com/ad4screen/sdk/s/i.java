/* Stand-in for the Accengage (A4S) SDK's clock (the SDK is served by no registry; i and its members are the
 * obfuscated names that its geofence job calls): now. */
package com.ad4screen.sdk.s;

import java.util.Date;

public class i {

    private static final i INSTANCE = new i();

    public static i f() {
        return INSTANCE;
    }

    public Date d() {
        return new Date();
    }
}
