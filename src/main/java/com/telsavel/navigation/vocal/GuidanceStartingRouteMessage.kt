package com.telsavel.navigation.vocal

import android.app.Activity
import android.content.Context
import android.speech.tts.TextToSpeech
import java.util.Locale

/**
 * Speaks the message that guidance starts with, in the language given (the device's when none),
 * with the device's text-to-speech; a message asked before the engine is ready is spoken once it is.
 */
class GuidanceStartingRouteMessage(context: Context, private val language: String?) {

    private var ready = false
    private var pending: String? = null
    private val textToSpeech = TextToSpeech(context) { status ->
        if (status == TextToSpeech.SUCCESS) {
            ready = true
            setLanguage()
            pending?.let { speak(it) }
        }
        pending = null
    }

    private fun setLanguage() {
        textToSpeech.language = language?.let { Locale.forLanguageTag(it.replace('_', '-')) } ?: Locale.getDefault()
    }

    fun play(activity: Activity, message: String) {
        if (activity.isFinishing) return
        if (ready) speak(message) else pending = message
    }

    private fun speak(message: String) {
        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
    }

    fun shutdown() {
        textToSpeech.stop()
        textToSpeech.shutdown()
    }

    companion object {
        private const val UTTERANCE_ID = "guidance_starting_route_message"
    }
}
