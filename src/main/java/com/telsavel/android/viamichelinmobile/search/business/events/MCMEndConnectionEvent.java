package com.telsavel.android.viamichelinmobile.search.business.events;

/**
 * MCM connection end event.
 */
public class MCMEndConnectionEvent {

}
