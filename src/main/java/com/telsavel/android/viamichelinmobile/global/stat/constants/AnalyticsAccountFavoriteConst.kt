/*
 * Dotted names for the add and confirm steps of the home and workplace favorites, plus the
 * itinerary favorite click.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsAccountFavoriteConst {
    const val viewMcmFavoriteWorkplaceAdd = "mcm.favorite.workplace.add"
    /**
     * The Added constants hold the .confirm names, not .added ones.
     */
    const val viewMcmFavoriteWorkplaceAdded = "mcm.favorite.workplace.confirm"
    const val viewMcmFavoriteHomeAdd = "mcm.favorite.homeplace.add"
    const val viewMcmFavoriteHomeAdded = "mcm.favorite.homeplace.confirm"
    const val viewMcmFavoriteItiClicked = "mcm.favorite.iti.clic"
}
