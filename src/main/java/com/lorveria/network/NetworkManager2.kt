package com.lorveria.network

import android.content.Context
import android.os.Handler
import android.util.Log
import com.lorveria.helper.LogManager
import com.lorveria.metadata.ErrorManager
import com.lorveria.metadata.ErrorReport
import com.lorveria.network.interfaces.ResponseCallback
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.json.JSONTokener
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sends ingest data, device errors and area lookups through one OkHttp client. Network results
 * reach the callback on the main thread, but onCancel and onError(null) run synchronously on the
 * caller's thread.
 */
class NetworkManager2
internal constructor(
    context: Context,
    private val apiKey: String?,
    private val apiSecret: String?,
    private val sptId: String?,
    val errorManager: ErrorManager
    ) {
    // The application context is kept, so an Activity passed in is not held beyond construction.
    private val context: Context = context.applicationContext
    private val httpClient: OkHttpClient

    init {
        NetworkManagerHelperSGD.prepare()
        // Each of connect, write and read may take up to 60 seconds, so a stalled call can take
        // several minutes before onFailure runs.
        httpClient = OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(NetworkManagerHelperSGD.HeaderInterceptor())
            .build()

    }

    private fun addHeaders(requestBuilder: Request.Builder, headers: Map<String, String>?) {
        // Any exception here is logged and swallowed, and the request is still sent, possibly
        // without a User-Agent.
        try {
            // add headers if any
            if (headers != null) {
                for ((key, value) in headers) {
                    requestBuilder.addHeader(key, value)
                }
            }
            // set User agent in any cases
            val userAgent = "Android " + context.packageName
            // addHeader appends rather than replaces, so a User-Agent in the headers map is sent
            // alongside this one.
            requestBuilder.addHeader("User-Agent", userAgent)
        } catch (exception: Exception) {
            LogManager.debug("NetworkManagerSGD", "Couldn't build header's requestBuilder")
        }
    }

    private fun performRequest(
        methodType: NetworkManagerHelperSGD.HTTPMethodType,
        url: String,
        relativeUrl: String,
        headers: Map<String, String>?,
        body: JSONObject?,
        callback: ResponseCallback
    ) {
        // Skip the request when the connection is unavailable or too slow
        if (!ConnectivityHelper.isConnected(context)) {
            LogManager.logInternal(
                "NetworkManagerSGD",
                "Internet connection not fast enough",
                LogManager.Level.WARNING
            )
            // No request is sent and no error is stored; onCancel runs before this method returns.
            callback.onCancel()
            return
        }

        // Add headers
        val requestBuilder = Request.Builder().url(url)
        addHeaders(requestBuilder, headers)

        // Add body according to the HTTP method
        try {
            NetworkManagerHelperSGD.addRequestBody(requestBuilder, url, body, methodType)
        } catch (error: OutOfMemoryError) {
            // After an OutOfMemoryError only a report is stored; the request is still built and
            // sent.
            errorManager.storeError(ErrorReport(context,"OOM while sending: $url"))
        }

        val request = requestBuilder.build()

        // See if a proxyhost is set. if not we continue the process
        val httpsHost = System.getProperty("https.proxyHost")
        val httpHost = System.getProperty("http.proxyHost")
        // The request is only sent when neither proxy property is set; otherwise onError gets null
        // instead of a report.
        if (httpsHost == null && httpHost == null) {
            LogManager.logInternal(
                "NetworkManagerSGD",
                "-> performing " + request.method + " on " + request.url,
                LogManager.Level.VERBOSE
            )
            if (body == null) {
                LogManager.logInternal(
                    "NetworkManagerSGD",
                    "-> with params: null",
                    LogManager.Level.VERBOSE
                )
            } else {
                LogManager.logInternal(
                    "NetworkManagerSGD-> with params: ",
                    body.toString(),
                    LogManager.Level.VERBOSE
                )
            }

            // Send final request
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, exception: IOException) {
                    LogManager.logInternal(
                        "NetworkManagerSGD",
                        "-> on ${request.url} error: ${exception.localizedMessage}",
                        LogManager.Level.ERROR
                    )
                    val error = ErrorReport(
                        context,
                        "Android HttpError",
                        NetworkManagerHelperSGD.errorType(relativeUrl),
                        null,
                        NetworkManagerHelperSGD.errorDetail(url, 0, exception)
                    )
                    // OkHttp runs callbacks on its own threads, so storing the error and notifying
                    // are moved to the main thread.
                    val mainHandler = Handler(context.mainLooper)
                    mainHandler.post {
                        errorManager.storeError(error)
                        callback.onError(error)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only a 2xx code with a body counts as success; every other response goes to
                    // handleFailure.
                    if (response.isSuccessful && response.body != null) {
                        handleSuccess(request, response, callback)
                    } else {
                        // The hint is only logged for 401 and 422; the response is still handled
                        // as a failure.
                        if (response.code == 422 || response.code == 401) {
                            Log.w(
                                "LorveRia",
                                " Check API key and Secret have been set correctly in the App Manifest"
                            )
                        }
                        handleFailure(url, relativeUrl, response, callback)
                    }
                }
            })
        } else {
            callback.onError(null)
        }
    }

    private fun handleSuccess(request: Request, response: Response, networkCallback: ResponseCallback) {
        try {
            // string() reads and closes the body, so it can be read only once.
            val string = response.body?.string() ?: "null"
            LogManager.logInternal(
                "NetworkManagerSGD",
                "-> on " + request.url + " code: " + response.code + " response:",
                LogManager.Level.DEBUG
            )
            LogManager.logInternal("NetworkManagerSGD", string, LogManager.Level.VERBOSE)
            // nextValue may yield a JSONObject, JSONArray, String, Number, Boolean or
            // JSONObject.NULL. An empty body yields the String "{}", not a JSONObject.
            val returnValue: Any = if (string.isNotEmpty()) JSONTokener(string).nextValue() else "{}"
            val mainHandler = Handler(context.mainLooper)
            mainHandler.post { networkCallback.onSuccess(returnValue) }
        } catch (e: Exception) {
            val error = "Exception while parsing successful response: " + request.url
            // This path stays on the OkHttp thread, and the report is not stored in errorManager.
            networkCallback.onError(ErrorReport(context, error))
            LogManager.logInternal("NetworkManagerSGD", error, LogManager.Level.ERROR)
        }
    }

    private fun handleFailure(url: String, relativeUrl: String, response: Response, networkCallback: ResponseCallback?) {
        try {
            val code = response.code
            // The real HTTP code goes into errorDetail, while onFailure passes 0 because no
            // response exists.
            val string = response.body?.string() ?: "null"

            LogManager.logInternal("NetworkManagerSGD", "-> on $url code: ${response.code} response :", LogManager.Level.ERROR)
            LogManager.logInternal("NetworkManagerSGD", string, LogManager.Level.ERROR)

            val error = ErrorReport(
                context,
                "Android HttpError",
                NetworkManagerHelperSGD.errorType(relativeUrl),
                null,
                NetworkManagerHelperSGD.errorDetail(url, code, null)
            )

            val mainHandler = Handler(context.mainLooper)
            mainHandler.post {
                errorManager.storeError(error)
                networkCallback?.onError(error)
            }
        } catch (e: Exception) {
            val error = "Created Exception while parsing successful request's response: $url$relativeUrl"
            // As in handleSuccess, this error is reported off the main thread and not stored.
            networkCallback?.onError(ErrorReport(context, error))
            LogManager.logInternal("NetworkManagerSGD", error, LogManager.Level.ERROR)
        }
    }


    // LOCS, VISITS and TRACES are posted under the ingest base URL. ERRORS goes to the errors base
    // URL instead.
    fun sendData(data: JSONObject, type: NetworkManagerHelperSGD.DataIngestType, callback: ResponseCallback) {
        val relativeUrl = when (type) {
            NetworkManagerHelperSGD.DataIngestType.LOCS ->
                "locations"
            NetworkManagerHelperSGD.DataIngestType.VISITS ->
                "visits"
            NetworkManagerHelperSGD.DataIngestType.TRACES ->
                "traces"
            NetworkManagerHelperSGD.DataIngestType.ERRORS -> {
                sendDevicesErrors(data, callback)
                return
            }
        }
        postRequest(relativeUrl, data, callback)
    }

    // The relative path is given to buildHeaders and is also appended to the ingest base URL.
    private fun postRequest(relativeUrl: String, body: JSONObject?, callback: ResponseCallback) {
        val headers =
            NetworkManagerHelperSGD.buildHeaders(context, apiSecret, apiKey, relativeUrl)
        performRequest(
            NetworkManagerHelperSGD.HTTPMethodType.Post,
            ApiEndpoints.ingestBaseUrl() + relativeUrl,
            relativeUrl,
            headers,
            body,
            callback
        )
    }

    private fun sendDevicesErrors(data: JSONObject?, callback: ResponseCallback) {
        val headers =
            NetworkManagerHelperSGD.buildHeaders(context, apiSecret, apiKey, 
                "devices_errors")
        performRequest(
            NetworkManagerHelperSGD.HTTPMethodType.Post,
            ApiEndpoints.errorsBaseUrl() + "devices_errors",
            "devices_errors",
            headers,
            data,
            callback
        )
    }

    fun findAreas(lat: Double, lng: Double, callback: ResponseCallback) {
        val requestBody = JSONObject()
        requestBody.put("latitude", lat)
        requestBody.put("longitude", lng)

        // This path is used only for headers and the error type; the URL itself comes from
        // areasFindUrl.
        val relativeUrl = "2.0/areas/find"
        val headers =
            NetworkManagerHelperSGD.buildHeaders(context, apiSecret, apiKey, relativeUrl)
        // The coordinates are passed as a body with the Get method type, and addRequestBody
        // decides how that body is attached.
        performRequest(
            NetworkManagerHelperSGD.HTTPMethodType.Get,
            ApiEndpoints.areasFindUrl(),
            relativeUrl,
            headers,
            requestBody,
            callback
        )
    }

    companion object
}
