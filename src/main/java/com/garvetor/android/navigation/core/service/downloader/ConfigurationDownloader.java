/*
 * Fetches the navigation configuration with a GET request to the API base URL plus URL_PATH, with
 * language, authentication key and entity as query parameters, and parses the reply into a
 * VMConfiguration. On success it posts a ConfigurationResponse with the traffic event frequency
 * scaled by 1000, the request URL and a JSON re-serialization of the parsed object. Failures and
 * empty bodies are posted as a silent request error tagged TrafficEventFrequency. The request
 * options are ignored, and a new launch cancels any request still in flight.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;

import com.google.gson.Gson;
import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.utils.LanguageUtils;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPHttpMethods;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;

import java.util.Locale;

public class ConfigurationDownloader extends Downloader<TrafficEventFrequencyRequestOptions> {
    private final static String ENTITY_KEY = "entity";
    public final static String ENTITY_VALUE = "navigation_configuration";
    private final static String LANGUAGE_KEY = "lg";
    private final static String AUTH_KEY = "authKey";
    public static final String URL_PATH = "/apir/1/getAppData.json2";

    public ConfigurationDownloader(Context context, BusProvider busProvider) {
        super(context, busProvider);
    }

    @Override
    protected void executeRequest(TrafficEventFrequencyRequestOptions options) {
        // The options carry nothing this request uses.
        launchRequest();
    }

    private void launchRequest() {
        // The context is held weakly, and once it is gone no request is built.
        if (getContext() == null) {
            return;
        }

        // Only one configuration request is kept, so a previous request still running is cancelled
        // before it is replaced.
        if (isLastRequestNotNull()) {
            lastRequest.cancel();
        }

        lastRequest = buildRequest();

        lastRequest.execute(getContext());
    }

    private MTPJsonRequest buildRequest() {
        MTPRequestBuilder<VMConfiguration> builder = new MTPRequestBuilder<>();
        setUpListener(builder);
        return builder.setClazz(VMConfiguration.class)
                .setHttpMethod(MTPHttpMethods.GET)
                .setUrlBuilder(getUrlBuilder())
                .buildRequest();
    }

    private void setUpListener(MTPRequestBuilder<VMConfiguration> builder) {
        builder.setListener(new MTPResponseListener<VMConfiguration>() {
            @Override
            public void onSuccess(VMConfiguration vm) {
                // A null parsed body is turned into an error with code -1 instead of a
                // configuration.
                if (vm != null) {
                    ConfigurationDownloader.this.onSuccess(vm);
                } else {
                    //invalid json file
                    onError(new MTPBodyError(-1, "bad file format"));
                }
            }

            @Override
            public void onError(MTPBodyError error) {
                // The qualifier is needed because an unqualified onError call here would resolve
                // to this listener method itself, not to the outer private handler. The same holds
                // for onSuccess above.
                ConfigurationDownloader.this.onError(error);
            }
        });
    }

    private MTPUrlBuilder getUrlBuilder() {
        MTPUrlBuilder builder = new MTPUrlBuilder(MITProfile.getAPIRBaseUrl() + URL_PATH);
        // The language follows the device's default locale at the time of the request.
        builder.addQueryParams(LANGUAGE_KEY, new LanguageUtils().getLanguage(Locale.getDefault()).toString());
        builder.addQueryParams(AUTH_KEY, defaultAuthKey);
        builder.addQueryParams(ENTITY_KEY, ENTITY_VALUE);
        return builder;
    }

    /**
     * callback for a received configuration: posts it and clears the request
     *
     * @param vm configuration
     */
    private void onSuccess(VMConfiguration vm) {
        if (isLastRequestNotNull()) {
            // Gson writes back the parsed object, so receivedData contains only the fields
            // VMConfiguration maps, not the raw response body.
            String receivedData = new Gson().toJson(vm);
            //post configuration with traffic event frequency in milliseconds
            busProvider.post(new BusEvent.ConfigurationResponse(vm.getTrafficEventFrequency() * 1000, lastRequest.getUrl(), receivedData));
        }
        // Clearing happens after the post, because the post reads the URL from lastRequest.
        onSuccess();
    }

    /**
     * callback for error
     *
     * @param error the request error
     */
    private void onError(MTPBodyError error) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.SilentRequestErrorEvent(error,
                    lastRequest.getUrl(),
                    BusEvent.RequestErrorType.TrafficEventFrequency));
        }
        // The request is cleared before the base error hook resets the in-flight flag.
        clearRequest();
        onError();
    }
}
