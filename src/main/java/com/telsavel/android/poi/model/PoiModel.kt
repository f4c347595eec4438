/*
 * Pairs each kind of point with the URL segment used to request it. The covariant type parameter
 * lets any subclass stand where a PoiModel of a broader PoiType is expected.
 */
package com.telsavel.android.poi.model

sealed class PoiModel<out Poi : PoiType>(val urlEndpoint: String) {
    class PoiModelHotel : PoiModel<PoiType.Hotel>("accommodation")
    class PoiModelRestaurant : PoiModel<PoiType.Restaurant>("restaurant")
    class PoiModelTourism : PoiModel<PoiType.Tourism>("tourism")
    class PoiModelParking : PoiModel<PoiType.Parking>("parking")
    /**
     * Gas stations use the segment service.
     */
    class PoiModelGasStation : PoiModel<PoiType.GasStation>("service")
    class PoiModelPartner : PoiModel<PoiType.Partner>("partner")
}
