/*
 * Answers reference-data lookups for brands, models, years, energy types, trims and consumption on
 * top of RefVehicleObservable. Each public method builds a filter string, requests either the
 * brands entity or "vehicules_v2_" plus the escaped brand, unwraps the list from
 * RepositoryResponse, flattens it into single records and applies one private transformer.
 * Year-dependent steps expand each record's years text through refVehicleToYears and keep the
 * records that cover the requested year. Several steps collect the whole stream before emitting
 * (toList, toSortedList, sorted), so their results arrive only after the reply completes.
 */
package com.garvetor.android.userinfos.vehicle.interactor;

import com.garvetor.android.userinfos.common.AlphaNumericComparator;
import com.garvetor.android.userinfos.common.UrlEscapeUtilsKt;
import com.garvetor.android.userinfos.vehicle.data.request.RefVehicleObservable;
import com.garvetor.android.userinfos.vehicle.data.request.RepositoryResponse;
import com.garvetor.android.userinfos.vehicle.models.Consumption;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.Language;
import com.garvetor.android.userinfos.vehicle.models.RefVehicle;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableTransformer;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import retrofit2.Retrofit;

/**
 * Queries the vehicle reference data and returns the results as RxJava streams.
 */
public class RefVehicleInteractor {

    /**
     * Filter parts are joined with ';' into a single filter value, for example
     * range:M;energy:E;VU:0, which RefVehicleObservable then percent-encodes as a whole.
     */
    public static final String VU_FILTER = "VU:0";
    public static final String MODEL_FILTER_KEY = "range:";
    public static final String MODEL_EXTENDED_FILTER_KEY = ";model:";
    public static final String ENERGY_FILTER_KEY = ";energy:";

    /**
     * The escaped brand is appended to this prefix to form a per-brand entity name, while the
     * brand list uses its own entity.
     */
    private static final String ENTITY_VEHICULES = "vehicules_v2_";
    private static final String ENTITY_VEHICULES_BRANDS = "vehicules_v2_brands";

    /**
     * Used for all three values when getConsumption is asked for Electric, with no request made.
     */
    private final double DEFAULT_ELECTRIC_CONSUMPTION = 12.78772;

    /**
     * Each constructor replaces this instance; the Builder constructor builds from the caller's
     * configuration instead of from UserInfoUrlProfile.
     */
    private RefVehicleObservable refVehicleObservable = new RefVehicleObservable();

    public RefVehicleInteractor() {
        refVehicleObservable = new RefVehicleObservable();
    }

    public RefVehicleInteractor(Retrofit.Builder retrofit) {
        refVehicleObservable = new RefVehicleObservable(retrofit);
    }

    /**
     * Emits each distinct brand name once, in order of first appearance in the reply.
     */
    public Observable<String> getBrands(Language language) {
        return refVehicleObservable
                .requestRefVehicle(
                        language,
                        ENTITY_VEHICULES_BRANDS,
                        VU_FILTER
                )
                .compose(repositoryResponseToRefVehicles())
                .flatMap(Observable::fromIterable)
                .compose(refVehicleToBrandName())
                ;
    }

    /**
     * Collects all distinct model names, sorts them with AlphaNumericComparator and then emits
     * them one by one, so nothing is emitted until the reply has been fully read.
     */
    public Observable<String> getModels(Language language, String brand) {
        return refVehicleObservable.requestRefVehicle(
                language,
                ENTITY_VEHICULES + UrlEscapeUtilsKt.escapeMetaCharacters(brand),
                VU_FILTER)
                .compose(repositoryResponseToRefVehicles())
                .flatMap(Observable::fromIterable)
                .compose(refVehicleToModels())
                .toList()
                .map(models -> {
                    Collections.sort(models, new AlphaNumericComparator());
                    return models;
                })
                .toObservable()
                .flatMap(Observable::fromIterable)
                ;
    }

    /**
     * Emits one record per distinct modelExtended among the records of this model and energy whose
     * years cover year, sorted by modelExtended.
     */
    public Observable<RefVehicle> getVehiclesWithBrand(Language language, String brand, String model, int year, EnergyType transmission) {
        return refVehicleObservable
                .requestRefVehicle(
                        language,
                        ENTITY_VEHICULES + UrlEscapeUtilsKt.escapeMetaCharacters(brand),
                        MODEL_FILTER_KEY + UrlEscapeUtilsKt.escapeMetaCharacters(model)
                                + ENERGY_FILTER_KEY + UrlEscapeUtilsKt.escapeMetaCharacters(transmission.getApimValue())
                                + ";" + VU_FILTER
                )
                .compose(repositoryResponseToRefVehicles())
                .flatMap(Observable::fromIterable)
                .compose(refVehicleByYear(year))
                .sorted(comparing((RefVehicle ref) -> ref.modelExtended, new AlphaNumericComparator()))
                ;
    }

