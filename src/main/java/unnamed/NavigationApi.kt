/*
 * Declares the operations Flutter can call on the host to get a version string and to start
 * navigation, either after computing an itinerary or with a given route identifier. Each operation
 * gets its own named message channel. `setUp` registers a handler on each channel, or clears all
 * three when `api` is null. A handler decodes the positional argument list with the shared codec,
 * turns raw ints into enums and calls the implementation. The implementation's callback then sends
 * one reply: a one-element success list or a three-element error list.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec

/**
 * Host API called from Flutter to compute itineraries and launch navigation.
 */
interface NavigationApi {
    /**
     * The result comes back through the callback, and a success String becomes the only element of
     * the reply list.
     */
    fun getVersion(callback: (Result<String>) -> Unit)

    /**
     * The arguments arrive as indices 0–16 of the message list, in exactly this order, so a change
     * in order here must match the order read in `setUp`.
     */
    fun calculateItineraryAndLaunchNavigation(
            arrival: VMLatLng,
            steps: List<VMLatLng>?,
            arrivalName: String,
            vehicleType: VehicleType,
            carCategory: CarCategory,
            fuelType: FuelType,
            fuelConsumption: FuelConsumption?,
            distanceUnit: DistanceUnit,
            currency: Currency,
            volumeUnit: VolumeUnit,
            trafficOptions: TrafficOptions,
            caravan: Boolean,
            avoidOptions: AvoidOptions?,
            motorization: Motorization,
            fuelcost: Double?,
            language: String?,
            textToSpeechMessage: String?,
            callback: (Result<FinishReason>) -> Unit
    )

    /**
     * This has the same parameters as `calculateItineraryAndLaunchNavigation` plus
     * `routeIdentifier` at index 16, which moves `textToSpeechMessage` to index 17.
     */
    fun launchNavigation(
            arrival: VMLatLng,
            steps: List<VMLatLng>?,
            arrivalName: String,
            vehicleType: VehicleType,
            carCategory: CarCategory,
            fuelType: FuelType,
            fuelConsumption: FuelConsumption?,
            distanceUnit: DistanceUnit,
            currency: Currency,
            volumeUnit: VolumeUnit,
            trafficOptions: TrafficOptions,
            caravan: Boolean,
            avoidOptions: AvoidOptions?,
            motorization: Motorization,
            fuelcost: Double?,
            language: String?,
            routeIdentifier: String,
            textToSpeechMessage: String?,
            callback: (Result<FinishReason>) -> Unit
    )

