/* Stand-in for Firebase (com.google.firebase), whose served versions need a configured FirebaseApp and Google's
 * servers: only the members that the app calls. No Firebase app is set up here; nothing is sent anywhere. */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    /** Measures nothing: hands the connection back as it is. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
