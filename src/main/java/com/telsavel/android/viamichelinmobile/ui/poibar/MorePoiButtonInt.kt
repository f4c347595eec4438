package com.telsavel.android.viamichelinmobile.ui.poibar

import android.widget.ImageButton
import rx.Observable

/**
 * A toggling image button whose two pictures, imageDefault and imageSelected, are drawable
 * resource ids.
 */
interface MorePoiButtonInt {

    /**
     * The button
     */
    val button: ImageButton

    /**
     * Observable on click
     */
    fun onClick(): Observable<MorePoiButtonClick>

    /**
     * The picture in default mode
     */
    val imageDefault: Int
    /**
     * The picture in active mode
     */
    val imageSelected: Int
    /**
     * Set the state
     */
    fun setStateChecked(checked: Boolean)

}