    /**
     * Emits every year covered by any record of the model, ascending and without duplicates.
     */
    public Observable<Integer> getYears(Language language, String brand, String model) {
        return refVehicleObservable
                .requestRefVehicle(
                        language,
                        ENTITY_VEHICULES + UrlEscapeUtilsKt.escapeMetaCharacters(brand),
                        MODEL_FILTER_KEY + UrlEscapeUtilsKt.escapeMetaCharacters(model)
                                + ";" + VU_FILTER
                )
                .compose(repositoryResponseToRefVehicles())
                .flatMap(Observable::fromIterable)
                .compose(refVehicleToYears());
    }

    /**
     * Emits the distinct energy types of the model's records that cover year, in EnergyType
     * declaration order.
     */
    public Observable<EnergyType> getEnergyType(Language language, String brand, String model, int year) {
        return refVehicleObservable
                .requestRefVehicle(
                        language,
                        ENTITY_VEHICULES + UrlEscapeUtilsKt.escapeMetaCharacters(brand),
                        MODEL_FILTER_KEY + UrlEscapeUtilsKt.escapeMetaCharacters(model)
                                + ";" + VU_FILTER
                )
                .compose(repositoryResponseToRefVehicles())
                .flatMap(Observable::fromIterable)
                .compose(refVehicleToEnergyType(year));
    }

    public Observable<Consumption> getConsumption(Language language, String brand, String model, String extendedModel, int year, EnergyType transmission) {
        if (transmission == EnergyType.Electric) {
            return Observable.just(new Consumption(DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION, DEFAULT_ELECTRIC_CONSUMPTION));
        }
        // This filter holds only range and model, for example range:M;model:X; the energy type
        // only chooses which consumption fields are read.
        return refVehicleObservable
                .requestRefVehicle(
                        language,
                        ENTITY_VEHICULES + UrlEscapeUtilsKt.escapeMetaCharacters(brand),
                        MODEL_FILTER_KEY + UrlEscapeUtilsKt.escapeMetaCharacters(model)
                                + MODEL_EXTENDED_FILTER_KEY + UrlEscapeUtilsKt.escapeMetaCharacters(extendedModel)
                )
                .compose(repositoryResponseToRefVehicles())
                .flatMap(Observable::fromIterable)
                .compose(refVehicleToConsumption(year, transmission));
    }

    /**
     * record is optional in the XML mapping, and a null result from map ends the stream with a
     * NullPointerException.
     */
    private ObservableTransformer<RepositoryResponse, List<RefVehicle>> repositoryResponseToRefVehicles() {
        return upstream -> upstream
                .map(response -> response.entity.record);
    }

    private ObservableTransformer<RefVehicle, String> refVehicleToBrandName() {
        return upstream -> upstream
                .map(ref -> ref.brand)
                .distinct();
    }

    private ObservableTransformer<RefVehicle, String> refVehicleToModels() {
        return upstream -> upstream
                .map(ref -> ref.model)
                .distinct();
    }

    /**
     * Expands each record's own years synchronously through blockingFirst, keeps the record if
     * year is among them, then keeps only the first record for each modelExtended. A record
     * without years yields an empty list and is dropped.
     */
    private ObservableTransformer<RefVehicle, RefVehicle> refVehicleByYear(int year) {
        return upstream -> upstream
                .map(refVehicle -> {
                    List<Integer> years = Observable.just(refVehicle)
                            .compose(refVehicleToYears())
                            .toList()
                            .toObservable()
                            .blockingFirst();
                    return new RefVehicleWithYears(refVehicle, years);
                })
                .filter(refVehicleWithYears -> refVehicleWithYears.years.contains(year))
                .map(refVehicleWithYears -> refVehicleWithYears.refVehicle)
                .distinct(refVehicle -> refVehicle.modelExtended)
                ;
    }

