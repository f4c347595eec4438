/*
 * Lets Room store maps and event objects as Gson JSON text and read them back.
 */
package com.brasano.analytics.storage

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters{

    private val gson: Gson = Gson()

    @TypeConverter
    fun fromHashMap(map: Map<String, Any>): String = gson.toJson(map)

    /**
     * Gson reads untyped JSON numbers as Double, so a stored 3 comes back as 3.0.
     */
    @TypeConverter
    fun fromString(value: String): Map<String, Any> =
        gson.fromJson(value, object : TypeToken<HashMap<String, Any>>() {}.type)

    @TypeConverter
    fun eventsToString(events: Event) : String = gson.toJson(events)

    @TypeConverter
    fun stringToEvent(eventString: String) : Event = gson.fromJson(eventString, object : TypeToken<Event>() {}.type)

    @TypeConverter
    fun stringToEvents(eventString: String) : Events = gson.fromJson(eventString, object : TypeToken<Events>() {}.type)

}
