@file:JvmName("PoiListItemGasStationKt")

package com.telsavel.android.viamichelinmobile.model

import android.content.Context
import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.middleware.poi.getBackEndId
import com.telsavel.android.viamichelinmobile.reducer.format
import com.telsavel.android.viamichelinmobile.state.FilterType
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Currency

/**
 * Returns configured price
 * @param price the [PoiDetail.FuelPriceGasStation] list
 * @param currency the currency
 * @param fuelType the fuel
 * @return configured price
 */
fun getPrice(
    price: List<PoiDetail.FuelPriceGasStation>?,
    currency: String?,
    fuelType: FilterType.GasStationFilter?
): String? {
    // Picks the first price whose idBackEnd equals the fuel's backend id as a string. Returns null
    // if nothing matches, if the price is null, or if the currency is null.
    val fuelPrice = price?.firstOrNull { it.idBackEnd == fuelType?.getBackEndId().toString() }
    return fuelPrice?.price?.let { print ->
        currency?.let {
            // Not rounded, so the price is formatted with three digits.
            getPrintablePrice(price = print, currencyString = it, withCurrency = true, rounded = false)
        }
    }
}

/**
 * Returns gas station update time
 * @param price the [PoiDetail.FuelPriceGasStation] list
 * @param fuelType the fuel
 * @return update time
 */
fun getUpdateDate(
    price: List<PoiDetail.FuelPriceGasStation>?,
    fuelType: FilterType.GasStationFilter?
): String? {
    val iso8601 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ")
    val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)

    val fuelPrice = price?.firstOrNull { it.idBackEnd == fuelType?.getBackEndId().toString() }
    // The timestamp is parsed with the ISO pattern above; a mismatch throws ParseException. The
    // result is a short date in the default locale.
    return fuelPrice?.timestamp?.let { dateFormat.format(iso8601.parse(it)) }
}

/**
 * Returns printable price
 * @param price the price
 * @param withCurrency to display currency
 * @param currencyString the currency
 * @param rounded to round price
 * @return printable price
 */
fun getPrintablePrice(price: Double, withCurrency: Boolean, currencyString: String, rounded: Boolean = true): String? {
    val currency = Currency.getInstance(currencyString)
    // Zero and negative prices yield null rather than a printed value.
    return if (price > 0 && currency != null) {
        if (rounded) {
            StringBuilder().apply {
                // toInt truncates toward zero, so 1.859 becomes "1", not "2".
                append(price.toInt().toString())
            }
        } else {
            StringBuilder().apply {
                append(price.format(digits = 3))
            }
        }.apply {
            if (withCurrency) {
                // The symbol is appended after the number, with no space.
                append(currency.symbol)
            }
        }.toString()
    } else null
}

/**
 * Returns Drawable Id corresponding to price category
 * @param priceCategory the price category
 * @param currencyString the currency
 * @param ctx the context
 * @return Drawable Id
 */
fun getPriceCategoryDrawableId(priceCategory: String, currencyString: String, ctx: Context): Int? {
    var res: Int? = null
    val currency = Currency.getInstance(currencyString)
    // An empty category returns null. The category's length selects the level, so "€€€" with EUR
    // looks up price_category_eur_3.
    if (priceCategory.isNotEmpty() && currency != null) {
        res =
            ctx.resources.getIdentifier(
                "drawable/price_category_${currency.currencyCode.lowercase()}_${priceCategory.length}",
                null,
                ctx.packageName
            )
        // getIdentifier returns 0 when no drawable exists for this currency. In that case the
        // lookup falls back to the eur or usd set. The result can still be 0 if that drawable is
        // also absent.
        if (res == 0) {
            val prefixCurrency =
                when (currency.currencyCode) {
                    "EUR", "CHF", "RON", "PLN", "BGN", "CZK", "DKK", "HUF", "SEK", "HRK" -> {
                        "eur"
                    }
                    else -> {
                        "usd"
                    }
                }
            res = ctx.resources.getIdentifier(
                "drawable/price_category_${prefixCurrency}_${priceCategory.length}",
                null,
                ctx.packageName
            )
        }
    }
    return res
}
