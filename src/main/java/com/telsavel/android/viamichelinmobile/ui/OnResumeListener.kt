/*
 * FragmentDisplayer sets this callback on a fragment to learn when the fragment resumes.
 */
package com.telsavel.android.viamichelinmobile.ui

interface OnResumeListener {
    fun onResume()
}
