/*
 * Scale view configuration, marked visible when constructed; ScaleViewBuilder reports it as its
 * configuration class.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class ScaleViewConf extends AbstractBaseConf {
	public ScaleViewConf() {
		setIsVisible(true);
	}
}
