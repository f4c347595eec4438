/*
 * Binds an Algolia search result into a list row by reusing the base address binding, then hiding
 * the title and drawing the result's own icon.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders

import android.view.View
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address
import com.telsavel.android.viamichelinmobile.search.business.address.model.AlgoliaAddress

class AlgoliaViewHolder(searchView: View, listener: OnAddressClickListener):
    AddressViewHolder(searchView, listener, null) {

    override fun bind(address: Address) {
        super.bind(address)
        titleView.visibility = View.GONE
        // Throws ClassCastException if given any other Address type.
        val algoliaAddress = address as AlgoliaAddress
        iconView.setImageResource(algoliaAddress.vectorId)
    }

}
