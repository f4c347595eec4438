/*
 * Exception holding an MTPBodyError, whose error message becomes the exception message.
 */
package com.telsavel.android.viamichelinmobile.global

import com.garvetor.nf.MTPBodyError

class GeocodingException(private val mtpBodyError: MTPBodyError) :
    Exception(mtpBodyError.error.errorMsg) {
}
