/*
 * Shows a dialog that the user cannot dismiss, with the Bluetooth explanation text and a single
 * button, and routes the button press back to the host activity. If the host is a MainActivity, a
 * BluetoothRationaleDialogValidate action is dispatched to the store of the activity-scoped
 * AppViewModel. Otherwise, if the host implements BluetoothRationaleDialogListener, its callback
 * is called directly. The click lambda holds the activity only through a WeakReference.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.result

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.BluetoothRationaleDialogValidate
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import java.lang.ref.WeakReference

class BluetoothRationaleDialog : DialogFragment() {

    internal interface BluetoothRationaleDialogListener {
        fun onBluetoothRationaleDialogResponse()
    }

    init {
        // Set on the fragment, so back press and outside touches are ignored even when the dialog
        // is recreated; the button is the only way out.
        this.isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), R.style.MichelinAlertDialogStyle)

        // 1) Creating a weak ref to activity
        val weakActivity = WeakReference(requireActivity())
        builder.setMessage(R.string.guidance_bluetooth_explanation)
                .setCancelable(false)
                .setPositiveButton(R.string.guidance_bluetooth_next) { _, _ -> dispatchDialogOK(weakActivity) } // 3) using weak ref
        return builder.create()
    }

    /**
     * The MainActivity check comes first, so a MainActivity that also implements the listener gets
     * only the dispatched action. If the activity has been collected, or matches neither type, the
     * click does nothing.
     */
    private fun dispatchDialogOK(weakActivity: WeakReference<FragmentActivity>) {
        // 4) Getting Activity from weakRef
        val activity: FragmentActivity? = weakActivity.get()

        // 5) if not null
        if (activity != null) {
            if (activity is MainActivity) {
                ViewModelProvider(activity).get(AppViewModel::class.java).store.dispatch(BluetoothRationaleDialogValidate(activity))
            } else if (activity is BluetoothRationaleDialogListener) {
                activity.onBluetoothRationaleDialogResponse()
            }
        }
    }

    companion object {
        const val TAG = "BluetoothRationaleDialog"
        /**
         * Lets Java call getTAG() statically on the class rather than through Companion.
         */
        @JvmStatic
        fun getTAG(): String {
            return TAG
        }
    }
}
