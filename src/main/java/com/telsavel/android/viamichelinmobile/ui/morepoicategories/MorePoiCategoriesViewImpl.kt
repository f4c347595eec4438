/*
 * Shows a dialog listing POI categories and reports what the user does as Rx streams. show()
 * builds the dialog and its list, update() fills the list and builds the selection stream, and
 * hide() dismisses the dialog and detaches the click listener. Calls must go show() and then
 * update(), because update() uses the list that show() creates. The same MorePoiCategoryItems
 * object is shared with the adapter and changed in place when a row is clicked.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import com.telsavel.android.viamichelinmobile.ui.morepoicategories.MorePoiCategoriesViewInt.OnDialogCanceled
import com.telsavel.android.viamichelinmobile.ui.morepoicategories.MorePoiCategoriesViewInt.OnPoiSelected
import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import rx.Emitter
import rx.Observable

class MorePoiCategoriesViewImpl(val context: Context, val store: AppStore) : MorePoiCategoriesViewInt {
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun onPoiSelected(): Observable<OnPoiSelected> = onPoiSelected
    /**
     * Assigned only in update(), so calling onPoiSelected() before update() reads an uninitialized
     * lateinit and throws.
     */
    private lateinit var onPoiSelected: Observable<OnPoiSelected>

    override fun onDialogCanceled(): Observable<OnDialogCanceled> = onDialogCanceled
    private lateinit var onDialogCanceled: Observable<OnDialogCanceled>

    private var categoryDialog: AlertDialog? = null
    private lateinit var listView: RecyclerView

    /**
     * Each call rebuilds the dialog and the list and replaces the previous dialog reference.
     */
    override fun show() {
        initView()
        categoryDialog!!.show()
    }

    private fun initView() {
        val view = inflater.inflate(R.layout.dialog_poi_categories, null)
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        categoryDialog = builder.create()
        // The cancel listener is attached only when a subscriber arrives, and BUFFER mode queues
        // events the subscriber has not yet taken.
        onDialogCanceled = Observable.create({ subscriber ->
            categoryDialog?.setOnCancelListener {
                subscriber.onNext(OnDialogCanceled())
            }
        }, Emitter.BackpressureMode.BUFFER)

        listView = view.findViewById(R.id.poi_categories_list) as RecyclerView
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun hide() {
        categoryDialog?.dismiss()
        // hide() may run before show() has built the list, so the lateinit check avoids an
        // exception.
        if( ::listView.isInitialized){
            // Clearing the listener stops clicks on a dismissed dialog from emitting selections.
            val adapter = listView.adapter as? MorePoiCategoryAdapter
            adapter?.itemCLickListener = null
        }

    }

    override fun update(categories: MorePoiCategoryItems) {
        val divider = ContextCompat.getDrawable(context, R.drawable.morepoi_divider)!!
        val dividerItemDecoration = DividerMorePoiDecorator(divider)
        listView.addItemDecoration(dividerItemDecoration)
        listView.adapter = MorePoiCategoryAdapter(categories)

        // The click listener is installed only on subscription, so rows report clicks only once
        // the stream is subscribed.
        onPoiSelected = Observable.create<MorePoiCategoriesViewInt.OnPoiSelected>({ subscriber ->
            val onItemClickListener: MorePoiCategoryAdapter.OnItemClickListener = object : MorePoiCategoryAdapter.OnItemClickListener {

                override fun onItemClick(item: PoiTypeNG) {
                    // Clicking the selected type clears it, and clicking any other type selects
                    // it: with A selected, tapping A emits null, and tapping B after that emits B.
                    if (categories.selectedPoiType == item) {
                        categories.selectedPoiType = null // unselect this
                    } else {
                        categories.selectedPoiType = item // select this
                    }
                    subscriber.onNext(OnPoiSelected(categories.selectedPoiType))
                }
            }
            (listView.adapter as MorePoiCategoryAdapter).itemCLickListener = onItemClickListener
        }, Emitter.BackpressureMode.BUFFER)

    }
}
