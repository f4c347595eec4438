/*
 * Stand-in for OkHttp 3's OkUrlFactory (okhttp-urlconnection up to 3.13), which the build's OkHttp 4
 * no longer has and whose served jars reach into OkHttp 3 internals at run time. It opens the
 * platform's HttpURLConnection with the client's timeouts; only the members that the code calls.
 */
package okhttp3;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class OkUrlFactory {

    private final OkHttpClient client;

    public OkUrlFactory(OkHttpClient client) {
        this.client = client;
    }

    public HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(client.connectTimeoutMillis());
        connection.setReadTimeout(client.readTimeoutMillis());
        connection.setInstanceFollowRedirects(client.followRedirects());
        return connection;
    }
}
