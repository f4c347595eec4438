/*
 * Declares one GET to a URL supplied in full on each call, with the response typed as Void.
 */
package com.telsavel.android.viamichelinmobile.middleware.request.partner

import retrofit2.http.GET
import retrofit2.http.Url
import rx.Observable

interface TrackingPartnerService {

    //TODO: To RxJava3
    @GET
    fun getTrackingPixel(@Url url: String): Observable<Void>
}
