package com.telsavel.android.viamichelinmobile.common;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

/**
 * An interface definition for a callback to be invoked when an address has been clicked.
 */
public interface OnDeleteFavClickListener {

    /**
     * Called when an item has been clicked.
     *
     * @param address address clicked
     */
    void onDeleteFavClickListener(Address address);
}
