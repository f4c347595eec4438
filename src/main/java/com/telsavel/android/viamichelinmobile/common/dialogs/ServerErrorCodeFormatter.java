/*
 * Turns a server route error into the one-line text shown by DialogFactory.
 * getFormattedErrorMessage picks an ErrorMessage by numeric error code: it uses fixed localized
 * pairs for several route-calculation failures and a vehicle-dependent text for the distance
 * limit. Other codes take the default path, which reports a lost connection or repeats the
 * server's own message. Every ErrorMessage is a message plus optional details, joined by a space
 * and trimmed.
 */
package com.telsavel.android.viamichelinmobile.common.dialogs;

import android.content.Context;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.errors.NoConnectionError;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG;

import java.util.Locale;

public class ServerErrorCodeFormatter {

    /**
     * Numeric error codes as sent in the error body; the switch below compares errorCode against
     * them.
     */
    static final int APIR_UNKNOWN_ERROR = 100;
    static final int APIR_ERROR_BAD_REQUEST = 101;
    static final int APIR_ERROR_ACCES_DENIED = 102;
    static final int APIR_ERROR_SERVICE_ACCESS_DENIED = 103;
    static final int APRI_ERROR_SERVICE_INVALID_PARAM = 104;
    static final int APIR_INTERNAL_ERROR = 105;

    static final int APIR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED = 106;
    static final int APRIR_ERROR_ROUTECALC_CALCULATION_ERROR3_UNKNOWN_PARAM = 107;
    static final int APIR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK = 108;
    static final int APIR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK = 109;
    static final int APIR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP = 110;
    static final int APIR_ROUTECALC_CALCUMATION_ERROR7_INVALID_DATE = 111;
    static final int APIR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP = 112;
    static final int APIR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL = 113;
    static final int APIR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS = 114;
    static final int APIR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR = 115;

    /**
     * These lower codes have no case below, so they reach the default path.
     */
    static final int APIM_UNKNOWN_ERROR = 4;
    static final int APIM_CONNECTION_TIMEOUT = 5;
    static final int APIM_READ_TIMEOUT = 6;
    static final int APIM_REMOTE_API_ERROR = 7;

    public static String getFormattedErrorMessage(Context context, MTPBodyError error, VehicleTypeNG vehicleTypeNG) {
        String result = "";
        // A missing context, error or inner error yields "", which callers replace with a generic
        // message.
        if (context != null && error != null && error.getError() != null) {
            ErrorMessage errorMessage;
            // Codes 100 to 105, 107 and 111, and any unknown value, fall to the default branch.
            switch (error.getError().errorCode) {
                case APIR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED:
                    errorMessage = getExceedMaxDistanceErrorMessage(context, vehicleTypeNG);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK:
                    errorMessage = new IncompatibleRoadNetworkErrorMessage(context);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK:
                    errorMessage = new UnavailableRoadNetworkErrorMessage(context);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP:
                    errorMessage = new InvalidStepErrorMessage(context);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP:
                    errorMessage = new StepNotAccessibleErrorMessage(context);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL:
                    errorMessage = new ArrivalNotAccessibleErrorMessage(context);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS:
                    errorMessage = new SameSuccessiveStepErrorMessage(context);
                    break;
                case APIR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR:
                    errorMessage = new CalculatorErrorMessage(context);
                    break;
                default:
                    // For a NoConnectionError this gives the no-network text; otherwise it gives
                    // the server's own errorMsg as-is.
                    errorMessage = getDefaultErrorMessage(context, error);
            }
            result = errorMessage.toString();
        }
        return result;
    }

