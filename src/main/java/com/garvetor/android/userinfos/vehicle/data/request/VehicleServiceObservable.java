package com.garvetor.android.userinfos.vehicle.data.request;

import android.util.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class wraps the Retrofit2 service used to list, add and delete the user's vehicles.
 */
public class VehicleServiceObservable {

    private static final String TAG = VehicleServiceObservable.class.getName();
    private static final String OBFUSCATION = "false";

    /**
     * This method generates the query to send to the API.
     *
     * @param signature user signature.
     * @param authKey authorization key.
     * @return an Observable containing the request response as a VehicleList
     * bean, containing a list of UserVehicleRemote.
     */
    public Observable<VehicleList> requestVehicleList(String signature, String authKey) {
        return setVehicleService()
                .getVehicle(signature, authKey, OBFUSCATION)
                .compose(addRetryAndSubscribeOn());
    }

    /**
     * Year is sent as its decimal text, so 2012 becomes "2012"; the consumptions are sent as
     * Double query values.
     */
    public Observable<VehicleList> setUserVehicle(
            String signature,
            String authKeyK,
            String brand,
            String modelExtended,
            String model,
            int year,
            String fuel,
            double fuelConsumptionCity,
            double fuelConsumptionHighway,
            double fuelConsumptionRoad
    ) {
        return setVehicleService()
                .setVehicle(
                        signature,
                        authKeyK,
                        brand,
                        modelExtended,
                        model,
                        String.valueOf(year),
                        fuel,
                        fuelConsumptionCity,
                        fuelConsumptionHighway,
                        fuelConsumptionRoad,
                        OBFUSCATION
                )
                .compose(addRetryAndSubscribeOn());
    }

    public Observable<VehicleList> deleteVehicleByID(String signature, String authKeyK, String vehicleId) {
        return setVehicleService()
                .deleteVehicle(signature, authKeyK, vehicleId, OBFUSCATION)
                .compose(addRetryAndSubscribeOn());
    }

    /**
     * A new Retrofit is built for each request, so a base URL changed in UserInfoUrlProfile
     * applies from the next call. Gson parses the JSON bodies.
     */
    private VehicleService setVehicleService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UserInfoUrlProfile.getBaseUrl())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(VehicleService.class);
    }

    /**
     * Shared by all three calls. Only errors that get past RetryWithDelay are logged, and each
     * request is subscribed on the I/O scheduler rather than the subscribing thread.
     */
    private <T> ObservableTransformer<T, T> addRetryAndSubscribeOn() {
        return upstream -> upstream
                .retryWhen(new RetryWithDelay(
                                3,
                                300L,
                                RetryWithDelay.RetryDelayStrategy.CONSTANT_DELAY_TIMES_RETRY_COUNT
                        )
                )
                .doOnError(throwable -> Log.e(TAG, throwable.getMessage()))
                .subscribeOn(Schedulers.io());
    }
}
