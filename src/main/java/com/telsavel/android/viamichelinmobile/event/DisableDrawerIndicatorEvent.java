/*
 * Event carrying one flag: whether the drawer indicator should be disabled.
 */
package com.telsavel.android.viamichelinmobile.event;

public class DisableDrawerIndicatorEvent {

	final boolean disable;
	
	public DisableDrawerIndicatorEvent(final boolean disable){
		this.disable = disable;
	}

	public boolean isDisable() {
		return disable;
	}
	
	
}
