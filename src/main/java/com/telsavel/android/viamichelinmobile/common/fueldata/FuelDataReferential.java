/*
 * Keeps an in-memory set of fuel prices and currency rates and turns it into a suggested fuel cost
 * for a fuel type, currency and capacity unit. updateFuelDataConfig fetches prices, converts them,
 * then fetches currency rates. It swaps both lists on the main thread before dispatching an
 * UpdateFuelDataConfigEvent to the AppStore. Until that swap has happened, getDefaultFuelPrice
 * returns an empty string. clear cancels a fetch in flight, while getFuelCostUnit and
 * isNotValidFuelCost are stateless helpers for showing and checking a cost text.
 */
package com.telsavel.android.viamichelinmobile.common.fueldata;

import android.content.Context;
import android.util.Pair;

import com.garvetor.android.navigation.core.domain.option.FuelPrice;
import com.garvetor.android.userinfos.vehicle.models.Language;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateFuelDataConfigEvent;
import com.telsavel.android.viamichelinmobile.common.fueldata.currency.CurrenciesObservable;
import com.telsavel.android.viamichelinmobile.common.fueldata.currency.CurrenciesResponse;
import com.telsavel.android.viamichelinmobile.common.fueldata.currency.RefCurrency;
import com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice.FuelPricesRepository;
import com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice.FuelPricesRepositoryKt;
import com.telsavel.android.viamichelinmobile.common.fueldata.fuelprice.FuelPricesResponse;
import com.telsavel.android.viamichelinmobile.global.AppStore;
import com.telsavel.android.viamichelinmobile.state.CapacityNG;
import com.telsavel.android.viamichelinmobile.state.CurrencyNG;
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class FuelDataReferential {
    public static final String TAG = FuelDataReferential.class.getSimpleName();

    /**
     * Empty until the first successful fetch; the subscriber in updateFuelDataConfig replaces the
     * whole list rather than editing it.
     */
    List<FuelPrice> fuelPrices = new ArrayList<>();
    List<RefCurrency> currencies = new ArrayList<>();

    /**
     * Handle of the latest fetch, kept so clear can cancel it; each call to updateFuelDataConfig
     * overwrites it.
     */
    private Subscription subscription;
    private CurrenciesObservable currencyObservable = new CurrenciesObservable();

    public void updateFuelDataConfig(final Context context, final AppStore appStore) {
        Timber.tag(TAG).i("FuelData requested");
        // The language is read from the device's default locale once, before subscribing, and
        // reused for the currency request made later inside flatMap.
        Language currentLanguage = Language.fromValue(Locale.getDefault().getISO3Language());
        // Prices are fetched first, and currencies are requested only inside flatMap, after prices
        // arrive. fuelPrices and currencies are both replaced together on the main thread.
        subscription = getPricesObservable(context).flatMap(fuelPricesResponse -> {
            // A response missing gasoline, diesel or LPG converts to an empty list.
            List<FuelPrice> newFuelPrices = new FuelDataConverter().convert(fuelPricesResponse, context);
            // The currency request runs on the io scheduler and is paired with the converted
            // prices, so both reach the subscriber together.
            return getCurrenciesObservable(context, currentLanguage).subscribeOn(Schedulers.io())
                    .map(newCurrencies -> new Pair<List<FuelPrice>, List<RefCurrency>>(newFuelPrices, newCurrencies));
        }).subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(fuelData -> {
              this.fuelPrices = fuelData.first;
              this.currencies = fuelData.second;
              Timber.tag(TAG).i("FuelData retrieved, currencies size : %s", fuelData.second.size());
              // Dispatched only after both lists are set, so handlers calling getDefaultFuelPrice
              // see the new data; on error only a log line is written and the previous lists stay.
              appStore.dispatch(new UpdateFuelDataConfigEvent());
          }, e -> Timber.tag(TAG).i("error : %s", e.getMessage()));
    }

    /**
     * Cancels a pending fetch so its result is not applied or dispatched; nulling the handle makes
     * repeated calls do nothing.
     */
    public void clear() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Returns the price per unit in the user's currency as decimal text, or an empty string when
     * the lists are empty, nothing matches the fuel type or currency, or a value does not parse.
     */
    public String getDefaultFuelPrice(FuelTypeNG fuelType, CurrencyNG userCurrency, CapacityNG capacity) {
        if (fuelPrices.size() == 0 || currencies.size() == 0) {
            return "";
        }

        String defaultPrice = "";
        // The fuel type is matched by default name and the currency by code; a null from either
        // lookup leaves the result empty.
        FuelPrice fuelPrice = new FuelDataConverter().filter(fuelPrices, fuelType);
        RefCurrency refCurrency = new CurrencyConverter().filter(currencies, userCurrency);
        double conversionFactor = getConversionValue(fuelType, capacity);
        Double defaultPriceDoubleValue = null;

        if (fuelPrice != null && refCurrency != null) {
            try {
                // Rounding to three decimals with US symbols keeps '.' as the separator so the
                // text parses back, e.g. "1.23456" becomes 1.235.
                double fuelPriceDouble = Double.parseDouble(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(fuelPrice.getPrice())));
                double currencyDouble = Double.parseDouble(refCurrency.value);
                // Example: price 1.235, rate 1.2 and factor 1 give about 1.482; a liquid fuel with
                // a gallon capacity is further multiplied by that capacity's conversion value.
                defaultPriceDoubleValue = fuelPriceDouble * currencyDouble * conversionFactor;
            } catch (Exception e) {
                defaultPriceDoubleValue = null;
            }
            if(defaultPriceDoubleValue != null) defaultPrice = String.valueOf(defaultPriceDoubleValue);
        }

        return defaultPrice;
    }

    /**
     * The factor stays 1 for CNG, electric and hydrogen; every other fuel type takes the
     * capacity's conversion value.
     */
    private double getConversionValue(FuelTypeNG fuelType, CapacityNG capacity) {
        double conversionFactor = 1;
        // need of a conversion for liquid fuels (use gallon)
        if (fuelType != FuelTypeNG.CNG && fuelType != FuelTypeNG.ELECTRIC && fuelType != FuelTypeNG.H2) {
            conversionFactor = capacity.getConversionValue();
        }
        return conversionFactor;
    }

    private Observable<FuelPricesResponse> getPricesObservable(Context context) {
        FuelPricesRepository fuelDataRepository = new FuelPricesRepository(context);
        return fuelDataRepository.requestFuelPrices();
    }

    /**
     * The currency response is unwrapped to its list of record entries.
     */
    private Observable<List<RefCurrency>> getCurrenciesObservable(Context context, Language language) {
        return currencyObservable.requestCurrencies(context, language).compose(repositoryResponseToRefCurrency());
    }

    private Observable.Transformer<CurrenciesResponse, List<RefCurrency>> repositoryResponseToRefCurrency() {
        return currenciesResponseObservable -> currenciesResponseObservable.map(currenciesResponse -> {
            return currenciesResponse.entity.record;
        });
    }

    /**
     * Joins the currency symbol and the capacity unit with a slash.
     */
    public String getFuelCostUnit(Context context, CurrencyNG userCurrency, CapacityNG capacity, FuelTypeNG fuelType) {
        return String.format("%s/%s", userCurrency.getSymbol(), getCapacityUnit(context, capacity, fuelType));
    }

    /**
     * CNG always gives "kg"; other fuel types use the liter unit unless the capacity is a UK or US
     * gallon, whose unit string replaces it.
     */
    private String getCapacityUnit(Context context, CapacityNG capacity, FuelTypeNG fuelType) {
        String capacityUnit;
        if (fuelType == FuelTypeNG.CNG) {
            capacityUnit = "kg";
        } else {
            capacityUnit = context.getString(R.string.liter_unit);
            switch (capacity) {
                case UK_GALLON:
                    capacityUnit = context.getString(R.string.uk_gallon_unit);
                    break;
                case US_GALLON:
                    capacityUnit = context.getString(R.string.us_gallon_unit);
                    break;
            }
        }
        return capacityUnit;
    }

    /**
     * True when the text is null, not a number, or parses to zero; e.g. "0.0" gives true and
     * "1.45" gives false.
     */
    public boolean isNotValidFuelCost(String priceText) {
        boolean isNotValid = true;
        try {
            double fuelPrice = Double.parseDouble(priceText);
            isNotValid = fuelPrice == 0;
        } catch (Exception e) {
            // nothing to do, default return is true
        }
        return isNotValid;
    }

    private static class FuelDataConverter {
        List<FuelPrice> convert(FuelPricesResponse fuelPricesResponse, Context context) {
            List<FuelPrice> fuelPrices = new ArrayList<>();

            // Only gasoline, diesel and LPG are checked; if the response is null or any of them is
            // missing, no entry is built at all.
            if (fuelPricesResponse != null && fuelPricesResponse.getGasoline() != null && fuelPricesResponse.getDiesel() != null && fuelPricesResponse.getLpg() != null) {
                String priceUnit = context.getString(R.string.liter);
                final String currencyIsoCode = FuelPricesRepositoryKt.getFuelCostIsoCode().toLowerCase();

                fuelPrices.add(new FuelPrice(FuelTypeNG.GASOLINE.getDefaultName(), FuelTypeNG.GASOLINE.getVmName(), String.valueOf(fuelPricesResponse.getGasoline()), priceUnit, currencyIsoCode));
                fuelPrices.add(new FuelPrice(FuelTypeNG.GASOIL.getDefaultName(), FuelTypeNG.GASOIL.getVmName(), String.valueOf(fuelPricesResponse.getDiesel()), priceUnit, currencyIsoCode));
                fuelPrices.add(new FuelPrice(FuelTypeNG.GPL.getDefaultName(), FuelTypeNG.GPL.getVmName(), String.valueOf(fuelPricesResponse.getLpg()), priceUnit, currencyIsoCode));
                // CNG is the only entry priced per "kg"; the other six use the liter string, and
                // all share the same lower-cased ISO currency code.
                fuelPrices.add(new FuelPrice(FuelTypeNG.CNG.getDefaultName(), FuelTypeNG.CNG.getVmName(), String.valueOf(fuelPricesResponse.getMethane()), "kg", currencyIsoCode));
                fuelPrices.add(new FuelPrice(FuelTypeNG.E85.getDefaultName(), FuelTypeNG.E85.getVmName(), String.valueOf(fuelPricesResponse.getEthanol()), priceUnit, currencyIsoCode));
                fuelPrices.add(new FuelPrice(FuelTypeNG.ELECTRIC.getDefaultName(), FuelTypeNG.ELECTRIC.getVmName(), String.valueOf(fuelPricesResponse.getElectric()), priceUnit, currencyIsoCode));
                fuelPrices.add(new FuelPrice(FuelTypeNG.H2.getDefaultName(), FuelTypeNG.H2.getVmName(), String.valueOf(fuelPricesResponse.getHydrogen()), priceUnit, currencyIsoCode));
            }
            return fuelPrices;
        }

        /**
         * Returns the first entry with the same default name, or null when none matches.
         */
        public FuelPrice filter(List<FuelPrice> fuelPrices, FuelTypeNG fuelType) {
            for (FuelPrice fuelPrice : fuelPrices) {
                if (fuelPrice.getDefaultName().equals(fuelType.getDefaultName())) {
                    return fuelPrice;
                }
            }
            return null;
        }
    }

    private static class CurrencyConverter {
        /**
         * Returns the first currency whose code equals the user currency's value, or null when
         * none does.
         */
        public RefCurrency filter(List<RefCurrency> currencies, CurrencyNG userCurrency) {
            for (RefCurrency currency : currencies) {
                if (currency.code.equals(userCurrency.getValue())) {
                    return currency;
                }
            }
            return null;
        }
    }
}
