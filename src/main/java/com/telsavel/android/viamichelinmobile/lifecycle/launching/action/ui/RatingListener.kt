/*
 * Callbacks for the rating dialog: one per button, plus dismissal, which passes the fragment.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui

interface RatingListener {
    fun onYesClickListener()
    fun onNoClickListener()
    fun onLaterClickListener()
    fun onDismissListener(dialog: RatingDialogFragment)
}