    /**
     * Turns each record's years text into single years; records with null years are skipped. Years
     * from all records are merged, deduplicated and sorted ascending, so output starts only once
     * upstream completes.
     */
    private ObservableTransformer<RefVehicle, Integer> refVehicleToYears() {
        return upstream -> upstream
                .filter(ref -> ref.years != null)
                .map(ref -> ref.years)
                .map(yearsString -> yearsString.replace(" ", ""))
                .map(yearsString -> {
                    // Spaces are already gone, so an open end such as '2015-' gets the current
                    // calendar year appended and becomes a closed range.
                    return yearsString.endsWith("-") ? yearsString + String.valueOf(Calendar.getInstance().get(Calendar.YEAR)) : yearsString;
                })
                .map(yearsString -> {
                    // A leading dash, as in '-2012', is removed to leave a single year; splitting
                    // on '-' then gives '2015-2017' as two parts and '2012' as one.
                    return yearsString.startsWith("-") || yearsString.endsWith("-") ? yearsString.replace("-", "") : yearsString;
                })
                .map(yearsString -> Arrays.asList(yearsString.split("-")))
                .filter(years -> years.size() >= 1)
                .flatMap(years -> {
                    // count = high - low + 1 keeps both ends, so '2015-2017' gives range(2015, 3),
                    // which is 2015, 2016 and 2017.
                    if (years.size() >= 2) {
                        Integer lowLimit = Integer.valueOf(years.get(0));
                        Integer count = Integer.valueOf(years.get(1)) - lowLimit + 1;
                        return Observable.range(lowLimit, count);
                    } else {
                        // A non-numeric part makes Integer.valueOf throw NumberFormatException,
                        // which ends the stream with an error.
                        return Observable.just(Integer.valueOf(years.get(0)));
                    }
                })
                .distinct()
                .toSortedList()
                .toObservable()
                .flatMap(Observable::fromIterable);
    }

    /**
     * Picks the first record, in reply order, whose years cover year; firstElement gives an empty
     * result when none does, so no Consumption is emitted.
     */
    private ObservableTransformer<RefVehicle, Consumption> refVehicleToConsumption(int year, EnergyType transmission) {
        return upstream -> upstream
                .map(refVehicle -> {
                    List<Integer> years = Observable.just(refVehicle)
                            .compose(refVehicleToYears())
                            .toList()
                            .toObservable()
                            .blockingFirst();
                    return new RefVehicleWithYears(refVehicle, years);
                })
                .filter(refVehicleWithYears -> refVehicleWithYears.years.contains(year))
                .firstElement()
                .map(refVehicleWithYears -> refVehicleWithYears.refVehicle)
                .toObservable()
                .compose(refVehicleToConsumption(transmission));
    }

    /**
     * Keeps the records that cover year, converts their energy text with EnergyType.fromValue, and
     * emits each type once in sorted order after the whole stream completes.
     */
    private ObservableTransformer<RefVehicle, EnergyType> refVehicleToEnergyType(int year) {
        return upstream -> upstream
                .map(refVehicle -> {
                    List<Integer> years = Observable.just(refVehicle)
                            .compose(refVehicleToYears())
                            .toList()
                            .toObservable()
                            .blockingFirst();
                    return new RefVehicleWithYears(refVehicle, years);
                })
                .filter(refVehicleWithYears -> refVehicleWithYears.years.contains(year))
                .map(refVehicleWithYears -> refVehicleWithYears.refVehicle)
                .map(refVehicle -> refVehicle.energy)
                .map(EnergyType::fromValue)
                .distinct()
                .toSortedList()
                .toObservable()
                .flatMap(Observable::fromIterable)
                ;
    }

    /**
     * Picks the city, road and highway fields that match energyType and passes them in that order;
     * any other type yields zeros.
     */
    private ObservableTransformer<RefVehicle, Consumption> refVehicleToConsumption(EnergyType energyType) {
        return upstream -> upstream.map(ref -> {
            switch (energyType) {
                case Diesel:
                    return new Consumption(ref.consoDieselCity, ref.consoDieselRoad, ref.consoDieselHighway);
                case Gasoline:
                    return new Consumption(ref.consoGasolineCity, ref.consoGasolineRoad, ref.consoGasolineHighway);
                case Gpl:
                    return new Consumption(ref.consoGplCity, ref.consoGplRoad, ref.consoGplHighway);
                case Electric:
                default:
                    return new Consumption(0., 0., 0.);
            }
        });
    }

    /**
     * Pairs a record with its expanded years so that the year filter can run and the original
     * record can then be recovered.
     */
    private final class RefVehicleWithYears {
        RefVehicle refVehicle;
        List<Integer> years;

        RefVehicleWithYears(RefVehicle refVehicle, List<Integer> years) {
            this.refVehicle = refVehicle;
            this.years = years;
        }
    }

    private interface KeyExtractor<T, R> {
        R apply(T value);
    }

    /**
     * Builds a comparator that extracts the key from both sides and compares the keys with
     * keyComparator; both arguments are checked for null when it is built, and the intersection
     * cast makes the lambda Serializable.
     */
    private static <T, U> Comparator<T> comparing(
            KeyExtractor<? super T, ? extends U> keyExtractor,
            Comparator<? super U> keyComparator
    ) {
        Objects.requireNonNull(keyExtractor);
        Objects.requireNonNull(keyComparator);
        return (Comparator<T> & Serializable) (left, right) -> keyComparator.compare(keyExtractor.apply(left), keyExtractor.apply(right));
    }

}
