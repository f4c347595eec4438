/*
 * Empty class with no fields or methods; an instance carries only its type.
 */
package com.telsavel.android.viamichelinmobile.poi;

public class PoiTrafficRefresherEvent {
}
