/*
 * Empty class with no fields; an instance carries nothing beyond its type.
 */
package com.telsavel.android.viamichelinmobile.widget;

public class OnMakeRequestFinishEvent {
	public OnMakeRequestFinishEvent(){
	}
}
