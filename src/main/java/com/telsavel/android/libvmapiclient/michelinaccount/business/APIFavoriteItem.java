package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every favorite of a folder of the account: the fields common to all items, as read by
 * APIRestFavoriteItemParser, its type and the user's selection for removal. Subclasses parcel their own
 * fields after these.
 */
public abstract class APIFavoriteItem implements Parcelable
{
	/**
	 * Kinds of favorite; the ordinal is also the row view type of the folder content list.
	 */
	public enum ItemType {
		POI, ITI, DESTINATION, RESTAURANT, HOTEL, TOURISM
	}

	private String itemId;
	private String creationDate;
	private String lastUpdate;
	private String lastOrderDate;
	private String name;
	private String description;
	private int order;
	private String jsonString;
	private String poiId;
	private ItemType itemType;
	private boolean selected_to_remove;

	public APIFavoriteItem()
	{
		super();
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	protected APIFavoriteItem(Parcel in)
	{
		this.itemId = in.readString();
		this.creationDate = in.readString();
		this.lastUpdate = in.readString();
		this.lastOrderDate = in.readString();
		this.name = in.readString();
		this.description = in.readString();
		this.order = in.readInt();
		this.jsonString = in.readString();
		this.poiId = in.readString();
		final String type = in.readString();
		this.itemType = type != null ? ItemType.valueOf(type) : null;
		this.selected_to_remove = in.readInt() != 0;
	}

	/**
	 * Type code of the favorite kind ("ADDR", "ITI", "RESTAURANT"...).
	 */
	public abstract String getFavoriteType();

	/**
	 * Key of this kind of favorite in the MMA actions configuration ("favAd", "favIti"...).
	 *
	 * @throws IllegalAccessException for a kind that has no actions
	 */
	public abstract String getMMAFavoriteKey() throws IllegalAccessException;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setLastOrderDate(String lastOrderDate) {
		this.lastOrderDate = lastOrderDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}

	public boolean isSelected_to_remove() {
		return selected_to_remove;
	}

	public void setSelected_to_remove(boolean selected_to_remove) {
		this.selected_to_remove = selected_to_remove;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.itemId);
		dest.writeString(this.creationDate);
		dest.writeString(this.lastUpdate);
		dest.writeString(this.lastOrderDate);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeInt(this.order);
		dest.writeString(this.jsonString);
		dest.writeString(this.poiId);
		dest.writeString(this.itemType != null ? this.itemType.name() : null);
		dest.writeInt(this.selected_to_remove ? 1 : 0);
	}
}
