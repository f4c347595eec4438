package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the analytics API's credentials to each request: the account ("x-api-account"), the API key
 * ("x-api-key") and, when given, the User-Agent.
 */
public final class ApiKeyInterceptor implements Interceptor {
    public final String accountName;
    public final String apiKey;
    public final String userAgent;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .addHeader("x-api-account", accountName)
                .addHeader("x-api-key", apiKey);
        if (userAgent != null) {
            builder.addHeader("User-Agent", userAgent);
        }
        return chain.proceed(builder.build());
    }

    public ApiKeyInterceptor(String accountName, String apiKey, String userAgent) {
        this.accountName = accountName;
        this.apiKey = apiKey;
        this.userAgent = userAgent;
    }
}
