/* Stand-in for the Didomi consent SDK (io.didomi.sdk): the parameters of initialize (kept, not used). */
package io.didomi.sdk;

public class DidomiInitializeParameters {
    public final String apiKey;

    public DidomiInitializeParameters(String apiKey) {
        this.apiKey = apiKey;
    }
}
