package com.brasano.api.direction

import com.brasano.api.direction.models.DirectionsResponse
import com.brasano.api.direction.models.DirectionsRoute
import retrofit2.Response

internal class DirectionsResponseFactory(private val directions: Directions) {
    // * ROUTES
    /**
     * Rebuilds the [retrofit2.Response] with its routes if the data has
     * been correctly fetched from the server.
     *
     * @param response the [retrofit2.Response]
     * @return the rebuilt response if successful fetch, else the response unchanged.
     */
    fun generate(response: Response<DirectionsResponse>): Response<DirectionsResponse> {
        // Failed, bodiless or route-less responses are returned untouched, so callers still see
        // the original error code and body.
        if (isNotSuccessful(response)) {
            return response
        }
        // getRoutes cannot fall back to an empty list here, because isNotSuccessful already
        // required at least one route.
        val newResponseBody = response.body()
            ?.routes(getRoutes(response))
        // Retrofit's Response.success rejects a raw response that is not 2xx, so the rebuilt raw
        // response is forced to 200 OK while keeping the original protocol, headers and request.
        val newRawResponse = okhttp3.Response.Builder()
            .code(200)
            .message("OK")
            .protocol(response.raw().protocol)
            .headers(response.headers())
            .request(response.raw().request)
            .build()

        return Response.success(newResponseBody, newRawResponse)
    }

    /**
     * Checks to see if the response was successful or not.
     *
     * @param response the response to check
     * @return true if the response failed, has no body or has no routes, otherwise false.
     */
    private fun isNotSuccessful(response: Response<DirectionsResponse>): Boolean {
        // The !! only runs after the null check, because || stops at the first true operand.
        return !response.isSuccessful || response.body() == null || response.body()!!.routes.isNullOrEmpty()
    }

    /**
     * Reads the routes of the response.
     *
     * @param response the response to read
     * @return the [List<DirectionsRoute>] of the response body, or an empty list if there is none
     */
    private fun getRoutes(response: Response<DirectionsResponse>): List<DirectionsRoute> = response.body()?.routes ?: emptyList()
}
