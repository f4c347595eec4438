package com.telsavel.android.viamichelinmobile.action

import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

/**
 * Sealed, so a when over it can list every case without an else.
 */
sealed class ItiPoiDialogAction : Action {

    /**
     * A single shared instance is enough, as cancellation carries no data.
     */
    object ItiPoiDialogCanceled : ItiPoiDialogAction()

    /**
     * This action is triggered when the user has touched the "Navigate to", "Navigate step by step" or "Trajectory" button.
     * It contains all information needed to request the params.
     */
    open class ItiPoiDialogButtonTouched(
            val poi: PoiListItemBase,
            val routeOrigin: RouteOrigin,
            val bottomSheetOrigin: BottomSheetOrigin,
            val itiPoiDialogButton: ItiPoiDialogButton
    ) : ItiPoiDialogAction()

    // Origin of the POI touched.
    enum class RouteOrigin {
        Home, // This is the launcher activity, home screen.
        ItiResult // This is a sheet that is displayed on top of the map, containing iti result data.
    }

    // Origin of the BottomSheet
    enum class BottomSheetOrigin {
        BSPoi,
        BSPoiList
    }

    // Button number touched on the poi detail bottom sheet
    enum class ItiPoiDialogButton {
        Destination, // "Navigate to" button has been touched by the user.
        Departure, // "Navigate step by step" has been touched by the user.
        Step // "Trajectory" has been touched by the user.
    }
}
