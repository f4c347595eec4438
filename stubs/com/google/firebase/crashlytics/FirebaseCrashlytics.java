/* Stand-in for Firebase (com.google.firebase), whose served versions need a configured FirebaseApp and Google's
 * servers: only the members that the app calls. No Firebase app is set up here; nothing is sent anywhere. */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the custom keys and writes logs and exceptions to the Android log; reports nothing. */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private final Map<String, Object> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) { customKeys.put(key, value); }
    public void setCustomKey(String key, boolean value) { customKeys.put(key, value); }
    public void setCustomKey(String key, int value) { customKeys.put(key, value); }
    public void setCustomKey(String key, long value) { customKeys.put(key, value); }
    public void setCustomKey(String key, double value) { customKeys.put(key, value); }
    public void setCustomKey(String key, float value) { customKeys.put(key, value); }

    /** The custom keys set so far. */
    public Map<String, Object> getCustomKeys() {
        return customKeys;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
