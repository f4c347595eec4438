/* Stand-in for the Batch push SDK's Flutter plug-in (com.batch.batch_flutter), which no registry serves: only the
 * members that the app calls. It keeps the configuration and starts nothing; no push is ever received. */
package com.batch.batch_flutter;

import android.app.Application;
import android.content.Context;

public class BatchFlutterPlugin {
    private static final Configuration CONFIGURATION = new Configuration();
    private static boolean setUp;

    public static Configuration getConfiguration(Context context) {
        return CONFIGURATION;
    }

    public static void setup(Application application) {
        setUp = CONFIGURATION.apiKey != null;
    }

    public static boolean isSetUp() {
        return setUp;
    }

    public static class Configuration {
        private String apiKey;

        public Configuration setAPIKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public String getAPIKey() {
            return apiKey;
        }
    }
}
