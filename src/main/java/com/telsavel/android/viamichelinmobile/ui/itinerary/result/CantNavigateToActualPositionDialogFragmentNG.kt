/*
 * Shows a cancelable alert with the guidance_actual_position_not_destination message and an OK
 * button that only dismisses it. TAG and getTAG expose a fixed name string.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.telsavel.android.viamichelinmobile.R

class CantNavigateToActualPositionDialogFragmentNG : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.MichelinAlertDialogStyle)
        builder.setMessage(R.string.guidance_actual_position_not_destination)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
        return builder.create()
    }

    companion object {
        const val TAG = "CantNavigateToActualPositionDialogFragmentNG"
        fun getTAG(): String {
            return TAG
        }
    }
}
