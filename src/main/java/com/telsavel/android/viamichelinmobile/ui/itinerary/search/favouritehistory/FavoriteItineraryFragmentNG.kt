/*
 * Displays favourite itineraries in a list and switches between that list, an error panel and a
 * panel with a connect button for an unconnected user. onViewCreated builds a
 * FavoriteItineraryPresenter, which watches app state and calls back the three show methods, then
 * builds the adapter and dispatches InitFavouriteItineraryFrag. Row taps arrive as bus events,
 * received from onCreate to onDestroy. They are turned back into list positions, then either
 * dispatch AskItineraries or hand a DeleteFavIti action to the snack-bar helper, which exists only
 * from onStart.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetor.android.utils.MLog
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.DeinitFavouriteItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.InitFavouriteItineraryFrag
import com.telsavel.android.viamichelinmobile.action.itinerary.search.OnUserConnectClick
import com.telsavel.android.viamichelinmobile.action.search.DeleteFavIti
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.ui.common.SnackProgressBarHelper
import com.telsavel.android.viamichelinmobile.itinerary.favorite.business.OnFavoriteItemClickEvent
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider

class FavoriteItineraryFragmentNG : Fragment(), FavoriteItineraryViewInt {

    /**
     * Holds the rows the tap handlers index into; it is null until onViewCreated, and the handlers
     * that use !! depend on it being set by then.
     */
    private var itiElementsRecyclerViewAdapter: FavoriteItineraryRecyclerViewAdapterNG? = null
    /**
     * Created in onStart rather than with the view, so a delete tap before that point is dropped
     * by the safe call in the delete handler.
     */
    private var snackProgressBarHelpher: SnackProgressBarHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_travel_favorite, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appViewModel = ViewModelProvider(requireActivity()).get(AppViewModel::class.java)
        // The presenter registers with this fragment's lifecycle and starts observing in its
        // constructor, so no reference is kept; the fragment acts as both lifecycle owner and
        // view.
        val presenter = FavoriteItineraryPresenter(appViewModel, this, this)
        // Running after the presenter is built still works, because LiveData observers only
        // receive values once the lifecycle reaches STARTED, which comes after this method.
        initializeRecyclerView()
        requireView().findViewById<Button>(R.id.validate_user_profile_connect).setOnClickListener { onConnectClick() }

        ReduxUtils.getAppStore(this).dispatch(InitFavouriteItineraryFrag())
    }

    override fun onStart() {
        super.onStart()
        snackProgressBarHelpher = SnackProgressBarHelper(requireView(), this, this)
    }

    private fun initializeRecyclerView() {
        val context = requireContext().applicationContext
        // Adapter
        itiElementsRecyclerViewAdapter = FavoriteItineraryRecyclerViewAdapterNG(context, mutableListOf())
        // Manager
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.favorite_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.favorite_list).addItemDecoration(SimpleItemDecorationNG(context))
        // set adapter
        requireView().findViewById<RecyclerView>(R.id.favorite_list).adapter = itiElementsRecyclerViewAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusUiProvider.getInstance().register(this)
    }

    override fun showFavoriteErrorView(visible: Boolean) {
        // Reporting an error also hides the unconnected panel, so the two panels are not shown
        // together.
        requireView().findViewById<NestedScrollView>(R.id.favorite_unconnected_user).visibility = View.GONE
        requireView().findViewById<NestedScrollView>(R.id.favorite_error).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showItineraries(itineraries: List<ItiFormElementsNG>) {
        requireView().findViewById<NestedScrollView>(R.id.favorite_unconnected_user).visibility = View.GONE
        // The error panel is not touched here and stays as the last showFavoriteErrorView call
        // left it.
        itiElementsRecyclerViewAdapter?.changeItiElements(itineraries)
    }

    override fun showUnknownUser() {
        requireView().findViewById<NestedScrollView>(R.id.favorite_unconnected_user).visibility = View.VISIBLE
        hideFavoriteErrorView()
        // Empties the list so favourites from an earlier connected state do not remain under the
        // unconnected panel.
        itiElementsRecyclerViewAdapter?.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        BusUiProvider.getInstance().unregister(this)
        // Undoes the InitFavouriteItineraryFrag dispatched in onViewCreated.
        ReduxUtils.getAppStore(this).dispatch(DeinitFavouriteItineraries())
    }

    private fun hideFavoriteErrorView() {
        requireView().findViewById<NestedScrollView>(R.id.favorite_error).visibility = View.GONE
    }

    fun onConnectClick() {
        ReduxUtils.getAppStore(this).dispatch(OnUserConnectClick())
    }

    fun onEvent(event: OnFavoriteItemClickEvent) {
        // The row view carried by the event is mapped to its adapter position at tap time, so the
        // position reflects list changes made since the row was bound.
        displayFavouritesItemOnMap(requireView().findViewById<RecyclerView>(R.id.favorite_list).getChildAdapterPosition(event.getView()))
        // Counted even when the position was unusable and nothing was dispatched.
        VMMStatisticsHelper.favoriteItineraryClicked()
    }

    fun onEvent(event: OnDeleteItemClickEvent) {
        val pos: Int = requireView().findViewById<RecyclerView>(R.id.favorite_list).getChildAdapterPosition(event.getView())
        // A row no longer tied to an adapter item yields NO_POSITION, and the tap is ignored.
        if (pos == RecyclerView.NO_POSITION) return
        val items = itiElementsRecyclerViewAdapter!!.itiFormElements
        // The delete is passed to the snack-bar helper as an action instead of being dispatched to
        // the store here.
        snackProgressBarHelpher?.displaySnackBar(DeleteFavIti(items[pos]))
    }

    private fun displayFavouritesItemOnMap(position: Int) {
        try {
            val items = itiElementsRecyclerViewAdapter!!.itiFormElements
            // Only the upper bound is checked: with 3 items, position 3 is skipped, while
            // NO_POSITION (-1) passes and is left to the catch below.
            if (items.size > position) {
                ReduxUtils.getAppStore(this).dispatch(
                        AskItineraries(items[position].toItineraryOptionsWithSteps(), AskItineraryContext.Favourite))
            }
        } catch (exception: Exception) {
            // Any exception from the lookup, the conversion or the dispatch ends up here with this
            // same message.
            MLog.d("FavoriteItineraryFragmentNG", "displayFavoriteItineraryItemOnMap - Array index out of bounds")
        }
    }
}
