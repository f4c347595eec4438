/*
 * Empty marker class with no fields, so an instance carries no data beyond its type.
 */
package com.telsavel.android.viamichelinmobile.menu.events;

public class SuppressHistoryEvent {

    public SuppressHistoryEvent() {}
}
