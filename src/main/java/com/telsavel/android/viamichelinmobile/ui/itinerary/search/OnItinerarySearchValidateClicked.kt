package com.telsavel.android.viamichelinmobile.ui.itinerary.search

/**
 * The class is used to report a validated form to the parent view via an RxJava [Observable]
 */
class OnItinerarySearchValidateClicked
