package com.telsavel.android.viamichelinmobile.middleware

import com.telsavel.android.viamichelinmobile.action.ItiPoiDialogAction
import com.telsavel.android.viamichelinmobile.global.stat.AnalyticsSender
import com.telsavel.android.viamichelinmobile.global.stat.PoiStatInformations
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase

/**
 * The when is exhaustive, so a new button value fails to compile until it is mapped here.
 */
fun ItiPoiDialogAction.ItiPoiDialogButton.toButtonPoiDialogActionClicked(): AnalyticsSender.ButtonPoiDialogActionClicked {
    return when(this) {
        ItiPoiDialogAction.ItiPoiDialogButton.Destination -> AnalyticsSender.ButtonPoiDialogActionClicked.Destination
        ItiPoiDialogAction.ItiPoiDialogButton.Departure -> AnalyticsSender.ButtonPoiDialogActionClicked.Departure
        ItiPoiDialogAction.ItiPoiDialogButton.Step -> AnalyticsSender.ButtonPoiDialogActionClicked.Step
    }
}

/**
 * Country, city and postal code are null when the item has no address. The argument order follows
 * PoiStatInformations' parameters.
 */
fun PoiListItemBase.statInformations() =
        PoiStatInformations(
                name,
                address?.country,
                address?.city,
                address?.postalCode,
                poiId,
                provider
        )
