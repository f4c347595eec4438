/*
 * Turns a route-calculation server error into one user-facing string. getFormattedErrorMessage
 * switches on the numeric error code and builds an ErrorMessageNG for it. Eight codes map to fixed
 * resource strings, either through small ErrorMessageNG subclasses or through a vehicle-dependent
 * helper. Any other code goes to a default that prefers the server's own text. Each ErrorMessageNG
 * holds a headline and details, and its toString joins them with one space and trims, so empty
 * details leave only the headline.
 */
package com.telsavel.android.viamichelinmobile.middleware.navigation

import android.content.Context
import com.garvetor.nf.MTPBodyError
import com.garvetor.nf.errors.NoConnectionError
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import java.util.Locale

object ServerErrorCodeFormatterNG {

    private val APIR_UNKNOWN_ERROR                          = 100
    private val APIR_ERROR_BAD_REQUEST                      = 101
    private val APIR_ERROR_ACCES_DENIED                     = 102
    private val APIR_ERROR_SERVICE_ACCESS_DENIED            = 103
    private val APRI_ERROR_SERVICE_INVALID_PARAM            = 104
    private val APIR_INTERNAL_ERROR                         = 105

    private val APRIR_ERROR_ROUTECALC_CALCULATION_ERROR3_UNKNOWN_PARAM     = 107
    private val APIR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP              = 110
    private val APIR_ROUTECALC_CALCUMATION_ERROR7_INVALID_DATE              = 111
    private val APIR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP     = 112
    private val APIR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL    = 113
    private val APIR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS    = 114
    private val APIR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR                = 115
    private val APIR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED    = 106
    private val APIR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK = 108
    private val APIR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK   = 109

    private val APIM_UNKNOWN_ERROR = 4
    private val APIM_CONNECTION_TIMEOUT = 5
    private val APIM_READ_TIMEOUT = 6
    private val APIM_REMOTE_API_ERROR = 7

    fun getFormattedErrorMessage(context: Context?, mtpBodyError: MTPBodyError?, vehicleType: VehicleTypeNG?): String {
        // Nothing can be resolved without a context or an inner error, so this returns an empty
        // string rather than throwing, and callers must treat "" as no message.
        if (context == null || mtpBodyError == null || mtpBodyError.error == null) {
            return ""
        }
        // Codes not listed here, including 100–105, 107, 111 and 4–7 declared above, are handled
        // by getDefaultErrorMessage.
        when (mtpBodyError.error.errorCode) {
            APIR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK -> return IncompatibleRoadNetworkErrorMessage(context).toString()
            APIR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK -> return UnavailableRoadNetworkErrorMessage(context).toString()
            // A null vehicle type turns this code into an empty string even though an error
            // exists. With PEDESTRIAN the result is the impossible_calculation text, a space, then
            // the pedestrian distance text.
            APIR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED -> return getExceedMaxDistanceErrorMessage(context, vehicleType).toString()
            APIR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP -> return InvalidStepErrorMessage(context).toString()
            APIR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP -> return StepNotAccessibleErrorMessage(context).toString()
            APIR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL -> return ArrivalNotAccessibleErrorMessage(context).toString()
            APIR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS -> return SameSuccessiveStepErrorMessage(context).toString()
            APIR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR -> return CalculatorErrorMessage(context).toString()
            else -> return getDefaultErrorMessage(context, mtpBodyError).toString()
        }
    }

    private fun getExceedMaxDistanceErrorMessage(context: Context, vehicleType: VehicleTypeNG?): ErrorMessageNG {
        if (vehicleType == null) {
            return ErrorMessageNG.empty()
        }
        val errorDetails: String
        // Only PEDESTRIAN and CYCLE get details. Any other vehicle type gets empty details, which
        // toString trims away, leaving just the headline.
        when (vehicleType) {
            VehicleTypeNG.PEDESTRIAN ->
                errorDetails = context.getString(R.string.vehiculePedestrian_distance_greater_than_allowed_limit)
            VehicleTypeNG.CYCLE ->
                errorDetails = context.getString(R.string.vehiculeCycle_distance_greater_than_allowed_limit)
            else ->
                errorDetails = ""
        }
        return ErrorMessageNG.createWithMessageAndDetails(context.getString(R.string.impossible_calculation),
                errorDetails
        )

    }