    companion object {
        /** The codec used by NavigationApi. */
        val codec: MessageCodec<Any?> by lazy {
            NavigationApiCodec
        }
        /** Sets up an instance of `NavigationApi` to handle messages through the `binaryMessenger`. */
        @Suppress("UNCHECKED_CAST")
        fun setUp(binaryMessenger: BinaryMessenger, api: NavigationApi?) {
            // Each `run` block scopes its own `channel` value, so the three registrations stay
            // independent.
            run {
                // The channel name must match the sender's name exactly, or the message gets no
                // handler.
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.pigeon_navigation_package.NavigationApi.getVersion", codec)
                if (api != null) {
                    channel.setMessageHandler { _, reply ->
                        var wrapped: List<Any?>
                        // The reply is sent from inside the callback, so the implementation may
                        // finish asynchronously, but it should invoke the callback once per
                        // message.
                        api.getVersion() { result: Result<String> ->
                            val error = result.exceptionOrNull()
                            if (error != null) {
                                wrapped = wrapError(error)
                            } else {
                                val data = result.getOrNull()
                                wrapped = wrapResult(data)
                            }
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    // A null handler unregisters the channel.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.pigeon_navigation_package.NavigationApi.calculateItineraryAndLaunchNavigation", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        val callingArg = args[0] as VMLatLng
                        val calledArg = args[1] as List<VMLatLng>?
                        val nameArg = args[2] as String
                        // Enums travel as raw ints. `ofRaw` returns null for an unknown code, and
                        // `!!` then throws.
                        val vehicleArg = VehicleType.ofRaw(args[3] as Int)!!
                        val carCategoryArg = CarCategory.ofRaw(args[4] as Int)!!
                        val fuelArg = FuelType.ofRaw(args[5] as Int)!!
                        val consumption = args[6] as FuelConsumption?
                        val distanceArg = DistanceUnit.ofRaw(args[7] as Int)!!
                        val currencyArg = Currency.ofRaw(args[8] as Int)!!
                        val volumeArg = VolumeUnit.ofRaw(args[9] as Int)!!
                        // For example, a raw value of 4 is matched by no `TrafficOptions` entry,
                        // so `ofRaw` returns null and the `!!` throws a NullPointerException
                        // inside the handler.
                        val trafficOptionsArg = TrafficOptions.ofRaw(args[10] as Int)!!
                        val caravanArg = args[11] as Boolean
                        // `avoidOptions` is optional, so a null passes through. An unknown code
                        // also yields null here without throwing, unlike the required enums.
                        val avoidArg = if (args[12] == null) null else AvoidOptions.ofRaw(args[12] as Int)
                        val motorizationArg = Motorization.ofRaw(args[13] as Int)!!
                        // `args[14]` is passed as the `fuelcost` parameter, while the
                        // `FuelConsumption` object comes from `args[6]`.
                        val consumptionArg = args[14] as Double?
                        val languageArg = args[15] as String?
                        val messageArg = args[16] as String?
                        api.calculateItineraryAndLaunchNavigation(callingArg, calledArg, nameArg, vehicleArg, carCategoryArg, fuelArg, consumption, distanceArg, currencyArg, volumeArg, trafficOptionsArg, caravanArg, avoidArg, motorizationArg, consumptionArg, languageArg, messageArg) { result: Result<FinishReason> ->
                            val error = result.exceptionOrNull()
                            val wrapped: List<Any?> = if (error != null) {
                                wrapError(error)
                            } else {
                                // On success, the FinishReason is required to be non-null, and
                                // only its raw int is sent back.
                                val data = result.getOrNull()!!
                                wrapResult(data.raw)
                            }
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel<Any?>(binaryMessenger, "dev.flutter.pigeon.pigeon_navigation_package.NavigationApi.launchNavigation", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        val callingArg = args[0] as VMLatLng
                        val calledArg = args[1] as List<VMLatLng>?
                        val nameArg = args[2] as String
                        val vehicleArg = VehicleType.ofRaw(args[3] as Int)!!
                        val carCategoryArg = CarCategory.ofRaw(args[4] as Int)!!
                        val fuelArg = FuelType.ofRaw(args[5] as Int)!!
                        val consumption = args[6] as FuelConsumption?
                        val distanceArg = DistanceUnit.ofRaw(args[7] as Int)!!
                        val currencyArg = Currency.ofRaw(args[8] as Int)!!
                        val volumeArg = VolumeUnit.ofRaw(args[9] as Int)!!
                        val trafficOptionsArg = TrafficOptions.ofRaw(args[10] as Int)!!
                        val caravanArg = args[11] as Boolean
                        val avoidArg = if (args[12] == null) null else AvoidOptions.ofRaw(args[12] as Int)
                        val motorizationArg = Motorization.ofRaw(args[13] as Int)!!
                        val consumptionArg = args[14] as Double?
                        val languageArg = args[15] as String?
                        val routeIdArg = args[16] as String
                        val messageArg = args[17] as String?
                        api.launchNavigation(callingArg, calledArg, nameArg, vehicleArg, carCategoryArg, fuelArg, consumption, distanceArg, currencyArg, volumeArg, trafficOptionsArg, caravanArg, avoidArg, motorizationArg, consumptionArg, languageArg, routeIdArg, messageArg) { result: Result<FinishReason> ->
                            val error = result.exceptionOrNull()
                            val wrapped: List<Any?> = if (error != null) {
                                wrapError(error)
                            } else {
                                val data = result.getOrNull()!!
                                wrapResult(data.raw)
                            }
                            reply.reply(wrapped)
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}
/**
 * A success reply is a one-element list, while `wrapError` always builds three elements.
 */
private fun wrapResult(result: Any?): List<Any?> {
    return listOf(result)
}

private fun wrapError(exception: Throwable): List<Any?> {
    // A FlutterError passes its own code, message and details through unchanged.
    return if (exception is FlutterError) {
        listOf(
                exception.code,
                exception.message,
                exception.details
        )
    } else {
        // Other exceptions use the class's simple name as the code. For example,
        // IllegalStateException("x") gives ["IllegalStateException",
        // "java.lang.IllegalStateException: x", "Cause: null, Stacktrace: …"].
        listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
        )
    }
}
