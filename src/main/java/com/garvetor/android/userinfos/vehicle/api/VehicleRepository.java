package com.garvetor.android.userinfos.vehicle.api;

import com.garvetor.android.userinfos.vehicle.interactor.RefVehicleInteractor;
import com.garvetor.android.userinfos.vehicle.models.Consumption;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.Language;
import com.garvetor.android.userinfos.vehicle.models.RefVehicle;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.Retrofit;

/**
 * Reference lookups of brands, models, years, energy types and consumption through
 * RefVehicleInteractor. Every stream is subscribed on the computation scheduler.
 */
public class VehicleRepository {

    /**
     * RefVehicle interactor
     * */
    private RefVehicleInteractor refVehicleInteractor = new RefVehicleInteractor();

    /**
     * The field initializer has already built a default interactor. This constructor replaces it
     * with one built from the given Retrofit builder.
     */
    public VehicleRepository(Retrofit.Builder builder) {
        refVehicleInteractor = new RefVehicleInteractor(builder);
    }

    /**
     * Replaces the interactor from the field initializer with a newly built default one.
     */
    public VehicleRepository()
    {
        refVehicleInteractor = new RefVehicleInteractor();
    }

    /**
     * Call method on interactor to get brands
     */
    public Observable<String> getBrands(Language locale)
    {
        return refVehicleInteractor.getBrands(locale)
                .compose(observeOnMainSubscribeOnCompute());
    }

    /**
     * Define a transformer that subscribes on {@link Schedulers#computation()}
     */
    private <T> ObservableTransformer<T, T> observeOnMainSubscribeOnCompute() {

        // Only subscribeOn is applied, so items also arrive on the computation scheduler.
        // Subscribers that touch views must switch threads themselves.
        return (Observable<T> upstream) -> upstream
                .subscribeOn(Schedulers.computation());
    }
    /**
     * Call method on interactor to get the models of a brand
     */
    public Observable<String> getModels(Language language, String brand)
    {
        return refVehicleInteractor.getModels(language, brand).compose(observeOnMainSubscribeOnCompute());
    }
    /**
     * Call method on interactor to get the vehicles matching a brand, model, year and energy type
     */
    public Observable<RefVehicle> getModelExtended(Language language, String brand,String model, int year, EnergyType energyType)
    {
        return refVehicleInteractor.getVehiclesWithBrand(language, brand,model,year,energyType)
                .compose(observeOnMainSubscribeOnCompute());
    }

    /**
     * Call method on interactor to get the years of a model
     */
    public Observable<Integer> getYears(Language locale, String brand, String model)
    {
        return refVehicleInteractor.getYears(locale, brand, model).compose(observeOnMainSubscribeOnCompute());
    }

    /**
     * Call method on interactor to get the energy types of a model for a year
     */
    public Observable<EnergyType> getEnergyType(Language locale, String brand, String model, int year)
    {
        return refVehicleInteractor.getEnergyType(locale, brand, model, year).compose(observeOnMainSubscribeOnCompute());
    }

    /**
     * Unlike getModelExtended, this also takes the engine.
     */
    public Observable<Consumption> getConsumption(Language locale, String brand, String model, String engine,
                                                  int year, EnergyType energyType )
    {
        return refVehicleInteractor.getConsumption(locale, brand, model, engine, year, energyType)
                .compose(observeOnMainSubscribeOnCompute());
    }



}
