/*
 * Builds an alert dialog from a layout holding three choice views and turns its clicks and its
 * cancellation into RxJava 1 streams. show() must run before onChoiceSelected() or
 * onDialogCanceled() is read, because initView() is what assigns both lateinit observables;
 * reading them earlier throws. Each show() inflates a new view and dialog and replaces both
 * observables.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi_to_itisearch

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.jakewharton.rxbinding.view.RxView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppStore
import java.util.concurrent.TimeUnit
import rx.Emitter
import rx.Observable

class ItiPoiDialogViewImpl(val context: Context, val store: AppStore) :
    ItiPoiDialogViewInt {

    val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Only ever assigned in initView, so a subscription taken before a later show() stays bound to
     * the previous dialog's views.
     */
    private lateinit var onChoiceSelectedObservable: Observable<ItiPoiDialogViewInt.OnChoiceSelected>
    private lateinit var onDialogCanceledObservable: Observable<ItiPoiDialogViewInt.OnDialogCanceled>
    private var dialog: AlertDialog? = null

    override fun onChoiceSelected(): Observable<ItiPoiDialogViewInt.OnChoiceSelected> {
        return onChoiceSelectedObservable
    }

    override fun onDialogCanceled(): Observable<ItiPoiDialogViewInt.OnDialogCanceled> {
        return onDialogCanceledObservable
    }

    override fun show() {
        initView()
        dialog!!.show()
    }

    override fun hide() {
        // Does nothing if show() has never been called.
        dialog?.dismiss()
    }

    private fun initView() {
        val view = inflater.inflate(R.layout.dialog_action_iti, null)
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(view)

        dialog = dialogBuilder.create()

        // The cancel listener is installed only when someone subscribes, and a dialog holds one
        // cancel listener, so a second subscriber replaces the first one's listener; BUFFER queues
        // cancels the subscriber has not yet requested.
        onDialogCanceledObservable = Observable.create<ItiPoiDialogViewInt.OnDialogCanceled>({ emitter ->
            dialog?.let {
                it.setOnCancelListener {
                    emitter.onNext(ItiPoiDialogViewInt.OnDialogCanceled())
                }
            }
        }, Emitter.BackpressureMode.BUFFER)

        // After any emitted click, further clicks within 300 ms are dropped: tapping Departure and
        // then Step 100 ms later emits only Departure.
        onChoiceSelectedObservable = Observable.merge(
            clickChoice(view, R.id.tvDeparture, ItiPoiDialogViewInt.OnChoiceSelected.Departure),
            clickChoice(view, R.id.tvDestination, ItiPoiDialogViewInt.OnChoiceSelected.Destination),
            clickChoice(view, R.id.tvStep, ItiPoiDialogViewInt.OnChoiceSelected.Step)
        ).throttleFirst(300, TimeUnit.MILLISECONDS)
    }

    private fun clickChoice(
        dialogView: View,
        idView: Int,
        choice: ItiPoiDialogViewInt.OnChoiceSelected
    ): Observable<ItiPoiDialogViewInt.OnChoiceSelected> {
        // If the layout lacks this id, findViewById gives null and the non-null cast fails here,
        // inside show().
        val view = dialogView.findViewById<View>(idView) as View
        return RxView.clicks(view).map { choice }
    }


}
