package com.telsavel.android.viamichelinmobile.common.displays.confs;

/**
 * The logo is visible unless setIsVisible changes it.
 */
public class LogoConf extends AbstractBaseConf {
	public LogoConf() {
		//By default the logo is displayed
		setIsVisible(true);
	}
}
