package com.telsavel.android.viamichelinmobile.reducer

private const val SEPARATOR = "/"
private const val PATH = "libroadsheet/"
private const val HTML_FILE_PART1 = "${PATH}index.html.part1"
private const val HTML_FILE_PART2 = "${PATH}index.html.part2"
private const val HTML_FILE_PART3 = "${PATH}index.html.part3"
/**
 * Evaluated as doubles: 100000 / 10.0 = 10000.0, 500000 / 10.0 = 50000.0 and 1000000 / 10.0 =
 * 100000.0.
 */
private const val TEN_KM = 100000 / 10.0
private const val FIFTY_KM = 500000 / 10.0
private const val HUNDRED_KM = 1000000 / 10.0
private const val DEFAULT_BASE_URL = "https://cdn.example"
private val LANGUAGES = arrayOf("fra", "eng", "spa", "deu", "ita")
