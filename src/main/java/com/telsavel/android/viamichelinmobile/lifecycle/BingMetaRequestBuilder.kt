/*
 * Builds a Bing Maps REST request for the imagery metadata of the Aerial set, sending the key as a
 * query parameter. buildRequest adds the path parts REST, v1, Imagery, Metadata and Aerial, then
 * sets the URL builder and the response class on the inherited builder. It logs the URL with the
 * key masked and lets the base class produce the request.
 */
package com.telsavel.android.viamichelinmobile.lifecycle

import com.garvetor.android.utils.MLog
import com.garvetor.nf.MTPJsonRequest
import com.garvetor.nf.MTPQueryParams
import com.garvetor.nf.MTPRequestBuilder
import com.garvetor.nf.MTPUrlBuilder

class BingMetaRequestBuilder : MTPRequestBuilder<Any>() {

    override fun buildRequest(): MTPJsonRequest<Any> {
        val queryParams = MTPQueryParams()
        queryParams.putParam(PARAM_KEY, KEY_VALUE)

        val urlBuilder = MTPUrlBuilder(BING_META_DATA_BASE_URL)
            .addPathParams(SPECIFIC_PART)
            .addPathParams(VERSION)
            .addPathParams(IMAGERY)
            .addPathParams(METADATA)
            .addPathParams(AERIAL)
            .setQueryParams(queryParams)

        // Both settings are made before super.buildRequest(), which is called last so it builds
        // from them. The response is typed as Any, so no particular body shape is expected.
        setUrlBuilder(urlBuilder)
        setClazz(Any::class.java)
        // The key is masked so it never reaches the logs
        MLog.i(TAG, "URL : " + urlBuilder.build().toString().replace(KEY_VALUE, "***"))
        return super.buildRequest()
    }


    companion object {
        private const val TAG = "BingMetaRequestBuilder"
        const val KEY_VALUE =
            "YOUR_BING_MAPS_KEY"
        protected const val BING_META_DATA_BASE_URL = "https://dev.virtualearth.net"
        private const val AERIAL = "Aerial"
        private const val IMAGERY = "Imagery"
        private const val METADATA = "Metadata"
        private const val PARAM_KEY = "key"
        private const val SPECIFIC_PART = "REST"
        private const val VERSION = "v1"

    }
}
