/*
 * Turns a touched POI list item into an ACTION_VIEW intent. showPoiDetail acts only while the
 * route ends at PoiList or PoiListExpanded. It builds the URL by POI type through PoiUrlFormatter
 * and does nothing when no URL results. showPoiBookPage builds a booking URL per type with no
 * route check and logs an error when none was set. Both add FLAG_ACTIVITY_NEW_TASK except on API
 * 24 through 27.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.telsavel.android.viamichelinmobile.global.PoiUrlFormatter
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiT
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.ItineraryResultHeaderState
import com.telsavel.android.viamichelinmobile.state.NavigationStateApp
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.detailUrl
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.getPoiT
import timber.log.Timber

/**
 * Display a POI detail page when the POI list is shown. Depending on the POI type, the detail can be :
 *   - The datasheet of a tourism or restaurant POI
 *   - The reformatted detail URL of a hotel or partner POI
 *   - No display if no URL is available
 */
fun showPoiDetail(navigationState: NavigationStateApp, context: Context, poiListItemBase: PoiListItemBase, headerState: ItineraryResultHeaderState?) {
    if (ReduxUtils.lastComponentIs(navigationState.route, RouteComponent.PoiList)
            || ReduxUtils.lastComponentIs(navigationState.route, RouteComponent.PoiListExpanded)) {
        // Tourism and Restaurant use the Web page URL for the poiId. Hotel and Partner need both
        // poiId and detailUrl and get the reformatted URL tagged clic. Any other type yields null.
        val url: String? =
                when (poiListItemBase.getPoiT()) {
                    PoiT.Tourism,
                    PoiT.Restaurant -> {
                        PoiUrlFormatter(context).getVMWebUrl(poiListItemBase.getPoiT(), poiListItemBase.poiId)
                    }
                    PoiT.Hotel,
                    PoiT.Partner -> {
                        if (poiListItemBase.poiId != null && poiListItemBase.detailUrl() != null) {
                            PoiUrlFormatter(context).reformatUrl(navigationState, "clic", headerState, poiListItemBase)
                        } else {
                            null
                        }
                    }
                    else -> {
                        null
                    }
                }

        url?.let {
            val intent = Intent(Intent.ACTION_VIEW)
            // M is API 23 and P is API 28, so only API levels 24 to 27 start the activity without
            // the new-task flag.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.data = Uri.parse(it)
            context.startActivity(intent)
        }
    }
}

fun showPoiBookPage(navigationState: NavigationStateApp, context: Context, poiListItemBase: PoiListItemBase, headerState: ItineraryResultHeaderState?) {
    val intent = Intent(Intent.ACTION_VIEW)
    when (poiListItemBase.getPoiT()) {
        PoiT.Tourism -> {
            // Tourism opens the Web page URL with the datasheet-push-getyourguide fragment
            // appended.
            intent.data = Uri.parse(PoiUrlFormatter(context).getVMWebUrl(poiListItemBase.getPoiT(), poiListItemBase.poiId) + "#datasheet-push-getyourguide")
        }
        PoiT.Restaurant -> {
            var url: String = PoiUrlFormatter(context).getVMWebUrl(poiListItemBase.getPoiT(), poiListItemBase.poiId)
            // The cast requires every Restaurant item to be a PoiListItemRestaurant. A THEFORK
            // provider with a theForkPoiId swaps in the getTheForkUrl address; otherwise the Web
            // page URL stays.
            if ((poiListItemBase as PoiListItemRestaurant).provider == "THEFORK" && poiListItemBase.theForkPoiId != null) {
                url = PoiUrlFormatter(context).getTheForkUrl(poiListItemBase.theForkPoiId)
            }
            intent.data = Uri.parse(url)
        }
        PoiT.Hotel -> {
            // Hotel gets the URL tagged reserver only when detailUrl and poiId are both present;
            // otherwise the data stays null.
            poiListItemBase.detailUrl()?.let { detailUrl ->
                if (poiListItemBase.poiId != null && detailUrl != null) {
                    intent.data = Uri.parse(PoiUrlFormatter(context).reformatUrl(navigationState, "reserver", headerState, poiListItemBase))
                }
            }

        }
        PoiT.Partner,
        PoiT.Parking -> {
            // Partner and Parking open detailUrl unchanged, and leave the data null when it is
            // absent.
            poiListItemBase.detailUrl()?.let {
                intent.data = Uri.parse(it)
            }
        }
        else -> Timber.e("Book action for ${poiListItemBase.getPoiT()} is not implemented")
    }
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // The data is still null for unhandled types or missing URLs, so no activity is started.
    if (intent.data != null) {
        context.startActivity(intent)
    }
    else {
        Timber.e("Failed to build URL for view action intent")
    }
}
