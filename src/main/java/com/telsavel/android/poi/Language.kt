/*
 * Enumerates the server language codes and resolves a code string back to its entry.
 */
package com.telsavel.android.poi

enum class Language(val value: String) {
    FRA("fra"),
    DEU("deu"),
    SPA("spa"),
    ITA("ita"),
    ENG("eng");

    companion object {
        fun fromValue(text: String): Language {
            Language.values().forEach {
                if (it.value.equals(text, true)) {
                    return it
                }
            }
            // Unknown or empty text falls back to ENG.
            return ENG
        }
    }
}
