/*
 * An empty marker type that carries no data or behaviour.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization;

public class MCMSynchronizeEvent {
}
