/*
 * Contract the presenter subscribes to for the user's single accept-or-refuse answer.
 */
package com.telsavel.android.viamichelinmobile.ui.cgu

import io.reactivex.rxjava3.core.Single

interface CGUViewInt {
    enum class CGUClick {
        ACCEPTED,
        DENIED,
    }

    fun onCGUClicked(): Single<CGUClick>
}
