/*
 * Declares the Retrofit GET for the partner configuration JSON and sends the server language code
 * as the lg query parameter.
 */
package com.telsavel.android.poi

import com.telsavel.android.poi.parser.json.PartnerConfResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface PartnerService {

    @GET("/static/vmn/ad/poibar/adinmap/6/conf.json")
    fun getConf(@Query("lg") language: String): Observable<PartnerConfResponse>

}
