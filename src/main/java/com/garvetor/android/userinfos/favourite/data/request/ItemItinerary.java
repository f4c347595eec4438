/*
 * Gson model of an itinerary entry: a start address, a destination and an ordered list of
 * intermediate stages, each an ItemAddress.
 */
package com.garvetor.android.userinfos.favourite.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemItinerary {

    @SerializedName("itemType")
    private String itemType;

    @SerializedName("start")
    private ItemAddress start;

    @SerializedName("destination")
    private ItemAddress destination;

    /**
     * Stays null when the JSON has no stageList, so getStageList returns null rather than an empty
     * list.
     */
    @SerializedName("stageList")
    private List<ItemAddress> stageList = null;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public ItemAddress getStart() {
        return start;
    }

    public void setStart(ItemAddress start) {
        this.start = start;
    }

    public ItemAddress getDestination() {
        return destination;
    }

    public void setDestination(ItemAddress destination) {
        this.destination = destination;
    }

    public List<ItemAddress> getStageList() {
        return stageList;
    }

    public void setStageList(List<ItemAddress> stageList) {
        this.stageList = stageList;
    }

	@Override
	public String toString() {
		// stageList prints through List.toString as bracketed, comma-separated addresses, or as
		// null when absent.
		return "ItemItinerary {" + "\n" +
				"itemType='" + itemType + '\'' + "\n" +
				"start=" + start + "\n" +
				"destination=" + destination + "\n" +
				"stageList=" + stageList + "\n" +
				'}';
	}
}
