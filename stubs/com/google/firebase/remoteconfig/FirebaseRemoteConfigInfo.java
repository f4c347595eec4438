/* Stand-in for Firebase (com.google.firebase), whose served versions need a configured FirebaseApp and Google's
 * servers: only the members that the app calls. No Firebase app is set up here; nothing is sent anywhere. */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    long getFetchTimeMillis();
}
