package com.k.basemanager;

import java.util.List;

/**
 * The beacon manager's public calls: debug logging, the geomedia and geodata tracking opt-ins and the
 * permissions that it needs.
 */
public interface BaseManagerInterface {

    void setDebug(boolean debug);

    @Deprecated
    void setTrackingEnabled(boolean enabled);

    @Deprecated
    boolean hasTrackingEnabled();

    void setTrackingGeomediaEnabled(boolean optin);

    void setTrackingGeodataEnabled(boolean optin);

    boolean hasTrackingGeomediaEnabled();

    boolean hasTrackingGeodataEnabled();

    boolean shouldAskTracking();

    boolean shouldAskTrackingPreferences();

    String[] getRequiredPermissions(List permissions);

    String[] getRequiredPermissions();

    @Deprecated
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
