/*
 * Routes messages to Logcat behind two switches: logsEnabled gates the public level methods and
 * internalLogsOn gates logInternal. Each message goes through prettyPrint, which leaves plain text
 * alone but prints JSON only when internal logs are on, masking consent fields and indenting it.
 * Long output is chunked or dropped. Both switches start false, so nothing prints until init has
 * run.
 */
package com.lorveria.helper

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.lorveria.metadata.remoteParams.RemoteParams
import java.io.StringReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LogManager {
    private var logsEnabled: Boolean = false
    private var internalLogsOn: Boolean = false

    enum class Level {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR,
    }

    @JvmStatic
    fun debug(className: String, rBody: String) {
        logIfEnabled(className, rBody, Level.DEBUG)
    }


    @JvmStatic
    fun warning(className: String, rBody: String) {
        logIfEnabled(className, rBody, Level.WARNING)
    }

    @JvmStatic
    fun logInternal(className: String, rBody: String?, level:Level){
        if (internalLogsOn){
            printToLogcat(className, rBody, level)
        }
    }

    @JvmStatic
    fun error(className: String, rBody: String) {
        logIfEnabled(className, rBody, Level.ERROR)
    }

    @JvmStatic
    fun info(className: String, rBody: String) {
        logIfEnabled(className, rBody, Level.INFO)
    }

    @JvmStatic
    fun verbose(className: String, rBody: String) {
        logIfEnabled(className, rBody, Level.VERBOSE)
    }

    private fun logIfEnabled(className: String, rBody: String, level:Level){
        if (logsEnabled) {
            printToLogcat(className, rBody, level)
        }
    }

    /**
     * Returns a placeholder for null and the input unchanged when it is neither a JSON object nor
     * an array. It returns null for any JSON while internal logs are off, so printToLogcat prints
     * nothing.
     */
    @Suppress("SameParameterValue")
    private fun prettyPrint(body: String?): String? {
        val content = body ?: return "no message in log"
        var isJson: Boolean
        var json: JSONObject? = null

        try {
            json = JSONObject(content)
            isJson = true
        } catch (e: JSONException) {
            try {
                JSONArray(content)
                isJson = true
            } catch (e: JSONException) {
                isJson = false
            }
        }

        if (!isJson) return content

        if (!internalLogsOn) return null

        // If consent_page_content is absent, get throws and consents_list stays unsanitized as
        // well.
        json?.let {
            try {
                it.get("consent_page_content")
                it.put("consent_page_content", "Consent Page Content is correct")
                val list = it.get("consents_list")
                if (list is JSONObject) {
                    it.put("consents_list", ConsentsHelper.sanitizeConsents(list))
                }
            } catch (e: Exception) {
                // missing keys leave the object unchanged
            }
        }
        // For an array json is null, so the original text is re-indented by Gson through a lenient
        // reader.
        val prettyJson = json?.toString() ?: content

        val gson = GsonBuilder().setPrettyPrinting().create()
        val jp = JsonParser()
        val jsonReader = JsonReader(StringReader(prettyJson))
        jsonReader.isLenient = true
        val je = jp.parse(jsonReader)

        return gson.toJson(je)
    }

    private fun printToLogcat(className: String, rBody: String?, level: Level) {
        val prettyMessage = prettyPrint(rBody)
        // Over 40000 characters the message is dropped, and the note about it shows only when
        // internal logs are on.
        if (prettyMessage != null && prettyMessage.length > 4000) {
            if (prettyMessage.length > 40000) {
                logInternal("SDK", "The element was too big to fit in - MGS", Level.INFO)
                return
            }
            logChunked(className, prettyMessage, level)
            return
        }

        prettyMessage ?: return
        val logClass = "SPT_$className"
        when (level) {
            Level.VERBOSE -> Log.v(logClass, prettyMessage)
            Level.DEBUG -> Log.d(logClass, prettyMessage)
            Level.INFO -> Log.i(logClass, prettyMessage)
            Level.WARNING -> Log.w(logClass, prettyMessage)
            Level.ERROR -> Log.e(logClass, prettyMessage)
        }
    }
    /**
     * Chunks go through logInternal, so they show only when internal logs are on. At 3900
     * characters each they stay under the 4000 limit and are not split again. For 8000 characters,
     * chunkCount is 2 and three chunks print: 0 to 3900, 3900 to 7800, and the last 200.
     */
    private fun logChunked(className: String, rBody: String, level: Level) {
        logInternal(className, "Chunk huge string of ${rBody.length} characters", level)
        val chunkedLimit = 3900

        val chunkCount: Int = rBody.length / chunkedLimit // integer division
        for (i in 0..chunkCount) {
            val max: Int = chunkedLimit * (i + 1)
            if (max >= rBody.length) {

                logInternal(className, "chunk ${i + 1} of ${chunkCount + 1}:", level)
                logInternal(className, rBody.substring(chunkedLimit * i), level)
            } else {

                logInternal(className, "chunk ${i + 1} of ${chunkCount + 1}:", level)
                logInternal(className, rBody.substring(chunkedLimit * i, max), level)
            }
        }
    }

    /**
     * Manifest metadata sets both switches, and either one still false is then taken from the
     * remote debug params. If the package is not found, the switches keep their previous values.
     */
    @JvmStatic
    fun init(context: Context){
        try {
            val ai: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val bundle: Bundle? = ai.metaData
            logsEnabled = bundle?.getBoolean("SPTLogsEnabled") ?: false
            internalLogsOn = bundle?.getBoolean("SPTInternalLogsOn") ?: false

            val debugParams = RemoteParams.getInstance(context).debugParams

            if (!logsEnabled) {
                logsEnabled = debugParams.isDisplayLogs()
            }
            if (!internalLogsOn) {
                internalLogsOn = debugParams.isDisplayLogs()
            }
        } catch (e: PackageManager.NameNotFoundException) {}
    }
}
