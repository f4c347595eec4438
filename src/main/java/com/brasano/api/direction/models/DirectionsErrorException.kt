/*
 * Exception form of a service error body, with its fields filled by Gson from the keys code,
 * status and message. The raw values stay private; the public code property turns them into a
 * DirectionError subtype, and message exposes the raw text.
 */
package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName
import com.brasano.api.direction.models.DirectionError.Forbidden
import com.brasano.api.direction.models.DirectionError.GatewayTimeoutError
import com.brasano.api.direction.models.DirectionError.InvalidInput
import com.brasano.api.direction.models.DirectionError.NotAcceptable
import com.brasano.api.direction.models.DirectionError.NotFound
import com.brasano.api.direction.models.DirectionError.ServerError
import com.brasano.api.direction.models.DirectionError.TooManyRequests
import com.brasano.api.direction.models.DirectionError.UnKnown
import com.brasano.api.direction.models.DirectionError.UnableToLocate
import com.brasano.api.direction.models.DirectionError.UnableToRoute
import com.brasano.api.direction.models.DirectionError.Unauthorized

data class DirectionsErrorException(
    @SerializedName("code")
    private val _code: String? = null,
    @SerializedName("status")
    private val _status: Int? = null,
    @SerializedName("message")
    private val _message: String? = null
) : Exception(_message) {

    /**
     * Reads the field rather than the value passed to Exception, because Gson sets _message by
     * reflection after construction, so the superclass may hold null.
     */
    override val message: String?
        get() = _message

    /**
     * Builds a new DirectionError on each read from the raw fields.
     */
    val code: DirectionError
        get() = mapToErrorCode(_code, _status, _message)

    /**
     * Matching uses exact, case-sensitive strings; for example "NoSegment" gives UnableToLocate,
     * while "noroute" gives UnKnown keeping "noroute" as its code.
     */
    private fun mapToErrorCode(code: String?, status: Int?, message: String?): DirectionError {
        // With no code, the result is UnKnown with the code "Unknown", and a null message becomes
        // "Unknown error".
        if (code == null) {
            return UnKnown("Unknown", status, message ?: "Unknown error")
        }
        // Only the fallback branch fills in a missing message; every matched branch passes message
        // through, so it may still be null.
        return when (code) {
            "InternalServerError", "NotImplementedError", "ServiceUnavailableError" -> ServerError(code, status, message)
            "NotAcceptable" -> NotAcceptable(code, status, message)
            "Gateway Timeout" -> GatewayTimeoutError(code, status, message)
            "Unauthorized" -> Unauthorized(code, status, message)
            "FORBIDDEN" -> Forbidden(code, status, message)
            "NotFoundError" -> NotFound(code, status, message)
            "TooManyRequestsError" -> TooManyRequests(code, status, message)
            "InvalidInput" -> InvalidInput(code, status, message)

            "NoRoute" -> UnableToRoute(code, status, message)
            "NoSegment" -> UnableToLocate(code, status, message)

            else -> UnKnown(code, status, message ?: "Unknown error")
        }
    }
}
