package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import android.content.Context
import android.widget.TextView
import com.telsavel.android.viamichelinmobile.state.CurrencyNG

/**
 *
 * Customization of [ItineraryOptionItemAdapterNG] to be included in a spinner.
 *
 * @param <OptionEnum> Multiple possible values to be set.
 */
class ItineraryOptionItemShortAdapterNG<OptionEnum>(
    context: Context,
    objects: List<ItineraryOptionMultipleItemNG<OptionEnum>>
) : ItineraryOptionItemAdapterNG<OptionEnum>(context, objects) {

    /**
     * Overrides only the closed spinner view. The dropdown still uses the full description from
     * the base adapter.
     */
    override fun initTextViewWithShortDescription(position: Int, v: TextView) {
        val item: ItineraryOptionMultipleItemNG<OptionEnum> = getItem(position)!!

        /*
          We suppose the name of the enum gives a satisfying short description
          (without requiring additional string resources).
        */
        val enumName: String = item.optionEnum.toString()

        // Currencies show their symbol instead of the code. Other enums show toString(), which is
        // the constant name unless the enum overrides it.
        v.text =
            if (item.optionEnum is CurrencyNG) item.optionEnum.symbol else enumName
    }
}
