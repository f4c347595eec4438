/*
 * Shows the itinerary search form, made of a steps view and an options view, each wired to its own
 * presenter. The wiring is rebuilt on every onResume because onPause cancels the subscriptions.
 * Validate clicks from either view are merged into one stream; each click reads the current
 * options and locations, hides the keyboard and dispatches a validate action to the activity-wide
 * store.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ItinerarySearchValidateClicked
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItinerarySearchOptionsViewImpl
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItinerarySearchOptionsViewInt

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.Observable

class ItinerarySearchFragment : Fragment() {


    private var subscription: Subscription? = null
    private var validateClickedSubscription: Subscription? = null

    /**
     * Set in onActivityCreated, which runs before onResume first reads it in init.
     */
    lateinit var appViewModel: AppViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_travel_form, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        appViewModel = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()

        // Called on every resume because onPause has cancelled the previous subscription, so
        // presenters and listeners are created again.
        init()
        view!!.findViewById<ItinerarySearchStepsView>(R.id.travelStepFormView).refreshStepViews()
    }

    override fun onPause() {
        super.onPause()
        subscription?.unsubscribe()
        validateClickedSubscription?.unsubscribe()
    }

    private fun init() {
        // The presenter is not stored here; it is created for its effect on the view and the view
        // model.
        ItinerarySearchStepPresenter(appViewModel, this, view!!.findViewById<ItinerarySearchStepsView>(R.id.travelStepFormView))
        val optionsSearchView: ItinerarySearchOptionsViewInt =
                ItinerarySearchOptionsViewImpl(view!!.findViewById<ItinerarySearchOptionsView>(R.id.travelOptionsView))
        ItinerarySearchOptionPresenter(appViewModel, this, optionsSearchView)
        (activity as MainActivity).drawerMenuPresenter.showBackIcon()

        //Observables
        val combined =
                Observable.merge<Any>(view!!.findViewById<ItinerarySearchStepsView>(R.id.travelStepFormView).onValidateClicked(), optionsSearchView.onValidateClicked())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())

        validateClickedSubscription = combined.subscribe {
            // Récupération des options
            val itineraryOptions = optionsSearchView.retrieveItineraryOptions()
            val locations = view!!.findViewById<ItinerarySearchStepsView>(R.id.travelStepFormView).locations

            // Masque le clavier avant de lancer la recherche
            (activity as? MainActivity)?.hideSoftKeyboard()
            // The activity is passed with the action so the store's handling can act on it.
            appViewModel.store.dispatch(ItinerarySearchValidateClicked(itineraryOptions, locations, (activity as ComponentActivity)))
        }
    }
}
