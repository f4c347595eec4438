/*
 * Sealed hierarchy of error types that DirectionsErrorException builds from a raw code string,
 * status and message. Every subclass keeps the original code along with the nullable status and
 * message, so callers can branch on the type and still read the raw values. Each subclass shown
 * here replaces the code-only toString with a bracketed form that includes all three values.
 */
package com.brasano.api.direction.models

/**
 * Handles specific exceptions that can be thrown from calls with a [DirectionsErrorException]
 */
sealed class DirectionError(val code: String) {

    /**
     * Prints just the code; each subclass below overrides this, so it only shows for a subclass
     * that does not.
     */
    override fun toString(): String {
        return code
    }

    /**
     * Unknown error
     */
    class UnKnown(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * A null code is mapped to UnKnown with code "Unknown" and message "Unknown error", which
         * prints as [code=Unknown, status=null, message=Unknown error]; any other null prints as
         * "null".
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Unauthorized
     */
    class Unauthorized(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * Built only from the exact code "Unauthorized".
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Forbidden
     */
    class Forbidden(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * Built only from the upper-case code "FORBIDDEN"; any other spelling becomes UnKnown.
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Not Found
     */
    class NotFound(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Not Acceptable
     */
    class NotAcceptable(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Too Many Requests.
     */
    class TooManyRequests(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Gateway Timeout.
     */
    class GatewayTimeoutError(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * The code that selects this type contains a space: "Gateway Timeout".
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Invalid input.
     */
    class InvalidInput(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Server error.
     */
    class ServerError(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * Three server codes share this type, so inspect code to tell InternalServerError,
         * NotImplementedError and ServiceUnavailableError apart.
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * No route between the points.
     */
    class UnableToRoute(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * Built from the code "NoRoute".
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }

    /**
     * Provided coordinates could not be located.
     */
    class UnableToLocate(code: String, val status: Int?, val message: String?) : DirectionError(code) {
        /**
         * Built from the code "NoSegment".
         */
        override fun toString(): String {
            return "[code=$code, status=$status, message=$message]"
        }
    }
}
