/*
 * Parcelable pair of optional text and color strings.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Highlight(val text: String?, val color: String?) : Parcelable
