package com.lorveria.network

import android.content.Context
import com.lorveria.metadata.ErrorManager
import com.lorveria.network.interfaces.ResponseCallback
import org.json.JSONObject

/**
 * The smart geo data calls, over one NetworkManager2.
 */
class ApiManager2(context: Context, apiKey: String?, apiSecret: String?, sptId: String?) {

    private val networkManager = NetworkManager2(context, apiKey, apiSecret, sptId, ErrorManager(context))

    fun sendData(data: JSONObject, type: NetworkManagerHelperSGD.DataIngestType, callback: ResponseCallback) {
        networkManager.sendData(data, type, callback)
    }
}
