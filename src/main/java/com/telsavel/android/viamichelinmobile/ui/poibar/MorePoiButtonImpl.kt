/*
 * Wraps an ImageButton as a toggle: it starts showing imageDefault and turns raw clicks into an
 * Observable of MorePoiButtonClick events.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.widget.ImageButton
import com.jakewharton.rxbinding.view.RxView
import rx.Observable

class MorePoiButtonImpl(override val button: ImageButton,
                        override val imageDefault: Int,
                        override val imageSelected: Int) : MorePoiButtonInt {

    private var checked: Boolean = false

    init {
        button.setImageResource(imageDefault)
    }

    /**
     * Each click emits the inverse of the current checked field, so subscribers receive the state
     * being requested rather than the current one.
     */
    override fun onClick(): Observable<MorePoiButtonClick>
            = RxView.clicks(button).map { MorePoiButtonClick(!checked) }

    override fun setStateChecked(checked: Boolean) {

    }
}