    /**
     * Precedence runs no-connection text first, then the server's errorMsg, then the generic
     * error_message. A NoConnectionError whose inner error is null never reaches this method,
     * because getFormattedErrorMessage has already returned "" for it.
     */
    private fun getDefaultErrorMessage(context: Context, bodyError: MTPBodyError?): ErrorMessageNG {
        var errorMessage: ErrorMessageNG = ErrorMessageNG.createWithMessage(context.getString(R.string.error_message))
        if (bodyError is NoConnectionError) {
            errorMessage = ErrorMessageNG.createWithMessage(context.getString(R.string.no_network_message))
        } else if (bodyError != null && bodyError.error != null && bodyError.error.errorMsg != null) {
            errorMessage = ErrorMessageNG.createWithMessage(bodyError.error.errorMsg)
        }
        return errorMessage
    }

    /**
     * Details are empty, so toString yields the impossible_calculation text alone after trimming
     * the trailing space.
     */
    private class IncompatibleRoadNetworkErrorMessage internal constructor(context: Context) : ErrorMessageNG(context.getString(R.string.impossible_calculation), "") {

    }

    /**
     * The headline is no_known_itineray rather than impossible_calculation, with no details.
     */
    private class UnavailableRoadNetworkErrorMessage internal constructor(context: Context) : ErrorMessageNG(context.getString(R.string.no_known_itineray), "")

    private class InvalidStepErrorMessage internal constructor(context: Context) : ErrorMessageNG(context.getString(R.string.impossible_calculation),
            context.getString(R.string.invalid_step)
    )

    private class StepNotAccessibleErrorMessage internal constructor(context: Context) : ErrorMessageNG(
        context.getString(R.string.impossible_calculation),
            context.getString(R.string.inaccessive_step)
    )

    private class SameSuccessiveStepErrorMessage internal constructor(context: Context) : ErrorMessageNG(
        context.getString(R.string.impossible_calculation),
            context.getString(R.string.identical_successive_steps)
    )

    private class ArrivalNotAccessibleErrorMessage internal constructor(context: Context) : ErrorMessageNG(
        context.getString(R.string.impossible_calculation),
            context.getString(R.string.inaccessive_destination)
    )

    /**
     * Unlike the other message classes this one is public, so it can be built outside this object.
     */
    class CalculatorErrorMessage(context: Context) : ErrorMessageNG(
        context.getString(R.string.impossible_calculation),
            context.getString(R.string.route_calculation_error)
    )

    /**
     * Immutable pair of headline and details. Both are non-null Strings, so formatting never
     * prints "null".
     */
    open class ErrorMessageNG(private val message: String, private val details: String) {

        /**
         * Returns the message followed by the details, trimmed.
         */
        override fun toString(): String {
            // Using "%s %s" always inserts a separator space, even when one side is empty.
            val s = String.format(Locale.getDefault(), "%s %s",
                    message,
                details)
            // Trims characters at or below the space character from both ends. For example,
            // ("Impossible", "") gives "Impossible " and then "Impossible", and ("", "") gives "".
            return s.trim { it <= ' ' }
        }

        companion object {

            /**
             * Formats to an empty string, the same result as the early null returns in
             * getFormattedErrorMessage.
             */
            fun empty(): ErrorMessageNG {
                return ErrorMessageNG("", "")
            }

            /**
             * Headline only. Details are empty, so the trimmed output equals the message itself.
             */
            fun createWithMessage(message: String): ErrorMessageNG {
                return ErrorMessageNG(message, "")
            }

            /**
             * Used when details vary at runtime, as in the vehicle-dependent distance message.
             */
            fun createWithMessageAndDetails(message: String, details: String): ErrorMessageNG {
                return ErrorMessageNG(message, details)
            }
        }
    }
}
