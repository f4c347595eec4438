/*
 * Marker event with no fields or methods; only its type carries meaning.
 */
package com.telsavel.android.viamichelinmobile.search.business.events;

public class UserProfileEndConnectionEvent {
}
