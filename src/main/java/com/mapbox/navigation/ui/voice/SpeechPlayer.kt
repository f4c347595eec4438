package com.mapbox.navigation.ui.voice

import android.content.Context
import android.speech.tts.TextToSpeech
import com.brasano.api.direction.models.VoiceInstructions
import java.util.Locale

/**
 * Speaks guidance's voice instructions with the device's text-to-speech, in the language given;
 * instructions that come before the engine is ready are spoken once it is.
 */
class SpeechPlayer(context: Context, language: String?) {

    var isMuted = false
    private var ready = false
    private var failed = false
    private val pending = mutableListOf<VoiceInstructions>()
    private val textToSpeech: TextToSpeech = TextToSpeech(context.applicationContext) { status ->
        if (status == TextToSpeech.SUCCESS) {
            ready = true
            language?.let { setLanguage(it) }
            pending.forEach { play(it) }
        } else {
            failed = true
        }
        pending.clear()
    }

    private fun setLanguage(language: String) {
        textToSpeech.language = Locale.forLanguageTag(language.replace('_', '-'))
    }

    fun play(voiceInstructions: VoiceInstructions) {
        if (isMuted || failed) return
        if (!ready) {
            pending.add(voiceInstructions)
            return
        }
        val queueMode = if (voiceInstructions.isOnHighPriority) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
        textToSpeech.speak(voiceInstructions.announcement, queueMode, null, voiceInstructions.announcement)
    }

    fun shutdown() {
        textToSpeech.stop()
        textToSpeech.shutdown()
    }
}
