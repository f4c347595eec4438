/*
 * Configuration with visibility only, which must be given when it is constructed.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class RoamingViewConf extends AbstractBaseConf {
	public RoamingViewConf(boolean visible) {
		setIsVisible(visible);
	}
}
