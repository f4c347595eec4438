/*
 * Runs address searches against an Algolia index and turns each hit into an AlgoliaAddress for the
 * search UI. create reads Firebase Remote Config to decide whether the engine is enabled and
 * builds the shared client and index. These live in the companion object with a weak Context
 * reference and the map centre. search sends a five-hit query biased toward that centre on an IO
 * coroutine, converts the hits and hands an AlgoliaBundle to the listener on the main thread. A
 * generation counter and a replaceable weak listener keep results from superseded or cancelled
 * searches away from the UI.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine

import com.algolia.search.model.search.Language
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import android.content.Context
import android.location.Location
import com.algolia.search.client.ClientSearch
import com.algolia.search.client.Index
import com.algolia.search.exception.AlgoliaRuntimeException
import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.Attribute
import com.algolia.search.model.IndexName
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.search.AroundPrecision
import com.algolia.search.model.search.AroundRadius
import com.algolia.search.model.search.Point
import com.algolia.search.model.search.Query
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener
import com.telsavel.android.viamichelinmobile.search.business.address.StringHighlighter
import com.telsavel.android.viamichelinmobile.search.business.address.model.AlgoliaAddress
import com.telsavel.android.viamichelinmobile.search.business.address.model.AlgoliaBundle
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import org.json.JSONArray
import org.json.JSONException

/**
 * Returns the text of a JSON primitive, or null when the element is missing or JSON null;
 * jsonPrimitive throws if the element is an object or array.
 */
internal fun JsonElement?.toPrimitiveString(): String? {
    return this?.jsonPrimitive?.contentOrNull
}

/**
 * Maps the locale's two-letter language to an Algolia query language; any other language, for
 * example "nl", falls back to English.
 */
internal fun Locale.toAlgoliaLanguage(): Language {
    return when (this.language) {
        "en" -> Language.English
        "fr" -> Language.French
        "it" -> Language.Italian
        "es" -> Language.Spanish
        "de" -> Language.German
        else -> Language.English
    }
}

class AlgoliaEngine : AddressEngine {

    companion object {
        private const val TAG = "AlgoliaEngine"
        /**
         * Shared by all AlgoliaEngine instances; each successful create call replaces the client,
         * the index and the map centre.
         */
        lateinit var client: ClientSearch
        private var mapCenterLocation: Location? = null

        private lateinit var contextRef: WeakReference<Context>

        private lateinit var index: Index

        @JvmStatic
        fun create(context: Context, mapCenterLocation: Location?): AlgoliaEngine? {
            // Stored before the enabled check, so even a call that returns null replaces the
            // context used by later searches.
            contextRef = WeakReference(context)
            val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            val algoliaEnabled = firebaseRemoteConfig.getBoolean("algolia_search_enabled")
            // Builds nothing and returns null unless the remote flag is true and the remote API
            // key string is non-empty.
            if (algoliaEnabled && firebaseRemoteConfig.getString("algolia_search_api_key") != "") {
                val applicationID = ApplicationID("YOUR_ALGOLIA_APPLICATION_ID")
                val algoliaKey = firebaseRemoteConfig.getString("algolia_search_api_key")
                client = ClientSearch(applicationID, apiKey = APIKey(algoliaKey))
                val algoliaIndex = firebaseRemoteConfig.getString("algolia_search_index")
                index = client.initIndex(IndexName(algoliaIndex))
                // Stored only on success; a null centre leaves later queries without aroundLatLng.
                this.mapCenterLocation = mapCenterLocation

                return AlgoliaEngine()
            } else {
                return null
            }
        }
    }

    /**
     * Replaced on each search and cleared by cancelSearch; the coroutine reads this field, not the
     * parameter, when delivering.
     */
    private var weakListener = WeakReference<AddressSearchListener?>(null)

    @Volatile
    private var searchGeneration = 0

