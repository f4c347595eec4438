/*
 * Carries the guidance snapshot for a symbolic guidance display and marks the display visible as
 * soon as it is constructed.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;

public class GuidanceSymbolicConf extends AbstractBaseConf{
	private GuidanceSnapshot guidanceSnapshot;

	public GuidanceSymbolicConf(GuidanceSnapshot guidanceSnapshot) {
		this.guidanceSnapshot = guidanceSnapshot;
		setIsVisible(true);
	}

	public GuidanceSnapshot getGuidanceSnapshot() {
		return guidanceSnapshot;
	}
}
