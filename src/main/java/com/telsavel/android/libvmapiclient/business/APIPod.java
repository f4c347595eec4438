package com.telsavel.android.libvmapiclient.business;

/**
 * A point of display (POD) of the front server: a POI pin of a database with its picto, description and
 * position, as filled by APIFrontPodParser.
 */
public interface APIPod {

	public abstract void setDatabaseId(String databaseId);

	public abstract void setPoiId(String poiId);

	public abstract void setProductId(String productId);

	public abstract void setPictoId(int pictoId);

	public abstract void setDescriptionTxt(String descriptionTxt);

	public abstract double getLatitude();

	public abstract void setLatitude(double latitude);

	public abstract double getLongitude();

	public abstract void setLongitude(double longitude);

	public abstract void setHasAnnotationData(boolean hasAnnotationData);
}
