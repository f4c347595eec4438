/*
 * Builds the reactive POI search request for one POI type. requestPois maps the app's POI type to
 * the library's PoiModel and the device locale to a Language. It then asks a new
 * PoiSearchRepository for the results around the center and delivers them on the Android main
 * thread, where the callers dispatch actions. Type None gives an error Observable at once.
 */
package com.telsavel.android.viamichelinmobile.middleware.poi

import android.app.Application
import com.telsavel.android.poi.Language
import com.telsavel.android.poi.PoiSearchRepository
import com.telsavel.android.poi.model.PoiModel
import com.telsavel.android.poi.model.PoiSearchResult
import com.telsavel.android.poi.model.PoiType
import com.telsavel.android.viamichelinmobile.global.POI_LIMT_TO_REQUEST
import com.telsavel.android.viamichelinmobile.global.latLngPoi
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import java.util.Locale

class PoiRequestObservable {
    companion object {

        @JvmStatic
        fun requestPois(
            selectedPoiType: PoiTypeNG,
            center: LatLngMtp,
            dist: Int,
            startPosition: Int = 0,
            limit: Int = POI_LIMT_TO_REQUEST,
            orderBy: String?,
            filter: String?,
            application: Application,
        ): Observable<PoiSearchResult<PoiType>> {
            val repository = PoiSearchRepository(application)
            return if (selectedPoiType is PoiTypeNG.None) {
                // Handling None here means poiModel is never called with None from this method, so
                // its throwing branch is not reached from requestPois.
                Observable.error(Exception(""))
            } else {
                val model = poiModel(selectedPoiType)
                // Three-letter ISO 639-2 code of the device language, for example "fra" for a
                // French locale.
                val iso3Language = Locale.getDefault().isO3Language
                repository.fetch(
                    model,
                    Language.fromValue(iso3Language),
                    center.latLngPoi(),
                    dist,
                    limit,
                    startPosition,
                    orderBy,
                    filter,
                ).observeOn(AndroidSchedulers.mainThread())
            }
        }

        private fun poiModel(poiType: PoiTypeNG): PoiModel<PoiType> = when (poiType) {
            is PoiTypeNG.Hotel -> PoiModel.PoiModelHotel()
            is PoiTypeNG.Restaurant -> PoiModel.PoiModelRestaurant()
            is PoiTypeNG.Tourism -> PoiModel.PoiModelTourism()
            is PoiTypeNG.Parking -> PoiModel.PoiModelParking()
            is PoiTypeNG.Service -> PoiModel.PoiModelGasStation()
            is PoiTypeNG.Partner -> PoiModel.PoiModelPartner()
            is PoiTypeNG.None -> throw Exception("PoiTypeNG None cannot be converted to PoiModel")
        }
    }
}
