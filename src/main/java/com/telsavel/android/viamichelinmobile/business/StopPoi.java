/*
 * A RichPoi subtype that adds no fields or behaviour of its own.
 */
package com.telsavel.android.viamichelinmobile.business;

public class StopPoi extends RichPoi {

}
