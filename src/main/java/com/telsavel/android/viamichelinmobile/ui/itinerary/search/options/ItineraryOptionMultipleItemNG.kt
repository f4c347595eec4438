package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import android.content.Context

/**
 * Selectable value of an itinerary option.
 *
 * @param <OptionEnum>           the type parameter
 * @property optionEnum          the option enum
 * @property description         the description
 */
open class ItineraryOptionMultipleItemNG<OptionEnum>(
    val optionEnum: OptionEnum, private val description: Int
) {
    /**
     * Get read-only description of Item.
     *
     * @param ctx the ctx
     * @return the description
     */
    open fun getDescription(ctx: Context): String {
        // description is a string resource id, resolved on every call, so the text follows the
        // given context's locale.
        return ctx.getString(description)
    }
}
