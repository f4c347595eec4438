/*
 * Shows a cancellable alert telling the user the itinerary was not computed from their actual
 * position, and offers to recalculate. Pressing OK dispatches a recalculation action to the
 * activity-wide store; the cancel button only dismisses the dialog.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RecalculateWithCurrentLocation
import com.telsavel.android.viamichelinmobile.global.AppViewModel

import java.lang.ref.WeakReference

class NotActualPositionDialogFragmentNG : DialogFragment() {

    companion object {

        /**
         * Tag used to identify this dialog when it is shown or looked up in a fragment manager.
         */
        val TAG = NotActualPositionDialogFragmentNG::class.java.simpleName
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val appViewModel = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)
        val store = appViewModel.store
        // The button listener captures only a weak reference, so it does not keep the store
        // reachable by itself.
        val weakStore = WeakReference(store)

        val builder = AlertDialog.Builder(requireActivity(), R.style.MichelinAlertDialogStyle)
        builder
                .setCancelable(true)
                .setMessage(R.string.not_actual_position)
                .setNeutralButton(android.R.string.cancel, { dialog, _ -> dialog.dismiss() })
                .setPositiveButton(android.R.string.ok, { _, _ ->
                    weakStore.get()?.dispatch(RecalculateWithCurrentLocation())
                })

        return builder.create()
    }
}
