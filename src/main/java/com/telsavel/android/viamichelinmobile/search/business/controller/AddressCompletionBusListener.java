package com.telsavel.android.viamichelinmobile.search.business.controller;

import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

/**
 * Callback contract for receiving the address a user picked in address completion.
 */
public interface AddressCompletionBusListener {


    void onAddressSelected(Address selectedAddress);
}
