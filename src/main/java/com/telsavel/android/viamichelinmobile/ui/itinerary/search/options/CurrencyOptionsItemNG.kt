/*
 * Currency choice labelled by CurrencyLocaleBinderNG.getCurrencyText, falling back to the text
 * given at construction when that returns null.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import android.content.Context
import com.telsavel.android.viamichelinmobile.state.CurrencyNG

class CurrencyOptionsItemNG(currency: CurrencyNG, private val defaultCurrency: String) :
      ItineraryOptionMultipleItemNG<CurrencyNG>(currency, 0) {

      override fun getDescription(ctx: Context): String {
            return CurrencyLocaleBinderNG.getCurrencyText(optionEnum) ?: defaultCurrency
      }
}
