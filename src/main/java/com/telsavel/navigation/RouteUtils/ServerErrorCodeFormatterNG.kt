/*
 * Turns a failed directions request into one line of user-facing text. getFormattedErrorMessage
 * picks an ErrorMessageNG for the DirectionError subtype. Two subtypes use fixed string resources.
 * An UnKnown error with status -1 uses the no-network string. Every other case goes to
 * getDefaultErrorMessage. ErrorMessageNG.toString joins the message and its details with a space
 * and trims the ends, so a message with no details has no trailing space.
 */
package com.telsavel.navigation.RouteUtils

import android.content.Context

import com.brasano.api.direction.models.DirectionError
import com.brasano.api.direction.models.DirectionsErrorException
import com.telsavel.navigation.R

import java.util.Locale

object ServerErrorCodeFormatterNG {

    fun getFormattedErrorMessage(context: Context?, error: DirectionsErrorException): String {
        // A null context or a null error code gives an empty string, not a generic message.
        if (context == null || error.code == null) {
            return ""
        }
        val errorMsg : ErrorMessageNG = when (error.code) {
            is DirectionError.UnableToRoute -> {
                UnavailableRoadNetworkErrorMessage(context);
            }
            is DirectionError.UnableToLocate -> {
                IncompatibleRoadNetworkErrorMessage(context);
            }
            is DirectionError.UnKnown -> {
                // The explicit cast re-reads error.code as UnKnown, because the branch was chosen
                // on a property read.
                val status = (error.code as DirectionError.UnKnown).status
                when (status) {
                    -1 ->
                        ErrorMessageNG.createWithMessage(context.getString(R.string.no_network_message))
                    else ->
                        getDefaultErrorMessage(context, error.code)
                }
            }
            else -> {
                getDefaultErrorMessage(context, error.code)
            }
        }
        return errorMsg.toString()
    }

    /**
     * This starts from the generic error_message text and replaces it unless bodyError is null.
     * UnKnown and InvalidInput become their code followed by their message, which may be missing.
     * Any other subtype becomes its code alone.
     */
    private fun getDefaultErrorMessage(context: Context, bodyError: DirectionError?): ErrorMessageNG {
        var result = ErrorMessageNG.createWithMessage(context.getString(R.string.error_message))
        when (bodyError) {
            is DirectionError.UnKnown -> {
                val code = (bodyError).code
                // A null message becomes "", so toString prints just the code. For example, code
                // "E1" with no message gives "E1 ", trimmed to "E1".
                result = ErrorMessageNG.createWithMessageAndDetails(code,bodyError.message?:"")
            }
            is DirectionError.InvalidInput -> {
                val code = (bodyError).code
                result = ErrorMessageNG.createWithMessageAndDetails(code,bodyError.message?:"")
            }
            null -> {}
            else -> {
                result = ErrorMessageNG.createWithMessage(bodyError.code)
            }
        }
        return result
    }

    /**
     * The details are always empty here, so toString returns exactly the resource text.
     */
    private class UnavailableRoadNetworkErrorMessage(context: Context) : ErrorMessageNG(context.getString(R.string.no_known_itineray), "") {}

    private class IncompatibleRoadNetworkErrorMessage(context: Context) : ErrorMessageNG(context.getString(R.string.impossible_calculation), "") {}

    open class ErrorMessageNG(private val message: String, private val details: String) {

        override fun toString(): String {
            // The trim removes every leading and trailing character at or below a space, control
            // characters included. Two empty parts format to " " and trim to "".
            return String.format(
                Locale.getDefault(), "%s %s", message, details
            ).trim { it <= ' ' }
        }

        companion object {
            fun empty(): ErrorMessageNG {
                return ErrorMessageNG("", "")
            }

            fun createWithMessage(message: String): ErrorMessageNG {
                return ErrorMessageNG(message, "")
            }

            fun createWithMessageAndDetails(message: String, details: String): ErrorMessageNG {
                return ErrorMessageNG(message, details)
            }
        }
    }
}
