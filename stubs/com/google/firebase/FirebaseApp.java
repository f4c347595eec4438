/* Stand-in for Firebase (com.google.firebase), whose served versions need a configured FirebaseApp and Google's
 * servers: only the members that the app calls. No Firebase app is set up here; nothing is sent anywhere. */
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    /** No Firebase app is initialised in this process. */
    public static List<FirebaseApp> getApps(Context context) {
        return Collections.emptyList();
    }
}
