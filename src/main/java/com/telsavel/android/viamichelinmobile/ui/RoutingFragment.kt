/*
 * FragmentDisplayer calls onRemove before removing a fragment, and sets a resume listener on it.
 */
package com.telsavel.android.viamichelinmobile.ui

interface RoutingFragment {
    fun onRemove()
    fun setOnResumeListener(listener: OnResumeListener?)
}
