/*
 * Builds a GET request for pods inside a bounding box, either directly through buildRequest or
 * wrapped in an RxJava Observable. Callers set the corners, zoom level and optional ids through
 * chained setters. configureBuilder checks the auth key and corners, then assembles the path from
 * version, resource name and both corners, adds the query parameters and sets the response class.
 * On the Observable path, the network listener forwards success or error to the subscriber on the
 * computation scheduler, and the response is mapped to its list of VMPod.
 */
package com.garvetor.poi.vm.request;

import android.content.Context;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPod;
import com.garvetor.poi.vm.business.VMPodRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.observers.Observers;
import rx.schedulers.Schedulers;

/**
 * Constructs a get request builder to find some POIs
 */
public class VMAPIRFindPodRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMAPIRFindPodRequestBuilder";

    protected static final String AUTH_KEY = "authKey";
    protected static final String CHARSET_KEY = "charset";
    protected static final String CHARSET = "UTF-8";
    protected static final String VERSION_VALUE = "1";
    protected static final String POI_JSON = "POD.json2";
    protected static final String ZOOM_LEVEL_KEY = "zoomLevel";
    protected static final String OBFUSCATION_KEY = "obfuscation";
    protected static final String PARAM_KEY = "param";
    public final static int CATEGORY_ACCIDENT = 1;
    public final static int CATEGORY_ROAD_NARROWING = 2;
    public final static int CATEGORY_ROADWORK = 3;
    public final static int CATEGORY_WEATHER_INFO = 4;
    public final static int CATEGORY_CLOSURE = 5;
    public final static int CATEGORY_TRAFFIC_JAM = 7;
    public final static int CATEGORY_INCIDENT = 8;
    public final static int CATEGORY_ROAD_CONDITION = 9;
    public final static int CATEGORY_FAULTY_LIGHT = 10;
    public final static int CATEGORY_BROKEN_DOWN_VEHICLE = 11;
    public final static int CATEGORY_EVENT = 12;
    public final static String DEFAULT_PARAM = "MSGEVT_MOB";

    public final static String LANGUAGE_KEY = "lg";


    /**
     * Both corners must be set before any build, because configureBuilder reads them without a
     * null check. zoomLevel is 0 if never set.
     */
    protected int zoomLevel;
    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;
    /**
     * Optional. When null or empty, a single default param value is sent.
     */
    protected List<Integer> ids;


    @Override
    public MTPJsonRequest buildRequest() {
        configureBuilder();
        return super.buildRequest();
    }

    private void configureBuilder() {
        MLog.d(TAG, "build request to get pod using a bound");

        String authKey = MTPPoiManager.getInstance().getAuthKey();

        // Checked before anything is set on the builder, so a failed build leaves no partial URL
        // behind.
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // -1 are the default values for APIGeopoint
        if ((topLeftCorner.getLatitude() == -1) || (topLeftCorner.getLongitude() == -1) || (bottomRightCorner.getLatitude() == -1) || (bottomRightCorner.getLongitude() == -1)) {
            throw new IllegalArgumentException("Url param contains empty field");
        }

        MTPQueryParams queryParams = createQueryParams(authKey);

        // Path is version, resource name, then the box as top-left lon:lat followed by
        // bottom-right lon:lat. For example, top-left longitude 2.3, latitude 48.9 and
        // bottom-right 2.4, 48.8 give the segment 2.3:48.9:2.4:48.8.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                .addPathParams(VERSION_VALUE)
                .addPathParams(POI_JSON)
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        setClazz(VMPodRequestResponse.class);
    }

    private MTPQueryParams createQueryParams(String authKey) {
        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(ZOOM_LEVEL_KEY, zoomLevel + "");
        queryParams.putParam(OBFUSCATION_KEY, "false");
        queryParams.putParam(LANGUAGE_KEY, RequestHelper.getServerLanguage());
        // putParam is called once per id with the same key, so ids [3, 7] produce DEFAULT_PARAM_3
        // and DEFAULT_PARAM_7.
        if (ids == null || ids.size() == 0) {
            queryParams.putParam(PARAM_KEY, DEFAULT_PARAM);
        } else {
            for (Integer id : ids) {
                queryParams.putParam(PARAM_KEY, DEFAULT_PARAM + "_" + id);
            }
        }

        return queryParams;
    }

    /**
     * Nothing runs until subscription. Each subscription configures and executes a fresh request
     * with ctx, and map turns the response into its pod list.
     */
    public Observable<List<VMPod>> createObservable(final Context ctx) {
        return Observable.create(new Observable.OnSubscribe<VMPodRequestResponse>() {
            @Override
            public void call(final Subscriber<? super VMPodRequestResponse> subscriber) {

                // An already unsubscribed subscriber causes no request to be sent.
                if (!subscriber.isUnsubscribed()) {
                    configureBuilder();
                    MTPResponseListener observerListener = createObserverListener(subscriber);
                    // The listener is stored on this builder, so the request built next carries
                    // the one bound to this subscriber.
                    setListener(observerListener);
                    MLog.d(TAG, "execute request %s", Thread.currentThread().getName());
                    // Uses the plain superclass build because configureBuilder already ran above;
                    // the overridden buildRequest would run it a second time.
                    MTPJsonRequest request = simpleBuildRequest();
                    request.execute(ctx);
                }
            }
        }).map(new Func1<VMPodRequestResponse, List<VMPod>>() {
            @Override
            public List<VMPod> call(VMPodRequestResponse podRequestResponse) {
                try {
                    return podRequestResponse.getVmPod();
                } catch (Exception e) {
                    // Wraps checked exceptions so they can leave the mapping function; RxJava then
                    // delivers them downstream as onError.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Each callback creates a throwaway Observable subscribed on the computation scheduler with an
     * empty observer, so delivery to the captured subscriber happens off the caller's thread. Its
     * own subscriber1 argument is ignored. The unsubscribed check runs at delivery time, not when
     * the callback fires.
     */
    private MTPResponseListener createObserverListener(final Subscriber<? super VMPodRequestResponse> subscriber) {
        MTPResponseListener observerListener = new MTPResponseListener<VMPodRequestResponse>() {

            @Override
            public void onSuccess(final VMPodRequestResponse podRequestResponse) {

                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber1) {
                        if (!subscriber.isUnsubscribed()) {
                            MLog.d(TAG, "onSuccess VMPodRequestResponse %s", Thread.currentThread().getName());
                            subscriber.onNext(podRequestResponse);
                            subscriber.onCompleted();
                        }
                    }
                }).
                        subscribeOn(Schedulers.computation()).
                        subscribe(Observers.empty());
            }


            @Override
            public void onError(final MTPBodyError mtpBodyError) {

                Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber1) {
                        if (!subscriber.isUnsubscribed()) {
                            // Wraps the body error so subscribers can read it back through
                            // getMtpBodyError.
                            subscriber.onError(new FindPodError(mtpBodyError));
                        }
                    }
                }).
                        subscribeOn(Schedulers.computation()).
                        subscribe(Observers.empty());

            }
        };
        return observerListener;
    }

    /**
     * Reaches the superclass build directly, skipping this class's override and its
     * configureBuilder call.
     */
    private MTPJsonRequest simpleBuildRequest() {
        return super.buildRequest();
    }

    public VMAPIRFindPodRequestBuilder setIds(List<Integer> ids) {
        this.ids = ids;
        return this;
    }

    public VMAPIRFindPodRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    public VMAPIRFindPodRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public VMAPIRFindPodRequestBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    private String getTopLeftCornerCoordinates() {
        // longitude first, then latitude
        return topLeftCorner.getLongitude() + ":" + topLeftCorner.getLatitude();
    }

    private String getBottomRightCornerCoordinates() {
        // longitude first, then latitude
        return bottomRightCorner.getLongitude() + ":" + bottomRightCorner.getLatitude();
    }

    /**
     * A non-static inner Throwable, so each instance also holds a reference to the builder that
     * created it.
     */
    public class FindPodError extends Throwable {
        private final MTPBodyError mtpBodyError;

        public FindPodError(MTPBodyError mtpBodyError) {

            this.mtpBodyError = mtpBodyError;
        }

        public MTPBodyError getMtpBodyError() {
            return mtpBodyError;
        }
    }
}
