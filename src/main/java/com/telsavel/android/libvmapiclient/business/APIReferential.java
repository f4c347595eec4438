package com.telsavel.android.libvmapiclient.business;

public interface APIReferential {

	public abstract String getMapName();

	public abstract void setMapName(String mapName);

	public abstract double getLongitude();

	public abstract void setLongitude(double longitude);

	public abstract double getLatitude();

	public abstract void setLatitude(double latitude);

	public abstract String getReferentialName();

	public abstract void setReferentialName(String refName);

	public abstract double getPsp();

	public abstract void setPsp(double psp);

	public abstract int getZoomLevel();

	public abstract void setZoomLevel(int zoomLevel);

	public abstract int getMaxZoomLevel();

	public abstract void setMaxZoomLevel(int zoomLevel);

	public abstract int getMinZoomLevel();

	public abstract void setMinZoomLevel(int zoomLevel);

	public abstract double getxPixelCenter();

	public abstract void setxPixelCenter(double xPixelCenter);

	public abstract double getyPixelCenter();

	public abstract void setyPixelCenter(double yPixelCenter);

	public abstract int getTileSize();

	public abstract void setTileSize(int tileSize);

	/**
	 * Unlike most properties here, this one has no setter, so each implementation supplies its own
	 * value.
	 */
	public abstract long getTimeToLive();

	public abstract String getBaseURL();

	public abstract void setBaseURL(String baseURL);

	public abstract double getNorthing();

	public abstract void setNorthing(double northing);

	public abstract double getEasting();

	public abstract void setEasting(double easting);

	public abstract String getCopyright();

	public abstract void setCopyright(String copyright);

	public abstract int getLayer();

	public abstract void setLayer(int layer);

	public abstract int getScalePixelSize();

	public abstract void setScalePixelSize(int scalePixelSize);

	public abstract int getScaleDistance();

	public abstract void setScaleDistance(int scaleDistance);

	public abstract String getScaleUnit();

	public abstract void setScaleUnit(String scaleUnit);

	public abstract int getScaleUKPixelSize();

	public abstract void setScaleUKPixelSize(int scaleUKPixelSize);

	public abstract int getScaleUKDistance();

	public abstract void setScaleUKDistance(int scaleUKDistance);

	public abstract String getScaleUKUnit();

	public abstract void setScaleUKUnit(String scaleUKUnit);

	/**
	 * This method and geo2Pixel convert in opposite directions. Both return an APIGeoPoint, so the
	 * pixel result of geo2Pixel is carried in that same type.
	 */
	public abstract APIGeoPoint pixelToGeo(int x, int y);

	/**
	 * Latitude comes first in the arguments, while the x and y of pixelToGeo come in screen order.
	 */
	public abstract APIGeoPoint geo2Pixel(double latitude, double longitude);

	/**
	 * This method takes the same int pixel pair as pixelToGeo.
	 */
	public abstract int hashAtPosition(int x, int y);

	public abstract boolean canUseStreamedTiles();
}
