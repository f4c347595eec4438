/*
 * Sealed family of POI bottom sheet actions, each carrying a Context. BookPoiTouched and
 * DetailPoiTouched share the same fields. Each has a secondary constructor that flattens a
 * PoiListItemBase: it copies the name, provider and id, takes the type from getPoiT() and the URL
 * from detailUrl(). Country, city and postal code are read through the nullable address, so all
 * three are null when it is absent. ItiPoiTouched keeps the whole item instead.
 */
package com.telsavel.android.viamichelinmobile.action

import android.content.Context
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiT
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.detailUrl
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.getPoiT

sealed class BottomSheetPoiAction : Action {
    open class BookPoiTouched(
            val context: Context,
            val name: String?,
            val type: PoiT,
            val provider: String?,
            val poiId: String?,
            val bookUrl: String?,
            val country: String?,
            val city: String?,
            val postalCode: String?) : BottomSheetPoiAction() {
        constructor(ctx: Context, poi: PoiListItemBase) : this(
                ctx,
                poi.name,
                poi.getPoiT(),
                poi.provider,
                poi.poiId,
                poi.detailUrl(),
                poi.address?.country,
                poi.address?.city,
                poi.address?.postalCode
        )
    }

    /**
     * The null default for detailUrl applies only to direct calls of the primary constructor,
     * because the secondary constructor always passes detailUrl().
     */
    open class DetailPoiTouched(
            val context: Context,
            val name: String?,
            val type: PoiT,
            val provider: String?,
            val poiId: String?,
            val detailUrl: String? = null,
            val country: String?,
            val city: String?,
            val postalCode: String?) : BottomSheetPoiAction(){
        constructor(ctx: Context, poi: PoiListItemBase) : this(
                ctx,
                poi.name,
                poi.getPoiT(),
                poi.provider,
                poi.poiId,
                poi.detailUrl(),
                poi.address?.country,
                poi.address?.city,
                poi.address?.postalCode
        )
    }

    open class ItiPoiTouched(val context: Context, val poi: PoiListItemBase) : BottomSheetPoiAction()

    /**
     * This class implements Action directly and does not extend BottomSheetPoiAction, so an
     * exhaustive when over the sealed class never includes it.
     */
    open class FilterPoiClicked(val selectedPoiType:PoiTypeNG): Action
}