    private static ErrorMessage getExceedMaxDistanceErrorMessage(Context context, VehicleTypeNG vehicleTypeNG) {
        // A null vehicle type keeps this empty, so the formatted result is "" and DialogFactory
        // falls back to its generic message.
        ErrorMessage errorMessage = ErrorMessage.empty();
        if (vehicleTypeNG != null) {
            String details = "";
            // Only pedestrian and cycle get a details line; for any other vehicle, details stays
            // "" and only the impossible-calculation text is shown.
            if (VehicleTypeNG.PEDESTRIAN.equals(vehicleTypeNG)) {
                details = context.getString(R.string.vehiculePedestrian_distance_greater_than_allowed_limit);
            } else if (VehicleTypeNG.CYCLE.equals(vehicleTypeNG)) {
                details = context.getString(R.string.vehiculeCycle_distance_greater_than_allowed_limit);
            }
            errorMessage = ErrorMessage.createWithMessageAndDetails(context.getString(R.string.impossible_calculation), details);
        }
        return errorMessage;
    }

    /**
     * Also called directly by DialogFactory for navigation errors, which bypasses the
     * code-specific cases.
     */
    public static ErrorMessage getDefaultErrorMessage(Context context, MTPBodyError error) {
        ErrorMessage errorMessage = ErrorMessage.empty();
        // instanceof is false for null, so a null error reaches the else branch and the message
        // stays empty.
        if (error instanceof NoConnectionError) {
            errorMessage = ErrorMessage.createWithMessage(context.getString(R.string.no_network_message));
        } else {
            if (error != null && error.getError() != null) {
                // If errorMsg is null, toString yields the word null, which DialogFactory detects
                // and replaces with its generic message.
                errorMessage = ErrorMessage.createWithMessage(error.getError().errorMsg);
            }
        }
        return errorMessage;
    }

    /**
     * Each nested subclass fixes one message and details pair for a route code; an empty details
     * string leaves just the message after trimming.
     */
    private static class IncompatibleRoadNetworkErrorMessage extends ErrorMessage {
        public IncompatibleRoadNetworkErrorMessage(Context context) {
            super(context.getString(R.string.impossible_calculation), "");
        }
    }

    private static class UnavailableRoadNetworkErrorMessage extends ErrorMessage {
        public UnavailableRoadNetworkErrorMessage(Context context) {
            super(context.getString(R.string.no_known_itineray), "");
        }
    }

    private static class InvalidStepErrorMessage extends ErrorMessage {
        public InvalidStepErrorMessage(Context context) {
            super(context.getString(R.string.impossible_calculation), context.getString(R.string.invalid_step));
        }
    }

    private static class StepNotAccessibleErrorMessage extends ErrorMessage {
        public StepNotAccessibleErrorMessage(Context context) {
            super(context.getString(R.string.impossible_calculation), context.getString(R.string.inaccessive_step));
        }
    }

    private static class ArrivalNotAccessibleErrorMessage extends ErrorMessage {
        public ArrivalNotAccessibleErrorMessage(Context context) {
            super(context.getString(R.string.impossible_calculation), context.getString(R.string.inaccessive_destination));
        }
    }

    private static class SameSuccessiveStepErrorMessage extends ErrorMessage {
        public SameSuccessiveStepErrorMessage(Context context) {
            super(context.getString(R.string.impossible_calculation), context.getString(R.string.identical_successive_steps));
        }
    }

    public static class CalculatorErrorMessage extends ErrorMessage {
        public CalculatorErrorMessage(Context context) {
            super(context.getString(R.string.impossible_calculation), context.getString(R.string.route_calculation_error));
        }
    }

    /**
     * Fields are set only in the constructor and never changed afterward.
     */
    public static class ErrorMessage {

        private String message;
        private String details;

        /**
         * Private, so code outside the outer class gets instances only from the factories; the
         * nested subclasses can still call it because they share the outer class.
         */
        private ErrorMessage(String message, String details) {
            this.message = message;
            this.details = details;
        }

        public static ErrorMessage empty() {
            return new ErrorMessage("", "");
        }

        public static ErrorMessage createWithMessage(String message) {
            return new ErrorMessage(message, "");
        }

        public static ErrorMessage createWithMessageAndDetails(String message, String details) {
            return new ErrorMessage(message, details);
        }

        @Override
        public String toString() {
            // For example, message "No route" and details "" give "No route " and then "No route";
            // both empty give "", which DialogFactory treats as nothing to show.
            return String.format(Locale.getDefault(), "%s %s", message, details).trim();
        }

    }
}
