/*
 * Stand-in for Huawei Mobile Services' HuaweiApiAvailability (HMS Core, a device service that no
 * registry serves): HMS counts as available (0) when the device has the HMS Core package
 * (com.huawei.hwid) installed, else as missing (1).
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {

    public static final String SERVICES_PACKAGE = "com.huawei.hwid";
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;
    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
