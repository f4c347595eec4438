package unnamed;

import android.net.Uri;

/**
 * What EraseHistoryThread needs to ask the server to erase one installation's history: the
 * credentials it signs with, the installation id, the logger, the API's base URI and the user agent.
 */
public final class EraseHistoryRequest {
    public final String clientSecret;
    public final String clientId;
    public final String installationId;
    public final Logger logger;
    public final Uri apiUri;
    public final String userAgent;

    public EraseHistoryRequest(String clientSecret, String clientId, String installationId, Logger logger,
                               Uri apiUri, String userAgent) {
        this.clientSecret = clientSecret;
        this.clientId = clientId;
        this.installationId = installationId;
        this.logger = logger;
        this.apiUri = apiUri;
        this.userAgent = userAgent;
    }
}
