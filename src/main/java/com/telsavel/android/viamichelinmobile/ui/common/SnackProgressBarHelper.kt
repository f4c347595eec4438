/*
 * Shows a cancellable snackbar with a progress bar that counts down before it dispatches a given
 * action to the app store. The constructor registers the helper as a lifecycle observer and builds
 * the manager only when a view is given. displaySnackBar then creates a fresh timer, and the
 * display listener starts that timer once the bar is shown. The canceled flag and the timer are
 * shared by the listener, the Cancel action, onFinish and deinit. The action is dispatched only if
 * the flag is still false when the timer ends.
 */
package com.telsavel.android.viamichelinmobile.ui.common

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.garvetor.android.reduxrouter.Action
import com.tingyik90.snackprogressbar.SnackProgressBar
import com.tingyik90.snackprogressbar.SnackProgressBarLayout
import com.tingyik90.snackprogressbar.SnackProgressBarManager
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.utils.MToast

class SnackProgressBarHelper(val view: View?,
                             val lifecycleOwner: LifecycleOwner,
                             val frag: Fragment?) : LifecycleObserver {

    /**
     * Set to true by Cancel, by dismissal and by deinit, and reset to false each time a bar is
     * shown; onFinish reads it to decide whether to dispatch.
     */
    var canceled: Boolean = false
    var countDownTimer: CountDownTimer? = null
    var snackProgressBarManager: SnackProgressBarManager? = null

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        if (view != null) {
            snackProgressBarManager = SnackProgressBarManager(view, lifecycleOwner)
        }
    }

    fun displaySnackBar(actionToSend: Action) {

        // Clears any bar and timer left from a previous call so that only one countdown runs; the
        // earlier action is dropped.
        snackProgressBarManager?.dismiss()
        countDownTimer?.cancel()

        // Nothing is shown unless the fragment is attached to an activity, because the strings,
        // the view model and the toast all need it.
        frag?.activity?.let {

            if (snackProgressBarManager != null) {
                snackProgressBarManager
                        ?.setProgressBarColor(R.color.blue_michelin)
                        ?.setOnDisplayListener(object : SnackProgressBarManager.OnDisplayListener {
                            override fun onLayoutInflated(snackProgressBarLayout: SnackProgressBarLayout, overlayLayout: FrameLayout, snackProgressBar: SnackProgressBar, onDisplayId: Int) {}

                            override fun onShown(snackProgressBar: SnackProgressBar, onDisplayId: Int) {
                                // The countdown begins only once the bar is visible;
                                // displaySnackBar has already created the timer.
                                canceled = false
                                countDownTimer?.start()
                            }

                            override fun onDismissed(snackProgressBar: SnackProgressBar, onDisplayId: Int) {
                                canceled = true
                                countDownTimer?.cancel()
                            }
                        })
            }

            // move the ad banner together with the snackbar
            if (it is MainActivity && it.findViewById<View>(R.id.ad_banner) != null) {
                snackProgressBarManager?.setViewToMove(it.findViewById(R.id.ad_banner))
            }

            val snackProgressBar = SnackProgressBar(
                    200, it.getString(R.string.delete_fav_snackbar_label))
                    .setAction(it.getString(R.string.cancel), object : SnackProgressBar.OnActionClickListener {
                        override fun onActionClick() {
                            canceled = true
                            countDownTimer?.cancel()
                        }
                    })
                    .setAllowUserInput(true)

            // Assigned before show so that onShown starts this timer rather than an older one.
            countDownTimer = createCountDownTimer(it, actionToSend)
            snackProgressBarManager?.show(snackProgressBar, -2)
        }
    }

    private fun createCountDownTimer(activity: FragmentActivity, actionToSend: Action) = object : CountDownTimer(
            5000, 50) {
        var timer = 0
        val appViewModel = ViewModelProvider(activity)[AppViewModel::class.java]

        override fun onTick(millisUntilFinished: Long) {
            timer++
            snackProgressBarManager?.setProgress(timer)
        }

        override fun onFinish() {
            snackProgressBarManager?.dismiss()
            // After a cancel, dismissal or stop, the countdown ends silently without a toast or
            // dispatch.
            if (canceled.not()) {
                MToast.showStandardToast(activity, activity.getString(R.string.delete_fav_snackbar_toast_pending), Toast.LENGTH_SHORT)
                appViewModel.store.dispatch(actionToSend)
            }
        }

    }

    /**
     * Stopping the owner counts as a cancel, so a pending action is dropped rather than sent
     * later. The observer is also removed, so later stop events no longer reach this helper.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun deinit() {
        canceled = true
        countDownTimer?.cancel()
        snackProgressBarManager?.dismissAll()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
