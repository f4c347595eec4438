package com.telsavel.android.viamichelinmobile.fragment;

/**
 * The address search of the itinerary form on tablets, shown over the whole screen (tag
 * "itiAddressSearchFragment"): scrolling its list hides the keyboard.
 */
public class ItineraryAddressSearchListFragment extends AddressSearchListFragment {
}
