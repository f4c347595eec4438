package com.garvetor.android.userinfos.vehicle.data.request;

import android.util.Log;

import com.garvetor.android.userinfos.vehicle.models.Language;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * This class wraps the Retrofit2 service used to query the vehicle reference data.
 */
public class RefVehicleObservable {

    private static final String TAG = RefVehicleObservable.class.getName();

    private Retrofit retrofit;

    /**
     * Default constructor: just setting the main URL from the profile.
     */
    public RefVehicleObservable() {
        // The base URL is read once here, so a later UserInfoUrlProfile.setBaseUrl does not affect
        // this instance. The XML converter parses the getAppData.xml response.
        retrofit = new Retrofit.Builder()
                .baseUrl(UserInfoUrlProfile.getBaseUrl())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
    }

    /**
     * Constructor taking a preconfigured Retrofit builder.
     */
    public RefVehicleObservable(Retrofit.Builder retrofit) {
        this.retrofit = retrofit.build();
    }

    /**
     * This method generates the query to send to the API.
     *
     * @param language Langage.
     * @param entity Entity of the requested data (vehicules_v2_brands for example).
     * @param filter Filter to apply (VU:0;model:...).
     * @return an Observable containing the request response as a RepositoryResponse
     * bean, containing a list of RefVehicle.List.
     */
    public Observable<RepositoryResponse> requestRefVehicle(Language language, String entity, String filter) {
        RefVehicleService refVehicleService = retrofit.create(RefVehicleService.class);

        try {
            // The filter is percent-encoded here because the service marks it encoded = true, so
            // Retrofit sends it unchanged. Errors pass through RetryWithDelay before they are
            // logged, and the request is subscribed on the io scheduler.
            return refVehicleService.listRepos(
                    entity,
                    language.getValue(),
                    "UTF-8",
                    "utf-8",
                    UserInfoUrlProfile.getAuthKey(),
                    URLEncoder.encode(filter, "UTF-8")
            )
                    .retryWhen(new RetryWithDelay(3, 300L, RetryWithDelay.RetryDelayStrategy.CONSTANT_DELAY_TIMES_RETRY_COUNT))
                    .doOnError(throwable -> Log.e(TAG, "error"))
                    .doOnError(throwable -> Log.e(TAG, "error"))
                    .subscribeOn(Schedulers.io())
                    ;
        } catch (UnsupportedEncodingException unsupportedEncoding) {
            // UTF-8 is always available on the JVM. The checked exception is still returned as a
            // stream error rather than thrown.
            return Observable.error(unsupportedEncoding);
        }
    }

}
