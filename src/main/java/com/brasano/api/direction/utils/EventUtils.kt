/*
 * Turns a failed directions call into an event payload. getEventParameterMap maps the error to a
 * code and a status, then nests them with the message and the request's parameters.
 * getRequestParams rebuilds those parameters as JSON from the raw OkHttp request behind the
 * Retrofit response.
 */
package com.brasano.api.direction.utils

import com.brasano.api.direction.models.DirectionError
import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsResponse
import okhttp3.FormBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

const val ROUTE_OPTIONS = "route_options"
internal const val CODE = "code"
internal const val MESSAGE = "message"
internal const val STATUS = "status"
internal const val COORDINATES = "coordinates"
const val EVENT_ARGUMENTS = "event_arguments"
const val EVENT_NAME = "calculate_error"
const val SDK_NAME: String = "Direction_SDK"

@Throws(JSONException::class)
fun getRequestParams(response: Response<DirectionsResponse>): String {
  val request = response.raw().request

  val obj = JSONObject()
  if (request.method == "POST") {
    // For POST, the body is cast to FormBody, so any other body type throws ClassCastException.
    // Names and values are stored in their encoded form.
    val size = (request.body as FormBody).size
    repeat(size) {
      obj.put(
        (request.body as FormBody).encodedName(it),
        (request.body as FormBody).encodedValue(it)
      )
    }
  } else {
    repeat(request.url.querySize) { index ->
      obj.put(request.url.queryParameterName(index), request.url.queryParameterValue(index))
    }
    // The last path segment is stored as coordinates. For example, a URL ending in /1,2;3,4?x=y
    // yields {"x":"y","coordinates":"1,2;3,4"}.
    obj.put(COORDINATES, request.url.pathSegments[request.url.pathSegments.size - 1])
  }
  return obj.toString()
}

@Throws(JSONException::class)
fun getEventParameterMap(
  directionsErrorException: DirectionsErrorException,
  generatedResponse: Response<DirectionsResponse>
): MutableMap<String, Any?> {
  val code = directionsErrorException.code.code
  // UnableToRoute and UnableToLocate are fixed at 400, and the other two subtypes supply their own
  // status. Any other code puts Unit in the map as the status.
  val status = when (directionsErrorException.code) {
    is DirectionError.UnableToRoute -> 400
    is DirectionError.UnableToLocate -> 400
    is DirectionError.InvalidInput -> (directionsErrorException.code as DirectionError.InvalidInput).status
    is DirectionError.UnKnown -> (directionsErrorException.code as DirectionError.UnKnown).status
    else -> Unit
  }

  val message = directionsErrorException.message

  return mutableMapOf<String, Any?>().apply {
    put(
      EVENT_ARGUMENTS,
      mutableMapOf<String, Any?>().apply {
        // A null code or message is stored as an empty string.
        put(CODE, code ?: "")
        put(STATUS, status)
        put(MESSAGE, message ?: "")
        put(ROUTE_OPTIONS, getRequestParams(generatedResponse))
      }
    )
  }
}
