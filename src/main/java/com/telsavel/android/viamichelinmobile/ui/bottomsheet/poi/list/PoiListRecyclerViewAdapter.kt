/*
 * Shows a paged list of points of interest in a RecyclerView, picking a row layout and holder from
 * each item's runtime class. getItemViewType maps an item to a type number, onCreateViewHolder
 * turns that number into a holder, and onBindViewHolder either binds the item or shows a
 * placeholder for a slot whose data is not loaded yet. Click callbacks reach the screen through
 * itemClickListener, which each holder receives when it is bound. Recycled holders are told to
 * clean up before reuse.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotel
import com.telsavel.android.viamichelinmobile.model.AddressListItemHotelFooter
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.PoiListItemHotel
import com.telsavel.android.viamichelinmobile.model.PoiListItemParking
import com.telsavel.android.viamichelinmobile.model.PoiListItemPartner
import com.telsavel.android.viamichelinmobile.model.PoiListItemRestaurant
import com.telsavel.android.viamichelinmobile.model.PoiListItemTourism
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.AddressListFooterHolderHotel
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.address.AddressListHolderHotel

class PoiListRecyclerViewAdapter
    : PagedListAdapter<PoiListItemBase, PoiListRecyclerViewAdapter.PoiListHolderBase>(DIFF_CALLBACK) {


    // Read only at bind time and handed to the holder, so a listener set after rows are bound
    // reaches those rows only once they are bound again.
    var itemClickListener: OnItemClickListener? = null

    companion object {

        /**
         * View type numbers. PARTNER_TYPE is what getItemViewType returns for anything unmatched,
         * including null slots, and onCreateViewHolder has no branch for it, so it falls to the
         * else case.
         */
        private const val PARTNER_TYPE = 0
        private const val HOTEL_TYPE = 1
        private const val RESTAURANT_TYPE = 2
        private const val TOURISM_TYPE = 3
        private const val PARKING_TYPE = 4
        private const val GAS_STATION_TYPE = 5
        private const val PARTNER_POI_TYPE = 6
        private const val HOTEL_PROPOSAL = 7
        private const val HOTEL_PROPOSAL_SEE_MORE = 8

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PoiListItemBase>() {
            override fun areItemsTheSame(oldItem: PoiListItemBase, newItem: PoiListItemBase): Boolean {
                // Identity is poiId alone, so two items with the same id count as one row that
                // moved or changed.
                return oldItem.poiId == newItem.poiId
            }

            override fun areContentsTheSame(oldItem: PoiListItemBase, newItem: PoiListItemBase): Boolean {
                // The whole item is compared, so an item whose other fields change under the same id
                // is rebound.
                return oldItem == newItem
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiListHolderBase {
        return when (viewType) {
            // Hotel, restaurant and tourism share one layout but keep separate type numbers, so
            // RecyclerView never hands a holder of one class to an item of another.
            HOTEL_TYPE -> PoiListHolderHotel(inflateLayout(parent, R.layout.poilist_item_complex))
            RESTAURANT_TYPE -> PoiListHolderRestau(inflateLayout(parent, R.layout.poilist_item_complex))
            TOURISM_TYPE -> PoiListHolderTourism(inflateLayout(parent, R.layout.poilist_item_complex))
            PARKING_TYPE -> PoiListHolderParking(inflateLayout(parent, R.layout.poilist_item_simple))
            GAS_STATION_TYPE -> PoiListHolderGasStation(inflateLayout(parent, R.layout.poilist_item_gas_station))
            PARTNER_POI_TYPE -> PoiListHolderPartner(inflateLayout(parent, R.layout.poilist_item_partner))
            HOTEL_PROPOSAL -> AddressListHolderHotel(inflateLayout(parent, R.layout.address_list_item_hotel))
            HOTEL_PROPOSAL_SEE_MORE -> {
                AddressListFooterHolderHotel(inflateLayout(parent, R.layout.address_list_item_hotel_more))
            }

            else -> PoiListHolderPartner(inflateLayout(parent, R.layout.poilist_item_simple))
        }
    }

    override fun onCurrentListChanged(
        previousList: PagedList<PoiListItemBase>?,
        currentList: PagedList<PoiListItemBase>?
    ) {
        super.onCurrentListChanged(previousList, currentList)

    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when {
            // Checks run top to bottom, and the footer is tested before AddressListItemHotel, so
            // an item matching both gets the see-more layout. Example: a null slot at position 5
            // matches nothing, returns 0, and is drawn by a PoiListHolderPartner on the simple
            // layout.
            item is PoiListItemHotel -> HOTEL_TYPE
            item is PoiListItemRestaurant -> RESTAURANT_TYPE
            item is PoiListItemTourism -> TOURISM_TYPE
            item is PoiListItemParking -> PARKING_TYPE
            item is PoiListItemGasStation -> GAS_STATION_TYPE
            item is PoiListItemPartner -> PARTNER_POI_TYPE
            item is AddressListItemHotelFooter -> HOTEL_PROPOSAL_SEE_MORE
            item is AddressListItemHotel -> HOTEL_PROPOSAL
            else -> PARTNER_TYPE
        }
    }

    override fun onViewRecycled(holder: PoiListHolderBase) {
        super.onViewRecycled(holder)
        // Lets each holder subclass release what it set up for its last item, after the base
        // adapter has handled the recycle.
        holder.cleanup()
    }

    private fun inflateLayout(parent: ViewGroup, @LayoutRes layout: Int): View {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the actual attaching to RecyclerView.
        return LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }

    override fun onBindViewHolder(holder: PoiListHolderBase, position: Int) {
        // With placeholders enabled, getItem returns null for a position whose page has not
        // loaded, and the call can also prompt the paged list to load around that position.
        val item = getItem(position)
        item?.let {
            // Clicks report the holder's current adapter position, so they stay correct even if
            // rows shift later without a rebind.
            holder.bind(it, itemClickListener, position)
        } ?: run {
            holder.showPlaceHolder()
        }

    }


    // Holds view lookups shared by every row layout. Any of these views may be absent from a given
    // layout, so each use goes through a null check.
    abstract class PoiListHolderBase(private val convertView: View) : RecyclerView.ViewHolder(convertView) {

        abstract fun cleanup()

        private val titleTxt = convertView.findViewById<TextView>(R.id.titleTxt)
        private val addressTxt = convertView.findViewById<TextView>(R.id.addressTxt)
        private val itiBtn = convertView.findViewById<TextView>(R.id.itiBtn)
        private val guideMichelin = convertView.findViewById<TextView?>(R.id.bottom_sheet_rating_hotel_guide)//- optional

        open fun bind(poiListItemBase: PoiListItemBase, itemCLickListener: OnItemClickListener?, position: Int) {
            // Clearing the background and re-enabling the itinerary button undoes showPlaceHolder
            // when a recycled holder receives a loaded item.
            resetBackgroundAndNaming(titleTxt, poiListItemBase.name)
            resetBackgroundAndNaming(addressTxt, poiListItemBase.address?.address)
            // Hidden on every bind, so a recycled view does not keep a rating from its previous
            // item.
            guideMichelin?.visibility = View.GONE
            itiBtn?.isEnabled = true
            itiBtn?.setOnClickListener { itemCLickListener?.onItineraryClick(poiListItemBase) }

            convertView.setOnClickListener { itemCLickListener?.onItemClick(poiListItemBase, adapterPosition) }
        }

        /**
         * A row that is not loaded has blank text on a placeholder background, a disabled
         * itinerary button and no row click, so an empty slot cannot report a click.
         */
        open fun showPlaceHolder() {
            titleTxt?.let { setPlaceHolder(it) }
            addressTxt?.let { setPlaceHolder(it) }
            itiBtn?.isEnabled = false
            convertView.setOnClickListener(null)
        }

        protected fun setPlaceHolder(textView: TextView) {
            textView.background = ContextCompat.getDrawable(textView.context, R.drawable.poilist_bg_placeholder)
            textView.text = " "
        }

        open fun resetBackgroundAndNaming(textView: TextView?, txt: String?) {
            textView?.apply {
                background = null
                text = txt
            }
        }
    }

    interface OnItemClickListener {
        fun onItineraryClick(item: PoiListItemBase)
        fun onItemClick(item: PoiListItemBase, position: Int)
        /**
         * Has an empty default body, so listeners with no booking action need not override it. The
         * base holder never calls it.
         */
        fun onBookClick(item: PoiListItemBase) {}
    }


}
