/*
 * Declares a Poi subtype with no fields or methods of its own.
 */
package com.telsavel.android.viamichelinmobile.business;

public class PoiTrafficEvt extends Poi {
}
