/* Stand-in for the AppNexus (Xandr) mobile SDK (com.appnexus.opensdk), an ad SDK that no registry serves: only the
 * members that the app calls. Every ad request answers "no ad" (no fill), on the main thread, and the views stay empty. */
package com.appnexus.opensdk;

public class SDKSettings {
    private static boolean useHttps;

    public static void useHttps(boolean use) {
        useHttps = use;
    }
}
