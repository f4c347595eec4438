/*
 * Connection display configuration adding a skip flag, true by default, beside inherited
 * visibility.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class MCMConnectionConf extends AbstractBaseConf {
	private Boolean isSkipVisible = true;

	public Boolean isSkipVisible() {
		return isSkipVisible;
	}

	public void setSkipVisible(Boolean skipVisible) {
		isSkipVisible = skipVisible;
	}
}
