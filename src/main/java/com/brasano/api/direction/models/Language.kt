package com.brasano.api.direction.models

import com.google.gson.annotations.SerializedName

/**
 *  Language
 *
 */
enum class Language(val code: String) {
    /** Afrikaans */
    @SerializedName("af-ZA")
    AF_ZA("af-ZA"),

    /** Arabic */
    @SerializedName("ar")
    AR("ar"),

    /** Bulgarian */
    @SerializedName("bg-BG")
    BG_BG("bg-BG"),

    /** Chinese (Taiwan) */
    @SerializedName("zh-TW")
    ZH_TW("zh-TW"),

    /** Czech */
    @SerializedName("cs-CZ")
    CS_CZ("cs-CZ"),

    /** Danish */
    @SerializedName("da-DK")
    DA_DK("da-DK"),

    /** Dutch */
    @SerializedName("nl-NL")
    NL_NL("nl-NL"),

    /** English (UK) */
    @SerializedName("en-GB")
    EN_GB("en-GB"),

    /** English (US) */
    @SerializedName("en-US")
    EN_US("en-US"),

    /** Finnish */
    @SerializedName("fi-FI")
    FI_FI("fi-FI"),

    /**
     * French.
     */
    @SerializedName("fr-FR")
    FR_FR("fr-FR"),

    /**
     * German
     *
     */
    @SerializedName("de-DE")
    DE_DE("de-DE"),

    /** Greek */
    @SerializedName("el-GR")
    EL_GR("el-GR"),

    /** Hungarian */
    @SerializedName("hu-HU")
    HU_HU("hu-HU"),

    /** Indonesian */
    @SerializedName("id-ID")
    ID_ID("id-ID"),

    /** Italian */
    @SerializedName("it-IT")
    IT_IT("it-IT"),

    /** Korean */
    @SerializedName("ko-KR")
    KO_KR("ko-KR"),

    /** Lithuanian */
    @SerializedName("lt-LT")
    LT_LT("lt-LT"),

    /** Malay */
    @SerializedName("ms-MY")
    MS_MY("ms-MY"),

    /** Norwegian (b) */
    @SerializedName("nb-NO")
    NB_NO("nb-NO"),

    /** Polish */
    @SerializedName("pl-PL")
    PL_PL("pl-PL"),

    /** Portuguese (Brazil) */
    @SerializedName("pt-BR")
    PT_BR("pt-BR"),

    /** Portuguese (Portugal) */
    @SerializedName("pt-PT")
    PT_PT("pt-PT"),

    /** Russian */
    @SerializedName("ru-RU")
    RU_RU("ru-RU"),

    /** Slovakian */
    @SerializedName("sk-SK")
    SK_SK("sk-SK"),

    /** Slovenian */
    @SerializedName("sl-SI")
    SL_SI("sl-SI"),

    /**
     * Spanish (Spain)
     *
     */
    @SerializedName("es-ES")
    ES_ES("es-ES"),

    /**
     * Spanish (Mexico).
     *
     */
    @SerializedName("es-MX")
    ES_MX("es-MX"),

    /** Swedish (SE) */
    @SerializedName("sv-SE")
    SV_SE("sv-SE"),

    /** Thai */
    @SerializedName("th-TH")
    TH_TH("th-TH"),

    /**
     * Turkish.
     *
     */
    @SerializedName("tr-TR")
    TR_TR("tr-TR");

    companion object {
        
        /**
         * Lookup method to retrieve the [Language] from the string version of the code.
         *
         * @param code the language enum code as a String
         * @return the enum value, [EN_US] if no language has this code
         */
        fun getValueOf(code: String): Language {
            // Linear scan over every constant. The comparison is exact and case-sensitive, so
            // "en-us" or the constant name "EN_US" does not match.
            values().forEach {
                if (it.code == code) return it
            }
            // Unknown or empty codes fall back to EN_US rather than throwing as the built-in
            // valueOf does, so a mistyped code silently yields US English.
            return EN_US
        }
    }
}
