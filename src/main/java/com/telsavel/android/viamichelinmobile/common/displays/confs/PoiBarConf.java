/*
 * Configuration with visibility only; the no-argument constructor makes it visible.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class PoiBarConf extends AbstractBaseConf {
	public PoiBarConf() {
		this(true);
	}
	public PoiBarConf(boolean visible) {
		setIsVisible(visible);
	}
}
