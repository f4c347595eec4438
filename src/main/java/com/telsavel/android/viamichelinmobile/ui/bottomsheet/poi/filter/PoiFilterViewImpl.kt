/*
 * Base for the POI filter panels: it wires the shared sort radio group, the result count text and
 * its progress spinner, and inflates a subclass-chosen layout into a ViewStub. Sort choices and
 * the optional filter layout are shown and updated through PoiFilterViewInt and PoiSortViewInt
 * calls, while subclasses provide the rest of those interfaces and reach their own controls
 * through filterView.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import com.jakewharton.rxbinding4.widget.checkedChanges
import com.telsavel.android.viamichelinmobile.R

import io.reactivex.rxjava3.core.Observable

abstract class PoiFilterViewImpl(fragView: View, layoutId: Int) : PoiFilterViewInt, PoiSortViewInt {
    /**
     * Root of the inflated filter layout; stays null when the fragment view has no
     * poi_filter_viewstub.
     */
    protected var filterView: View? = null
    private val radioGroup: RadioGroup = fragView.findViewById(R.id.poi_filter_sort_radio)
    private val sortTitle: TextView = fragView.findViewById(R.id.textView7)
    private val resultCount: TextView = fragView.findViewById(R.id.poi_filter_result_textview)
    private val resultCountSpinner: ProgressBar = fragView.findViewById(R.id.bottom_sheet_filter_count_progress)
    private val filterviewStub: ViewStub? = fragView.findViewById(R.id.poi_filter_viewstub)

    init {
        filterviewStub?.layoutResource = layoutId
        // Inflation happens once, in the constructor, because a ViewStub is replaced by its layout
        // and cannot be inflated again.
        filterView = filterviewStub?.inflate()
    }

    /**
     * Emits the id of the checked radio button through RxBinding, so callers get sort choices as
     * view ids.
     */
    override fun getSortSelected(): Observable<Int> = radioGroup.checkedChanges()

    override fun selectSort(sortIdFromType: Int) {
        radioGroup.check(sortIdFromType)
    }

    /**
     * Each read builds a new observable that emits a single OnPoiFilterCheckboxClick and then
     * completes.
     */
    override val filterSelectedObs: Observable<OnPoiFilterCheckboxClick>
        get() = Observable.just(OnPoiFilterCheckboxClick())


    override fun showSort(radioButtonIds: List<Int>) {
        if (radioButtonIds.isEmpty()) {
            radioGroup.visibility = View.GONE
            sortTitle.visibility = View.GONE
        } else {
            sortTitle.visibility = View.VISIBLE
            radioGroup.visibility = View.VISIBLE
            // All radio buttons are hidden first, so only the ids in radioButtonIds stay visible;
            // ids not found in the group are ignored.
            for (i in 0 until radioGroup.childCount) {
                radioGroup.getChildAt(i).visibility = View.GONE
            }
            radioButtonIds.forEach { id ->
                radioGroup.findViewById<View?>(id)?.visibility = View.VISIBLE
            }
        }
    }

    override fun enableSort(radioButtonIds: List<Int>, enable: Boolean) {
        if (radioButtonIds.isEmpty()) {
            return
        }
        radioButtonIds.forEach { id ->
            radioGroup.findViewById<View?>(id)?.isEnabled = enable
        }
    }

    override fun showResultCount(count: String?) {
        if (count == null) {
            resultCount.visibility = View.GONE
        } else {
            resultCount.visibility = View.VISIBLE
            resultCount.text = count
        }
    }

    override fun showResultCountSpinner(enable: Boolean) {
        resultCountSpinner.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Keys are checkbox view ids inside the filter layout; non-positive keys are skipped, and
     * nothing happens while filterView is null.
     */
    override fun selectFilter(selectedMap: Map<Int, Boolean>) {
        selectedMap.forEach { entry ->
            if (entry.key > 0) {
                filterView?.findViewById<CheckBox?>(entry.key)?.isChecked = entry.value
            }
        }
    }
}
