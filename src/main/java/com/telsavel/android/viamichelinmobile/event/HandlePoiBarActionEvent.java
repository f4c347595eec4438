/*
 * Event carrying a POI bar key and whether its item is now checked.
 */
package com.telsavel.android.viamichelinmobile.event;

public class HandlePoiBarActionEvent {

	public final boolean isChecked;
	public final String key;
	
	public HandlePoiBarActionEvent(boolean isChecked, String key){
		this.isChecked = isChecked;
		this.key = key;
	}
	
}
