/*
 * Carries visibility and whether symbolic guidance is shown; the constructor always overwrites the
 * true default, even with null.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class SlidingNavigationConf extends AbstractBaseConf {
	private Boolean showSymbolic = true;

	public SlidingNavigationConf(Boolean showSymbolic, Boolean visible) {
		setIsVisible(visible);
		this.showSymbolic = showSymbolic;
	}

	public Boolean shouldShowSymbolic() {
		return showSymbolic;
	}
}
