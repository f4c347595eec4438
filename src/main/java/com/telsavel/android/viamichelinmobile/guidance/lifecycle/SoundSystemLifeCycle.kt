/*
 * Ties a SoundFacade, fetched from the application context as a system service, to an activity's
 * lifecycle. onCreate fetches it and registers this object as its error listener. onResume
 * registers it again and picks the audio output from the Bluetooth preference. onStop unregisters
 * it and stops speech unless the activity is only changing configuration. Errors open a dialog: a
 * missing voice engine also saves vocal guidance as off, and a missing language offers the system
 * installer for TTS data. While a dialog is open, this object is registered on the UI bus, and
 * either button's event unregisters it.
 */
package com.telsavel.android.viamichelinmobile.guidance.lifecycle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.garvetor.android.soundsystem.SoundFacade
import com.garvetor.android.soundsystem.business.SoundError
import com.garvetor.android.soundsystem.business.SoundErrorType
import com.garvetor.android.soundsystem.business.SoundFacadeErrorListener
import com.garvetor.android.soundsystem.business.SoundOutput
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager
import com.telsavel.android.viamichelinmobile.ui.common.fragment.AlertDialogFragment
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider

class SoundSystemLifeCycle : LifeCycle<Activity>(), SoundFacadeErrorListener {

    /**
     * Stays null if the lookup fails. Every use goes through a safe call, so the methods below
     * then do nothing and adjustStreamVolume returns false.
     */
    var soundFacade: SoundFacade? = null
        private set

    override fun onCreate(activity: Activity?, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        if (applicationContext != null) {
            // The as? cast yields null instead of throwing when the service is missing or of
            // another type.
            soundFacade = applicationContext.getSystemService(SoundFacade.TAG) as? SoundFacade
            soundFacade?.addSoundFacadeErrorListener(this)
        }
    }

    override fun onResume(activity: Activity?) {
        super.onResume(activity)
        // Registers again after a stop; removing first keeps a single registration.
        soundFacade?.removeSoundFacadeErrorListener(this)
        soundFacade?.addSoundFacadeErrorListener(this)
        if (applicationContext != null) {
            // Read on every resume, so a Bluetooth preference changed while paused applies on
            // return.
            soundFacade?.updateSoundOutput(if (PreferencesManager.isAudioOnBluetooth(applicationContext)) SoundOutput.BT_AS_CALL else SoundOutput.SPEAKER)
        }
    }

    override fun onStop(activity: Activity?) {
        super.onStop(activity)
        if (soundFacade != null) {
            // Undoes the registration made in onCreate or onResume.
            soundFacade?.removeSoundFacadeErrorListener(this)
            // A null activity counts as not changing, so speech is stopped. A rotation leaves
            // speech running across the recreated activity.
            val isUserChangingConfiguration = activity != null && activity.isChangingConfigurations
            if (!isUserChangingConfiguration) {
                soundFacade?.stop()
            }
        }
    }

    override fun onError(soundError: SoundError) {
        when (soundError.errorType) {
            SoundErrorType.VOCAL_DEACTIVATED -> {
                MLog.i(TAG, "Sound System Error VOCAL_DEACTIVATED")
                informUserVocalDeactivated(activity)
            }
            SoundErrorType.MISSING_LANGUAGE -> {
                MLog.i(TAG, "Sound System Error MISSING_LANGUAGE")
                // A null locale gives an empty language name in the message.
                openLanguageDialog(activity, soundError.locale?.displayLanguage ?: "")
            }
            SoundErrorType.NOT_SUPPORTED_LANGUAGE -> {
                MLog.i(TAG, "Sound System Error NOT_SUPPORTED_LANGUAGE")
            }
            null -> {
                MLog.i(TAG, "Sound System Error")
            }
        }
    }

    /**
     * Moves volume keys back to the default channel before stopping speech.
     */
    fun stopTextToSpeech() {
        if (soundFacade != null) {
            soundFacade?.forceVolumeControlOnDefaultChannel(activity)
            soundFacade?.stop()
        }
    }

    fun onEvent(event: AlertDialogFragment.PositiveClickEvent) {
        // Both dialogs post click events here. Only the install dialog's OK opens the installer,
        // but any click ends the bus registration.
        if (event.tag == INSTALL_TAG) {
            openStore(event.activity, INSTALL_LANG_CODE)
        }
        BusUiProvider.getInstance().unregister(this)
    }

    fun onEvent(event: AlertDialogFragment.NegativeClickEvent) {
        if (event.tag == INSTALL_TAG) {
            // Later on the install dialog turns vocal guidance off. The error dialog already saved
            // that when it opened.
            PreferencesManager.saveVocalActivation(event.activity as Context, false)
        }
        BusUiProvider.getInstance().unregister(this)
    }

    fun adjustStreamVolume(keyCode: Int): Boolean {
        return soundFacade?.adjustStreamVolume(keyCode) ?: false
    }

    private fun informUserVocalDeactivated(activity: FragmentActivity) {
        openNoTtsDialog(activity)
        // Saved right after the dialog opens, not after the user dismisses it.
        PreferencesManager.saveVocalActivation(activity.applicationContext, false)
    }

    private fun openLanguageDialog(activity: FragmentActivity, lang: String) {
        val resources = activity.resources
        val dialog = AlertDialogFragment.newInstance(INSTALL_TAG,
                resources.getString(R.string.tts_no_language_title),
                resources.getString(R.string.tts_no_language_message, lang),
                0,
                resources.getString(android.R.string.ok),
                resources.getString(R.string.tts_later),
                null)
        // Registered before opening so that the dialog's click events reach onEvent.
        BusUiProvider.getInstance().register(this)
        AlertDialogFragment.openDialog(activity, dialog, INSTALL_TAG)
    }

    private fun openNoTtsDialog(activity: FragmentActivity) {
        val resources = activity.resources
        val dialog = AlertDialogFragment.newInstance(ERROR_TAG,
                resources.getString(R.string.tts_no_engine_title),
                resources.getString(R.string.tts_no_engine_message), 0, NO_TTS_DIALOG_DELAY)
        BusUiProvider.getInstance().register(this)
        AlertDialogFragment.openDialog(activity, dialog, ERROR_TAG)
    }

    private fun openStore(activity: FragmentActivity?, resultCode: Int) {
        val intent = Intent()
        // The standard Android action for installing text-to-speech voice data; with a null
        // activity nothing is started.
        intent.action = "android.speech.tts.engine.INSTALL_TTS_DATA"
        activity?.startActivityForResult(intent, resultCode)
    }

    companion object {

        val TAG = "SoundSystemLifeCycle"
        /**
         * Request code under which the installer's result returns to the activity.
         */
        private const val INSTALL_LANG_CODE = 2599
        private const val ERROR_TAG = "error_tag"
        private const val INSTALL_TAG = "install_tag"

        private const val NO_TTS_DIALOG_DELAY = 10000L
    }
}
