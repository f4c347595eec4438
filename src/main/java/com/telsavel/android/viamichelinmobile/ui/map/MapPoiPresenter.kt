/*
 * Keeps the map's point-of-interest display in step with the app state stream built from the view
 * model and lifecycle owner. The constructor starts three subscriptions. One redraws the POI
 * markers and then highlights the selected one. One shows or hides map layers for the selected POI
 * type. One re-highlights when the selected POI or the marker kind changes. All three go into one
 * CompositeSubscription, which clear() empties, and every map call runs on the Android main
 * thread.
 */
package com.telsavel.android.viamichelinmobile.ui.map

import androidx.lifecycle.LifecycleOwner
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.MarkerSelected
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewInt
import com.telsavel.android.viamichelinmobile.ui.map.marker.createMarker
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class MapPoiPresenter(appViewModel: AppViewModel, lifecycleOwner: LifecycleOwner, private val mapViewInt: MapViewInt) {

    private val stateObs = ReduxUtils.createStateObs(lifecycleOwner, appViewModel)
    private var subscriptions: CompositeSubscription = CompositeSubscription()
    private val TAG = "MapPoiPresenter"

    /**
     * These are all the style layers this presenter toggles; getLayerToShow subtracts a type's own
     * layers from this list.
     */
    private val mapPoiLayerList : ArrayList<String> = arrayListOf("Poi_Automotive_Petrol_label", "Poi_Automotive_Parking", "Poi_Automotive_Open_Parking")

    init {
        renderStateToUI()
    }

    private fun renderStateToUI() {

        // Emits only when the pair of annotation list and map type differs from the previous one,
        // so unrelated state changes don't cause a redraw.
        val poiStateChange = stateObs.map { it }
            .distinctUntilChanged { appState ->
                ReduxUtils.getPoiState(appState).poiAnnotationState.poiAnnotations to appState.mapType
            }
            .compose(displayPoiListTransformer())

        // After each redraw, passes on the selected POI only if the selected marker kind is Poi;
        // otherwise null goes on, so selectAnnotation gets null coordinates.
        poiStateChange
            .map { appState ->
                if (ReduxUtils.appStateToMapState(appState).markerSelected == MarkerSelected.Poi
                ) {
                    ReduxUtils.getPoiState(appState).poiAnnotationState.poiAnnotationSelected
                } else {
                    null
                }
            }
            .compose(selectPoiTransformer())
            .subscribe({

            }, { e ->
                logErrorAndReportToCrashlytics(TAG,"failed to get poi to display", e)
            }, {

            })
            .apply { subscriptions.add(this) }

        // Runs on every state emission, with no duplicate filter. For Parking, the first list is
        // the petrol label layer and the second holds the two parking layers; for Service, it is
        // the two parking layers and then the petrol label.
        stateObs
            .map {
                ReduxUtils.getPoiState(it).selectedPoiType
            }
            .map {
                mapViewInt.showHideLayer(getLayerToShow(it), it.toLayerID())
            }
            .subscribe({

            }, { e ->
                logErrorAndReportToCrashlytics(TAG,"failed to get poi to display", e)
            }, {

            })
            .apply { subscriptions.add(this) }

        // Reacts when the selected POI or the marker kind changes, even if the annotations stay
        // the same.
        stateObs
            .map {
                Pair(
                    ReduxUtils.getPoiState(it).poiAnnotationState.poiAnnotationSelected,
                    ReduxUtils.getMapState(it).markerSelected
                )
            }
            .distinctUntilChanged()
            .map {
                // Unlike the redraw path, every marker kind except Address keeps the selected POI
                // here.
                if (it.second != MarkerSelected.Address) {
                    it.first
                } else {
                    null
                }
            }
            .compose(selectPoiTransformer())
            .subscribe({

            }, { e ->
                logErrorAndReportToCrashlytics(TAG,"failed to select Poi", e)
            }, {

            })
            .apply { subscriptions.add(this) }
    }

    private fun getLayerToShow(poiType: PoiTypeNG): List<String> {
        // minus drops each entry found in the type's layer IDs. A null or unmatched type gives an
        // empty set, so all three layers are returned.
        return mapPoiLayerList.minus(poiType.toLayerID().toSet())
    }

    fun clear() {
        // Unsubscribes all three streams; a CompositeSubscription stays usable after clear, unlike
        // after unsubscribe.
        subscriptions.clear()
    }

    /**
     * Each state that passes through wipes the old POI annotations before adding new ones. If the
     * annotation list is null, the old ones are still removed and nothing is added. The last
     * argument is true when an address marker is selected.
     */
    private fun displayPoiListTransformer(): Observable.Transformer<AppState, AppState> {
        return Observable.Transformer {
            it.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { appState ->
                removeLastPoiAnnotations()
                ReduxUtils.appStateToPoiState(appState).poiAnnotationState.poiAnnotations
                    ?.map { poiNG -> poiNG.createMarker() }
                    ?.let { markerOptionList ->
                        mapViewInt.addPoiAnnotations(
                            markerOptionList,
                            ReduxUtils.appStateToPoiState(appState).poiAnnotationState.poiAnnotationSelected,
                            ReduxUtils.getMapState(appState).markerSelected == MarkerSelected.Address
                        )
                    }
            }
        }
    }

    /**
     * Both selection paths use this; the highlight is a side effect, and the value passes through
     * unchanged.
     */
    private fun selectPoiTransformer(): Observable.Transformer<PoiNG?, PoiNG?> {
        return Observable.Transformer {
            it.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    mapViewInt.selectAnnotation(it?.coords)
                }
        }
    }

    fun removeLastPoiAnnotations() {
        // Removes the annotation under the "poi-layer" id; each redraw calls this first so markers
        // don't pile up.
        mapViewInt.removeAnnotation("poi-layer")
    }
}
