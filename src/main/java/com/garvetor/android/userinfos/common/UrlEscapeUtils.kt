/*
 * Prefixes every occurrence of twenty listed meta characters with a backslash and returns the
 * escaped string.
 */
package com.garvetor.android.userinfos.common

fun escapeMetaCharacters(inputString: String): String {
    val metaCharacters = arrayOf("\\", "^", "$", "{", "}", "[", "]", "(", ")", ".", "*", "+", "?", "|", "<", ">", "-", "&","=","!")
    var outputString = ""
    var inputString = inputString

    // Backslash comes first so backslashes added for later characters are not doubled; "a.b"
    // becomes "a\.b".
    for (i in 0..19) {
        if (inputString.contains(metaCharacters[i])) {
            inputString = inputString.replace(metaCharacters[i], "\\" + metaCharacters[i])
            outputString = inputString
        }
    }

    return if (outputString != "") outputString else inputString
}
