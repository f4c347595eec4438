/*
 * Holds the itinerary info and the list of road sheets for a road sheet display, along with the
 * visibility it inherits.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class RoadSheetConf extends AbstractBaseConf {
	/*
	 * ItinerariesInfos info
	*/
	private ItinerariesInfos infos;
	private List<RoadSheet> roadSheets;

	/**
	 * Both fields stay null until set, so readers must check before use.
	 */
	public RoadSheetConf() {
	}
	/**
	 * The list is stored as given, so later changes to it by the caller show through here.
	 */
	public RoadSheetConf(ItinerariesInfos infos,List<RoadSheet> roadSheets) {
		this.infos = infos;
		this.roadSheets = roadSheets;
	}

	@Override
	public Boolean isVisible() {
		return super.isVisible();
	}

	public ItinerariesInfos getInfos() {
		return infos;
	}

	public void setInfos(ItinerariesInfos infos) {
		this.infos = infos;
	}

	public List<RoadSheet> getRoadSheets() {
		return roadSheets;
	}

	public void setRoadSheets(List<RoadSheet> roadSheets) {
		this.roadSheets = roadSheets;
	}
}
