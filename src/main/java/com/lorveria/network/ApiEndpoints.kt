package com.lorveria.network

/**
 * The addresses NetworkManager2 posts to, on the same server as ServerUrls.
 */
internal object ApiEndpoints {

    fun ingestBaseUrl(): String = ServerUrls.dataIngestUrl

    fun errorsBaseUrl(): String = ServerUrls.deviceErrorsUrl

    fun areasFindUrl(): String = ServerUrls.areasUrl
}
