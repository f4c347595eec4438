/*
 * Event whose address is set to EmptyAddress by the inherited constructor.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

public class AddCurrentSelectedEvent extends AbstractAddressSelectedEvent {
}
