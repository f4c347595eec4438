package com.telsavel.android.viamichelinmobile.search.business.address.engine

import com.algolia.search.model.search.Language
import java.util.Locale
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Null for a null element or a JSON null; throws if the element is not a primitive.
 */
internal fun JsonElement?.toPrimitiveString(): String? {
    return this?.jsonPrimitive?.contentOrNull
}

/**
 * Matched on the language code only, so regional variants map alike; any unlisted language falls
 * back to English.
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
