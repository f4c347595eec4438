package com.telsavel.android.viamichelinmobile.guidance.fragments;

/**
 *
 * <p>
 * A view that is updated from a navigation view model.
 * </p>
 *
 * @param <ViewModel>
 */
public interface NavigationView<ViewModel> {

    /**
     * <p>
     * Update the navigation view with the given ViewModel.
     * </p>
     */
    void update(ViewModel viewModel);

}
