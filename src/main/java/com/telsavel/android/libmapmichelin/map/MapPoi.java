package com.telsavel.android.libmapmichelin.map;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Map annotation of a point of display (POD) of a type: its position, the name of its image (drawn by
 * MapPoiView as the drawable "poi_&lt;type&gt;_&lt;imageName&gt;") and its description.
 */
public class MapPoi implements MapAnnotation {

	private final String type;

	private final GeoPoint coordinates;

	private String imageName;

	private String descriptionText;

	public MapPoi(String in_type, GeoPoint in_coordinates) {
		this.type = in_type;
		this.coordinates = in_coordinates;
	}

	public String getType() {
		return type;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setDescriptionText(String descriptionText) {
		this.descriptionText = descriptionText;
	}

	/**
	 * A POD has no title of its own: its description is what the callout shows.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public String getDescriptionText() {
		return descriptionText;
	}

	@Override
	public GeoPoint getCoordinates() {
		return coordinates;
	}
}