    override fun search(address: String?, weakListener: WeakReference<AddressSearchListener?>) {
        val language = Locale.getDefault().isO3Language
        // Turns the three-letter ISO code from isO3Language into the value appended to the
        // translated attribute names below.
        val algoliaLanguage = com.telsavel.android.poi.Language.fromValue(language).value
        this.weakListener = weakListener
        val generation = ++searchGeneration
        val query: String? = address

        // A radius of All filters nothing by distance, and a 5000 m precision ranks hits within
        // the same 5 km band as equally close, so text relevance decides between them.
        val aroundRadius = AroundRadius.All
        val aroundPrecision = AroundPrecision.Int(5000)
        // Searches only these attributes, each localized variant next to its default, and returns
        // at most five hits with ranking info.
        val algoliaQuery = Query(
            query = query,
            queryLanguages = listOf(
                Locale.getDefault().toAlgoliaLanguage(),
            ),
            restrictSearchableAttributes = listOf(
                Attribute("nameTranslations.$algoliaLanguage"),
                Attribute("name"),
                Attribute("locName"),
                Attribute("postCode"),
                Attribute("featTypeLabel"),
                Attribute("subCatLabel"),
                Attribute("ssRegionTranslations.${algoliaLanguage}"),
                Attribute("ssRegion"),
                Attribute("regionTranslations.${algoliaLanguage}"),
                Attribute("region"),
                Attribute("countryLabelTranslations.${algoliaLanguage}"),
                Attribute("countryLabel"),
            ),
            hitsPerPage = 5,
            aroundRadius = aroundRadius,
            aroundPrecision = aroundPrecision,
            getRankingInfo = true,
        )
        // Sets aroundLatLng only when a map centre was given at creation.
        mapCenterLocation?.let {
            algoliaQuery.aroundLatLng = Point(it.latitude.toFloat(), it.longitude.toFloat())
        }

        // The launched job is not kept, so cancelSearch stops only delivery, not the request.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = index.search(algoliaQuery)
                // If the context has been collected, the results are dropped without notifying the
                // listener.
                if (contextRef.get() != null) {
                    val algoliaAddresses = transformAlgoliaJsonToAlgoliaAddress(
                        contextRef.get()!!,
                        result,
                        address,
                        algoliaLanguage
                    )

                    // Read the current listener so that cancelSearch() stops delivery
                    if (generation == searchGeneration && this@AlgoliaEngine.weakListener.get() != null) {
                        // The generation is checked again on the main thread because a newer
                        // search may start while this switch is pending.
                        withContext(Dispatchers.Main) {
                            if (generation == searchGeneration) {
                                this@AlgoliaEngine.weakListener.get()?.onAddressFound(AlgoliaBundle(algoliaAddresses))
                            }
                        }
                    }
                }
            } catch (e: AlgoliaRuntimeException) {
                // Search errors are logged and reported; the listener receives nothing for this
                // search.
                logErrorAndReportToCrashlytics(
                    TAG,
                    e.message ?: "AlgoliaRuntimeException",
                    e
                )
            } catch (e: Exception) {
                logErrorAndReportToCrashlytics(
                    TAG,
                    e.message ?: "Exception",
                    e
                )
            }
        }
    }

    /**
     * Keeps hits in response order. position is 1-based, so the third hit gets 3.
     */
    fun transformAlgoliaJsonToAlgoliaAddress(
        context: Context,
        result: ResponseSearch,
        address: String?,
        language: String
    ): List<AlgoliaAddress> {
        val algoliaAddresses = mutableListOf<AlgoliaAddress>()

        result.hits.forEachIndexed { index, hit ->
            val addressFromAlgoliaJson = convertAlgoliaToGeocodedLocation(
                hit.json,
                language
            )
            val addressAlgolia = AlgoliaAddress(
                addressFromAlgoliaJson,
                getPictoForCategory(context, hit.json)
            )
            // A JSONException here leaves the highlights and ids unset, but the address is still
            // added.
            try {
                val highlightedQueryPosition = StringHighlighter.getHighlightsForString(
                    getDisplayName(hit.json, language),
                    address
                )
                // The same ranges, computed against the display name, are passed for both name and
                // address highlights.
                addressAlgolia.nameHighlights = highlightedQueryPosition
                addressAlgolia.addressHighlights = highlightedQueryPosition
                addressAlgolia.queryId = result.queryIDOrNull.toString()
                addressAlgolia.objectId = hit.json["objectID"].toPrimitiveString()
                addressAlgolia.position = index + 1
            } catch (e: JSONException) {
                logErrorAndReportToCrashlytics(
                    TAG,
                    "failed to transformAlgoliaJsonToAlgoliaAddress",
                    e
                )
            }
            algoliaAddresses.add(addressAlgolia)
        }

        return algoliaAddresses
    }

    /**
     * Resolves the hit's customIcon name to a drawable id. getIdentifier returns 0 for unknown
     * names, so a missing, empty or unknown icon falls back to ic_algolia_default.
     */
    private fun getPictoForCategory(context: Context, items: JsonObject): Int {
        val resources = context.resources
        val defaultImage = resources.getIdentifier(
            items["customIcon"]?.toPrimitiveString() ?: "",
            "drawable",
            context.packageName
        )
        return if (items.get("customIcon")?.toPrimitiveString()
                .isNullOrEmpty() || defaultImage == 0
        ) {
            resources.getIdentifier(
                "ic_algolia_default",
                "drawable", context.packageName
            )
        } else {
            defaultImage
        }
    }

    /**
     * Only the listener is cleared; the delivery check in search then finds no listener for
     * searches already running.
     */
    override fun cancelSearch() {
        weakListener = WeakReference(null)
    }

    inline fun JSONArray.iterator(): Iterator<JsonObject>
        = (0 until length()).asSequence().map { get(it) as JsonObject }.iterator()

    /**
     * Returns a location tagged with provider Algolia and typed as an address; fields absent from
     * the hit keep their GeocodedLocation defaults.
     */
    private fun convertAlgoliaToGeocodedLocation(
        jsonArray: JsonObject,
        language: String
    ): GeocodedLocation {
        val geocodedLocation = GeocodedLocation()
        geocodedLocation.provider = "Algolia"
        try {
            val geoloc = jsonArray["_geoloc"] as JsonObject
            geocodedLocation.countryLabel = jsonArray["countryLabel"].toPrimitiveString()
            geocodedLocation.formattedAddress = getDisplayName(jsonArray, language)
            // City hits use name and zoom 11, others use locName and zoom 14; for example,
            // postCode 75001 with name Paris gives "75001 Paris".
            if (jsonArray["source"].toPrimitiveString() == "city") {
                geocodedLocation.formattedCity =
                    jsonArray["postCode"].toPrimitiveString() + " " + jsonArray["name"].toPrimitiveString()
                geocodedLocation.zoomLevel = 11
            } else {
                geocodedLocation.formattedCity =
                    jsonArray["postCode"].toPrimitiveString() + " " + jsonArray["locName"].toPrimitiveString()
                geocodedLocation.zoomLevel = 14
            }

            // Copied into significance only when jalon is an integer.
            jsonArray["jalon"]?.let { jalon ->
                jalon.jsonPrimitive.intOrNull?.let { jalonInt ->
                    geocodedLocation.significance = jalonInt
                }
            }

            geocodedLocation.zipcode = jsonArray["postCode"].toPrimitiveString()
            // Latitude and longitude are set only when present and numeric; otherwise the defaults
            // stay.
            geoloc["lat"]?.let { lat ->
                lat.jsonPrimitive.doubleOrNull?.let { latDouble ->
                    geocodedLocation.latitude = latDouble
                }
            }
            geoloc["lng"]?.let { lng ->
                lng.jsonPrimitive.doubleOrNull?.let { lngDouble ->
                    geocodedLocation.longitude = lngDouble
                }
            }

            geocodedLocation.locationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS
        } catch (e: JSONException) {
            logErrorAndReportToCrashlytics(
                TAG,
                "fail to convertAlgoliaToGeocodedLocation",
                e
            )
        }

        return geocodedLocation
    }

    /**
     * Prefers displayNameTranslations[language], then displayName, then the empty string; with no
     * translation for the language, the plain displayName is used.
     */
    private fun getDisplayName(item: JsonObject, language: String): String {
        return if (hasTranslation(item, language)) {
            (item["displayNameTranslations"] as JsonObject)[language]?.let { jsonElement ->
                jsonElement.jsonPrimitive.contentOrNull
            } ?: ""
        } else {
            item["displayName"]?.let { jsonElement ->
                jsonElement.jsonPrimitive.contentOrNull
            } ?: ""
        }
    }

    /**
     * True only when displayNameTranslations exists and has a key for language; the cast assumes
     * that field is a JSON object.
     */
    private fun hasTranslation(item: JsonObject, language: String): Boolean {
        if (item.containsKey("displayNameTranslations")) {
            if ((item["displayNameTranslations"] as JsonObject).containsKey(language)) {
                return true
            }
        }
        return false
    }
}
