/*
 * Option item for a currency whose label comes from CurrencyLocaleBinderNG instead of a string
 * resource, so the description id 0 passed to the parent is never read.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.options;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.option.Currency;
import com.telsavel.android.viamichelinmobile.state.CurrencyNGKtKt;
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.CurrencyLocaleBinderNG;

public class CurrencyOptionsItem extends ItineraryOptionMultipleItem<Currency>{

    private String defaultCurrency;

    public CurrencyOptionsItem(final Currency currency, final String defaultCurrency) {
        super(currency, 0);
        this.defaultCurrency = defaultCurrency;
    }

    @Override
    public String getDescription(final Context ctx) {
        String displayName = CurrencyLocaleBinderNG.INSTANCE.getCurrencyText(CurrencyNGKtKt.toNG(getOptionEnum()));

        // When the binder has no text for the converted currency, the fallback string given at
        // construction is shown.
        if (displayName == null) {
            displayName = defaultCurrency;
        }

        return displayName;
    }
}
