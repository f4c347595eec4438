package com.garvetor.search.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.MTPSearchManager;
import com.garvetor.search.MTPUrlConf;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.CompletionResponse;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This builder is called in order to execute request to get address completion<br>
 * <ol>{@link #setCompletionResponseListener(CompletionResponseListener)} executed with a listener to get
 * Address response</ol>
 * <section><p>Optionally you can set completion tag or highlight as wished, completion max response number wanted, and country to search in</p></section>
 */
public class MTPFrontAddressCompletionRequestBuilder extends MTPRequestBuilder {
    private static final String TAG = "MTPFrontAddressCompletionRequestBuilder";
    private static final Integer WS_VERSION = 3;
    private static final String URL_SPECIFIC_PART = "/recoa/rMob/%s";
    /**
     * Query parameter that define fav country allowing to receive better result
     */
    private static final String PARAM_FAVCOUNTRY = "favCountry";
    /**
     * Query parameter that define if results should be highlighted, for example : 'rue du' string
     * will be get <b>rue du<b/>
     */
    private static final String PARAM_HIGHLIGHT = "highlight";
    /**
     * Query parameter defining the number of address wanted in result
     */
    private static final String PARAM_MAX_NB_RESULT = "nb";
    /**
     * Query parameter defining the query itself
     */
    private static final String PARAM_QUERY = "query";
    /**
     * Default maxNbResult in case nothing is specified
     */
    private static final Integer DEFAULT_MAX_NB_RESULT = 20;
    /**
     * Callback set by {@link #setCompletionResponseListener(CompletionResponseListener)} to get result in
     * activity
     */
    private CompletionResponseListener completionResponseListener;
    /**
     * Lets user search for an address or for a part of address, should no be null
     */
    private String address;
    /**
     * Nb max of result expected, if not set, default value is {@link #DEFAULT_MAX_NB_RESULT}
     */
    private Integer maxNbResult = DEFAULT_MAX_NB_RESULT;
    /**
     * Decides if we would like to have the found strings highlighted
     */
    private Boolean highlight;
    /**
     * Set a country name to favorize
     */
    private String favCountry;
    /**
     * Authenticate user in ZE service, must be not null at service side to work.
     * It must be set with {@link com.garvetor.search.MTPSearchManager#initAuthKey(String)}
     */
    private String authKey;
    /**
     * Handler used to delay async executions
     */
    private Handler handler = new Handler();
    /**
     * Callback set by {@link com.garvetor.nf.MTPRequestBuilder#setListener(MTPResponseListener)};
     * This callback to manage status and data
     */
    private MTPResponseListener<CompletionResponse> listener = new MTPResponseListener<CompletionResponse>() {
        @Override
        public void onSuccess(CompletionResponse attemptCompletionResponse) {
            MLog.d(TAG, "request execution succeeded");
            if (completionResponseListener != null) {
                // A fresh list is always handed over, empty when the response has no contents, so
                // completion listeners never receive null on success.
                List<CompletionContent> contents = new ArrayList<>();
                if (attemptCompletionResponse.getContents() != null) {
                    contents.addAll(attemptCompletionResponse.getContents());
                }
                completionResponseListener.onSuccess(contents);
            }
        }

        @Override
        public void onError(MTPBodyError error) {
            completionResponseListener.onError(error);
        }

    };
    /**
     * The Runnable used with {@link #buildAndExecuteWithDelay(Context)} to launch uf for address completion
     * async after a delay
     */
    private Runnable runnable;

    /**
     * Lets user search for an address or for a part of address
     *
     * @param address Part of address to search, must not be null
     */
    public MTPFrontAddressCompletionRequestBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Set nb max of result expected, if not set, default value is 20
     */
    public MTPFrontAddressCompletionRequestBuilder setNb(int nb) {
        this.maxNbResult = nb;
        return this;
    }

    /**
     * Decides if we would like to have the found strings highlighted
     */
    public MTPFrontAddressCompletionRequestBuilder setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    /**
     * Set a country name to favorize
     */
    public MTPFrontAddressCompletionRequestBuilder setFavCountry(String country) {
        this.favCountry = country;
        return this;
    }


    /**
     * Set callback to get address completions
     */
    public MTPFrontAddressCompletionRequestBuilder setCompletionResponseListener(CompletionResponseListener completionResponseListener) {
        this.completionResponseListener = completionResponseListener;
        return this;
    }

    /**
     * Set tag used to tag the request
     */
    public MTPFrontAddressCompletionRequestBuilder setTag(String tag) {
        // Overridden only to return this builder type so the call chains with the other setters.
        super.setTag(tag);
        return this;
    }


    /**
     * This method will launch this request but will delay its execute with a timer of
     * {@link MTPSearchManager#getCompletionDelay()} in ms after having cancelled the previous one
     *
     * @param context Context used to execute the request
     */
    public void buildAndExecuteWithDelay(final Context context) {
        // Only the latest call survives: a pending runnable is removed before the new one is
        // posted, so fast typing sends a single request once input pauses for the completion
        // delay.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                // The request is built when the runnable fires, so it uses the address and
                // settings current at that moment. Any IllegalStateException from buildRequest is
                // raised on the handler's looper thread, not in the caller of
                // buildAndExecuteWithDelay.
                buildRequest().execute(context);
            }
        };
        // The delay is read from MTPSearchManager on every call, so a changed delay applies to the
        // next keystroke.
        handler.postDelayed(runnable, MTPSearchManager.getInstance().getCompletionDelay());
    }

    /**
     * This method will build a request; this method is called automatically from
     * {@link #buildAndExecuteWithDelay(Context)}. use it wisely, calling several times this method
     * can lead to doing several request as result. In order not to consume bandwidth, please be
     * sure request are meaningfully built
     *
     * @return the built request
     */
    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "");

        // All checks run before any URL work, so an incomplete builder fails with
        // IllegalStateException and sends nothing.
        if (TextUtils.isEmpty(address)) {
            throw new IllegalStateException("Query to search cannot be empty");
        }

        // The key is read from the manager on every build, so a key set with initAuthKey after
        // this builder was created is still picked up.
        authKey = MTPSearchManager.getInstance().getAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            throw new IllegalStateException("An authentication key must be provided with MTPSearchManager#initAuthKey()");
        }

        if (completionResponseListener == null)
            throw new IllegalStateException("A listener must be set");


        String baseUrl = MTPUrlConf.getSearchBaseUrl(MTPSearchManager.getInstance().getProfile());
        // With WS_VERSION 3 the suffix is "/recoa/rMob/3".
        String url = baseUrl + String.format(URL_SPECIFIC_PART, WS_VERSION);
        MTPQueryParams mtpQueryParams = new MTPQueryParams();
        mtpQueryParams.addDefaultParams();
        mtpQueryParams.putParam(PARAM_QUERY, address);
        // highlight stays null until setHighlight is called, and the parameter is left out in that
        // case.
        if (RequestUtils.isNotNull(highlight)) {
            mtpQueryParams.putParam(PARAM_HIGHLIGHT, highlight.toString());
        }

        // An empty favCountry is treated like null and not sent.
        if (RequestUtils.isNotNull(favCountry) && !favCountry.isEmpty()) {
            mtpQueryParams.putParam(PARAM_FAVCOUNTRY, favCountry);
        }

        // maxNbResult starts at 20 and setNb takes a primitive int, so nb is always sent; its
        // value is not range-checked here.
        if (RequestUtils.isNotNull(maxNbResult)) {
            mtpQueryParams.putParam(PARAM_MAX_NB_RESULT, maxNbResult.toString());
        }
        // The auth key and then the server language are appended as path segments after the
        // versioned URL, in that order.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(url).addPathParams(authKey).addPathParams(RequestUtils.getServerLanguage()).setQueryParams(mtpQueryParams);
        setUrlBuilder(urlBuilder);
        setClazz(CompletionResponse.class);
        // The internal listener copies the contents and forwards them to
        // completionResponseListener, which is why that listener is required above.
        setListener(listener);
        return super.buildRequest();
    }
}
