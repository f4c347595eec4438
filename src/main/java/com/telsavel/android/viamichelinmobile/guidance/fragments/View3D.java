/*
 * Extends NavigationView without members of its own, so implementers provide only update.
 */
package com.telsavel.android.viamichelinmobile.guidance.fragments;

public interface View3D<ViewModel> extends NavigationView<ViewModel> {
}
