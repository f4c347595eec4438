/*
 * Selects whether FragmentDisplayer adds a fragment to its container or replaces what the
 * container holds.
 */
package com.telsavel.android.viamichelinmobile.ui

enum class FragmentAttachMethod {Add,Replace}
