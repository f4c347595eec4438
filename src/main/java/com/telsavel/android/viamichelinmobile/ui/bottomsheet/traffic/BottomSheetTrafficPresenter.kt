/*
 * Shows the traffic bottom sheet view as soon as it is constructed, then feeds it two slices of
 * the app state through LiveData: the datasheet and the detailed error. Both observers are tied to
 * lifecycleOwner, so they stop with it. clear() clears the disposable container and hides the
 * view.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.traffic

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.filter
import io.reactivex.rxjava3.disposables.CompositeDisposable

class BottomSheetTrafficPresenter(
    private val appViewModel: AppViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val bottomSheetTrafficViewInt: BottomSheetTrafficViewInt
) {
    private var subscriptions = CompositeDisposable()

    init {
        bottomSheetTrafficViewInt.show()
        renderSTateToUI()
    }

    fun clear() {
        subscriptions.clear()
        bottomSheetTrafficViewInt.hide()
    }

    private fun renderSTateToUI() {
        // distinctUntilChanged runs before filter, so a sequence A, null, A reaches the view as A
        // then A again, while a run of equal values renders once.
        appViewModel.state.map { ReduxUtils.appStateToPoiState(it).bottomSheetTrafficState.datasheet }
            .distinctUntilChanged()
            .filter { it != null }
            .observe(
                lifecycleOwner,
                Observer {
                    // The !! cannot fail, because filter has already removed null values.
                    bottomSheetTrafficViewInt.displayTrafficBottomSheet(it!!)
                })

        // The error goes through the same chain as the datasheet, so a later null error leaves the
        // last displayed error untouched.
        appViewModel.state.map { ReduxUtils.appStateToPoiState(it).bottomSheetTrafficState.detailedPoiError }
            .distinctUntilChanged()
            .filter { it != null }
            .observe(
                lifecycleOwner,
                Observer {
                    bottomSheetTrafficViewInt.displayError(it!!)
                })
    }
}
