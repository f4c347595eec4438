/*
 * Forwards app analytics to the Airship SDK. A named value is stored as a channel attribute when
 * it is a String, Double or Date, and is then sent as a property of a custom event. Custom events
 * and location events are sent only inside the block given to getPushNotifConsent, while attribute
 * edits and privacy feature changes call the SDK at once. CustomEventProperty carries the name and
 * value through both paths, and the value's runtime type picks the attribute overload and the
 * property kind.
 */
package com.telsavel.android.viamichelinmobile.common.stats

import android.location.Location
import com.urbanairship.UAirship
import com.urbanairship.analytics.CustomEvent
import com.urbanairship.analytics.location.LocationEvent
import com.urbanairship.json.JsonSerializable
import com.telsavel.android.viamichelinmobile.common.getPushNotifConsent
import java.text.SimpleDateFormat
import java.util.Date

class PushNotifWrapper {

    /**
     * Other types, such as Int, Long, Boolean or JsonSerializable, skip the attribute step but
     * still reach the event. A String "Y" is stored as the attribute text "Y" yet sent as the
     * event property true.
     */
    fun <T> updateAttributeAndSendCustomEvent(customEventName: String, arguments: CustomEventProperty<T>) {
        arguments.let {
            when (it.argument) {
                is String -> updateAttribute(it.name, it.argument as? String)
                is Double -> updateAttribute(it.name, it.argument as? Double)
                is Date -> updateAttribute(it.name, it.argument as? Date )
                else -> null
            }

            sendCustomEvent(customEventName,arguments)
        }
    }


    /**
     * Sends the custom event once push notification consent is known; no property is added if argument is null
     */
    private fun <T> sendCustomEvent(eventTitle: String,
                                   argument: CustomEventProperty<T>?) {

        // An empty title returns before the consent lookup, so no event is built.
        if (eventTitle.isEmpty()) {
            return
        }

        // Building and tracking run only when getPushNotifConsent invokes this block, and once per
        // invocation.
        getPushNotifConsent {

            val cusRequest = CustomEvent.newBuilder(eventTitle)

            argument?.let {
                // Only the first matching branch runs, so a value that implements JsonSerializable
                // is always sent as JSON.
                when (it.argument) {
                     is JsonSerializable -> cusRequest.addProperty(it.name, it.argument as JsonSerializable)
                    is String -> {
                        // "N" and "Y" become boolean false and true; any other string is sent
                        // unchanged as text.
                        when(it.argument){
                            "N" -> cusRequest.addProperty(it.name, false)

                            "Y" -> cusRequest.addProperty(it.name, true)

                            else -> cusRequest.addProperty(it.name, it.argument  as String)

                        }
                    }

                    is Int -> cusRequest.addProperty(it.name, it.argument as Int)

                    is Long -> cusRequest.addProperty(it.name, it.argument as Long)

                    is Double -> cusRequest.addProperty(it.name, it.argument as Double)


                    is Boolean -> cusRequest.addProperty(it.name, it.argument as Boolean)

                    is Date -> {

                        // Dates are sent as text in this pattern, with no zone offset or
                        // milliseconds.
                        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

                        cusRequest.addProperty(it.name, sdf.format(it.argument as Date))

                    }


                    else -> null
                }


            }

            // Values that match no branch fall through to else, and the event is still tracked
            // without a property.
            val event = cusRequest.build()
            event.track()
        }

    }

    /**
     * Nothing is updated if key is empty or value is null or empty
     */

    private fun updateAttribute(key: String,  value: String?) {

        if(key.isEmpty() || value.isNullOrEmpty()) {
            return
        }

        // Each call opens its own editor and applies a single attribute.
        UAirship.shared().channel.editAttributes().setAttribute(key, value).apply()
    }

    /**
     * Nothing is updated if key is empty or value is null
     */
    private fun updateAttribute(key: String,  value: Double?) {

        if(key.isEmpty() || value == null) {
            return
        }

        UAirship.shared().channel.editAttributes().setAttribute(key, value).apply()
    }

    private fun updateAttribute(key: String, value: Date?) {
        if(key.isEmpty()  || value == null) {
            return
        }

        UAirship.shared().channel.editAttributes().setAttribute(key, value).apply()

    }


    fun setOptinData(optin: Boolean) {

        if (optin) {
            // Flags are raw ints; opting out disables the same set except 4, so that feature keeps
            // its state.
            UAirship.shared().privacyManager.enable(16, 128, 1, 4, 32)
        } else {
            UAirship.shared().privacyManager.disable(16, 128, 1, 32)
        }

    }

    fun updateGeolocation(lastKnowGeocodedLocation: Location) {
        getPushNotifConsent {
            // Like custom events, this location event is added only from within the consent block.
            val event = LocationEvent(lastKnowGeocodedLocation, 1, 1, 0, true)
            UAirship.shared().analytics.addEvent(event)
        }
    }

    /**
     * T has no bound, so both methods check the value's type at runtime.
     */
    data class CustomEventProperty<T>(val name: String, val argument: T)

}
