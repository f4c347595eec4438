/*
 * Dotted names for two rating prompts, idea and rating, each with no, yes and later variants, plus
 * a satisfied name that has no variants.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsRateConst {
    const val viewAppRateAskIdea = "app.rate.ask.idea"
    const val viewAppRateAskIdeaNo = "app.rate.ask.idea.no"
    const val viewAppRateAskIdeaYes = "app.rate.ask.idea.yes"
    const val viewAppRateAskIdeaLater = "app.rate.ask.idea.later"

    const val viewAppRateAskRatingNo = "app.rate.ask.rating.no"
    const val viewAppRateAskRatingYes = "app.rate.ask.rating.yes"
    const val viewAppRateAskRatingLater = "app.rate.ask.rating.later"

    const val viewAppRateAskSatisfied = "app.rate.ask.satisfied"
    /**
     * The rating prompt's base name is kept here, apart from its answer variants.
     */
    const val viewAppRateAskRating = "app.rate.ask.rating"
}
