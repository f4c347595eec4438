/*
 * One step row that holds its index and location, both set by the parent form, and turns its
 * clicks into store actions. A click on the address opens search in ReplaceStep mode for its
 * index, and a click on delete dispatches DeleteStep for that index. The view model lookup and
 * both click listeners are set up in onAttachedToWindow. The parent must keep position current
 * through setPosition when rows are reordered, because both actions send it.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.search.DeleteStep
import com.telsavel.android.viamichelinmobile.action.search.SearchAddressContext
import com.telsavel.android.viamichelinmobile.action.search.ShowSearchAddressView
import com.telsavel.android.viamichelinmobile.global.AppViewModel

class ItineraryStepViewNG @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {


    /**
     * Index among the steps; it stays 0 until setPosition is called.
     */
    private var position: Int = 0
    private var appViewModel: AppViewModel? = null

    /**
     * Sent as the current value when the replace search opens.
     */
    var mtpLocation: GeocodedLocation? = null

    /**
     * Walks the baseContext chain to the first FragmentActivity, or yields null if there is none.
     */
    private val activity: FragmentActivity?
        get() {
            var context = context
            while (context is ContextWrapper) {
                if (context is FragmentActivity) {
                    return context
                }
                context = context.baseContext
            }
            return null
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_travel_step, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = activity
        if (activity != null) {
            appViewModel = ViewModelProvider(activity)[AppViewModel::class.java]
        }
        // Setting a listener again on a later attach replaces the previous one, so clicks are not
        // handled twice.
        findViewById<Button>(R.id.iti_location_address_text).setOnClickListener { onClickLocationAdressText() }
        findViewById<FrameLayout>(R.id.ic_delete).setOnClickListener { onClickDeleteStep() }
    }

    fun onClickLocationAdressText() {
        activity?.let {
            // Looks up the view model afresh instead of using the field, and centres the search on
            // state.homeState.mapState.center.
            val model: AppViewModel = ViewModelProvider(it)[AppViewModel::class.java]
            model.store!!.dispatch(ShowSearchAddressView(it, SearchAddressContext.ReplaceStep(position), true, mtpLocation,
                    model.store!!.state.homeState.mapState.center))
        }
    }

    private fun onClickDeleteStep() {
        appViewModel!!.store!!.dispatch(DeleteStep(position))
    }

    /**
     * Called when the row is created and again on each drag swap.
     */
    fun setPosition(position: Int) {
        this.position = position
    }
}
