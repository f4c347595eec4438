/*
 * Builds a network request for the points of interest inside a rectangle given by a top-left and a
 * bottom-right geo point. It hands back the parsed areas either through a callback listener or
 * through an RxJava Observable. Callers set the corners, the MPMParams list, the zoom level and
 * optionally the group config and listener through chained setters. configureBuilder then
 * validates these fields, assembles the URL and query string, and sets the response class.
 * buildRequest routes the reply through the inner listener to podListener, while createObservable
 * swaps in a per-subscriber listener, so both paths read and rewrite the same builder state.
 */
package com.garvetor.poi.vm.mpm.common.request;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMAPIRestResponse;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiGroupConf;
import com.garvetor.poi.vm.mpm.common.business.MPMPoisAreaListener;
import com.garvetor.poi.vm.mpm.common.parser.MPMPoisAreaRequestParser;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.observers.Observers;
import rx.schedulers.Schedulers;

public class MPMPoisAreaRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = MPMPoisAreaRequestBuilder.class.getSimpleName();

    /**
     * Sent as the first path segment, directly after the base URL.
     */
    protected static final String VERSION_VALUE = "10";

    protected static final String PARAM_KEY = "param";
    protected static final String CHARSET_KEY = "charset";
    protected static final String ZOOM_LEVEL_KEY = "zoomLevel";
    protected static final String OBFUSCATION_KEY = "obfuscation";
    protected static final String FORMAT_MODE_KEY = "formatMode";
    protected static final String ENV_KEY = "env";
    protected static final String AUTH_KEY = "authKey";

    protected static final String CHARSET = "UTF-8";

    /**
     * Sent as the second path segment, before the corner coordinates.
     */
    protected static final String POI_CRIT_JSON = "PoiCrit.json2";

    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;
    /**
     * NONE adds nothing to the params; any other value appends an env:<env>| entry to every param.
     */
    protected MPMPoiGroupConf poiGroupConfig = MPMPoiGroupConf.NONE;
    protected List<MPMParams> params;
    protected MPMPoisAreaListener podListener;
    /**
     * Put into the query as given; configureBuilder does not check it.
     */
    protected String zoomLevel;

    public MPMPoisAreaRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    public MPMPoisAreaRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public MPMPoisAreaRequestBuilder setPoiGroupConfig(MPMPoiGroupConf poiGroupConfig) {
        this.poiGroupConfig = poiGroupConfig;
        return this;
    }

    public MPMPoisAreaRequestBuilder setParams(List<MPMParams> params) {
        this.params = params;
        return this;
    }

    public MPMPoisAreaRequestBuilder setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public MPMPoisAreaRequestBuilder setPodListener(MPMPoisAreaListener podListener) {
        this.podListener = podListener;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {

        // Runs first so that missing auth key, corners or params throw before any listener is
        // attached or request built.
        configureBuilder();

        if (podListener == null) {
            throw new IllegalArgumentException("The listener should not be null");
        } else {
            // Attaches the listener field, which parses the reply and forwards areas or errors to
            // podListener, rather than podListener itself.
            setListener(listener);
        }
        return super.buildRequest();
    }

    /**
     * Lets the Rx path reach the parent build without the podListener check and listener swap done
     * in buildRequest.
     */
    private MTPJsonRequest simpleBuildRequest() {
        return super.buildRequest();
    }

    private void configureBuilder() {
        MLog.d(TAG, "build request to get pod using a bound");

        // The auth key comes from the shared manager singleton; if it is null, no request is
        // built.
        String authKey = MTPPoiManager.getInstance().getAuthKey();
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // A coordinate equal to -1 counts as unset, so a corner lying exactly at latitude or
        // longitude -1.0 is rejected too. Both corners must be set before this point.
        if (topLeftCorner.getLatitude() == -1 || topLeftCorner.getLongitude() == -1 || bottomRightCorner.getLatitude() == -1 || bottomRightCorner.getLongitude() == -1) {
            throw new IllegalArgumentException("Url param contains empty field");
        }

        // Each entry becomes one param query entry, so an empty or null list stops the build here.
        if (params == null || params.size() == 0) {
            throw new IllegalArgumentException("At least a Poi Crit param should be set");
        }

        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(ZOOM_LEVEL_KEY, zoomLevel);
        queryParams.putParam(OBFUSCATION_KEY, "false");
        queryParams.putParam(FORMAT_MODE_KEY, "1");


        // For corners (2.3, 48.9) and (2.4, 48.8) given as (lon, lat), the path ends
        // /10/PoiCrit.json2/2.3:48.9:2.4:48.8.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                .addPathParams(VERSION_VALUE)
                .addPathParams(POI_CRIT_JSON)
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .setQueryParams(getParamsArguments(queryParams));
        setUrlBuilder(urlBuilder);

        // The auth key is masked so it does not end up in the logs
        String loggedUrl = String.valueOf(urlBuilder.build());
        MLog.d(TAG, "Poi Crit Request URL : " + (authKey.isEmpty() ? loggedUrl : loggedUrl.replace(authKey, "****")));


        // Replies are read as VMAPIRestResponse, which parseResponseToAreas later unwraps.
        setClazz(VMAPIRestResponse.class);
    }


    public Observable<List<MPMPoiArea>> createObservable(final Context ctx) {
        // Nothing is sent until subscription, and each subscription configures and sends its own
        // request.
        return Observable.create(new Observable.OnSubscribe<VMAPIRestResponse>() {
            @Override
            public void call(final Subscriber<? super VMAPIRestResponse> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    MTPJsonRequest request;
                    // Locks the builder so that one subscription's configure, listener swap and
                    // build are not interleaved with another's; all three write shared builder
                    // fields.
                    synchronized (MPMPoisAreaRequestBuilder.this) {
                        configureBuilder();
                        setListener(createObserverListener(subscriber));
                        request = simpleBuildRequest();
                    }
                    MLog.d(TAG, "execute request %s", Thread.currentThread().getName());
                    request.execute(ctx);
                }
            }
        }).subscribeOn(Schedulers.computation()).map(new Func1<VMAPIRestResponse, List<MPMPoiArea>>() {
            @Override
            public List<MPMPoiArea> call(VMAPIRestResponse vmapiRestResponse) {
                MLog.d(TAG, "parseResponseToAreas %s", Thread.currentThread().getName());
                try {
                    // Parser exceptions are wrapped unchecked so Rx delivers them to the
                    // subscriber's onError.
                    return parseResponseToAreas(vmapiRestResponse);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Re-emits network callbacks on the computation scheduler. A subscriber that has unsubscribed
     * receives nothing. The empty observer's subscription only starts the inner observable.
     */
    private MTPResponseListener createObserverListener(final Subscriber<? super VMAPIRestResponse> subscriber) {
        return new MTPResponseListener<VMAPIRestResponse>() {
            @Override
            public void onSuccess(final VMAPIRestResponse vmapiRestResponse) {
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> s) {
                        if (!subscriber.isUnsubscribed()) {
                            MLog.d(TAG, "onSuccess VMAPIRestResponse %s", Thread.currentThread().getName());
                            // One value followed by completion makes the observable emit a single
                            // list.
                            subscriber.onNext(vmapiRestResponse);
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.computation()).subscribe(Observers.empty());
            }

            @Override
            public void onError(final MTPBodyError mtpBodyError) {
                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> s) {
                        if (!subscriber.isUnsubscribed()) {
                            // The wrapper lets Rx subscribers still read the server's MTPBodyError
                            // through getMtpBodyError.
                            subscriber.onError(new MPMPoisAreaError(mtpBodyError));
                        }
                    }
                }).subscribeOn(Schedulers.computation()).subscribe(Observers.empty());
            }
        };
    }

    private List<MPMPoiArea> parseResponseToAreas(VMAPIRestResponse vmapiRestResponse) throws Exception {
        // The raw cast returns the parser's list without checking element types.
        return (List) new MPMPoisAreaRequestParser().handleResponse(vmapiRestResponse.getResponseObject());
    }

    /**
     * Non-static inner class, so each instance holds a reference to the builder that created it.
     */
    public class MPMPoisAreaError extends Throwable{
        private final MTPBodyError mtpBodyError;

        public MPMPoisAreaError(MTPBodyError mtpBodyError) {
            this.mtpBodyError = mtpBodyError;
        }

        public MTPBodyError getMtpBodyError() {
            return mtpBodyError;
        }
    }

    /**
     * Used only by buildRequest; a podListener of null drops the reply silently.
     */
    private MTPResponseListener<VMAPIRestResponse> listener = new MTPResponseListener<VMAPIRestResponse>() {

        @Override
        public void onSuccess(VMAPIRestResponse vmapiRestResponse) {
            if (podListener != null) {
                try {

                    List<MPMPoiArea> podList = parseResponseToAreas(vmapiRestResponse);
                    podListener.onSuccess(podList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure is reported as a 400 with a fixed message; the original
                    // exception is only printed.
                    podListener.onError(new MTPBodyError(400, "Error during the reception of the pois"));
                }
            }
        }

        @Override
        public void onError(MTPBodyError mtpBodyError) {
            if (podListener != null) {
                podListener.onError(mtpBodyError);
            }
        }
    };

    private String getTopLeftCornerCoordinates() {
        // Longitude comes before latitude, e.g. lon 2.3 and lat 48.9 give "2.3:48.9".
        return topLeftCorner.getLongitude() + ":" + topLeftCorner.getLatitude();
    }

    private String getBottomRightCornerCoordinates() {
        return bottomRightCorner.getLongitude() + ":" + bottomRightCorner.getLatitude();
    }

    protected MTPQueryParams getParamsArguments(MTPQueryParams queryParams) {
        MLog.d(TAG, "construct Params arguments for the request");
        // Each MPMParams is put under the same "param" key, in list order.
        for (MPMParams param : params) {
            queryParams.putParam(PARAM_KEY, buildParam(param));
        }
        return queryParams;
    }

    /**
     * Example: type X, fields [a, b], no filters, no criteria and config NONE give "X||provider eq
     * a or provider eq b|"; adding a filter (t, gt, 5) gives "X||A|provider eq a or provider eq
     * b|t gt 5|".
     */
    private String buildParam(MPMParams param) {
        StringBuilder paramValue = new StringBuilder();

        paramValue.append(param.getType()).append("||");

        if (param.getFields().size() > 0) {
            // Filters are only sent together with fields; with no fields, the filters are skipped
            // entirely.
            if (param.getFilters().size() > 0) {
                paramValue.append("A|")
                        .append(getFieldsArgument(param.getFields())).append("|")
                        .append(getFiltersArgument(param.getFilters()));
            } else {
                paramValue.append(getFieldsArgument(param.getFields())).append("|");
            }
        }

        // The criteria entry is added only for non-empty criteria, prefixed by its criteria type
        // and a colon.
        if (!TextUtils.isEmpty(param.getCriteria())) {
            paramValue.append(param.getCriteriaType().getCriteriaType()).append(":")
                    .append(param.getCriteria())
                    .append("|");
        }

        if (poiGroupConfig != null && poiGroupConfig != MPMPoiGroupConf.NONE) {
            paramValue.append(ENV_KEY).append(":").append(poiGroupConfig.getEnv()).append("|");
        }
        return paramValue.toString();
    }

    private String getFiltersArgument(List<MPMFilter> filters) {
        StringBuilder sb = new StringBuilder();
        for (MPMFilter filter : filters) {
            // Each filter becomes "type comparator value|", so the string ends with a separator.
            sb.append(filter.getType()).append(" ")
                    .append(filter.getComparator()).append(" ")
                    .append(filter.getValue())
                    .append("|");
        }
        return sb.toString();
    }

    private String getFieldsArgument(List<String> fields) {
        StringBuilder sb = new StringBuilder();

        for (String field : fields) {
            // An empty builder marks the first field; later fields are joined with " or ". An
            // empty list yields "".
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append("provider eq ").append(field);
            } else {
                sb.append(" or ").append("provider eq ").append(field);
            }
        }

        return sb.toString();
    }

}
