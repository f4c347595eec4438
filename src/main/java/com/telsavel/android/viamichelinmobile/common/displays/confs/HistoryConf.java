/*
 * Configuration with visibility only; isVisible just defers to the base class.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class HistoryConf extends AbstractBaseConf {
	public HistoryConf() {
	}

	@Override
	public Boolean isVisible() {
		return super.isVisible();
	}
}
