/*
 * Event with one flag for erasing the searched address; the address search fragment posts it with
 * true.
 */
package com.telsavel.android.viamichelinmobile.event;

public class EraseSearchedAddressEvent {

	final boolean eraseSearchedAddress;
	
	public EraseSearchedAddressEvent(final boolean eraseSearchedAddress){
		this.eraseSearchedAddress = eraseSearchedAddress;
	}

	public boolean isEraseSearchedAddress() {
		return eraseSearchedAddress;
	}
	
}
