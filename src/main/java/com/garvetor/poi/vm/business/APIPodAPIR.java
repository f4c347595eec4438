package com.garvetor.poi.vm.business;

/**
 * A point of display (POD) of the APIR REST server: a POI pin of a database with its description,
 * param and position, as filled by VMAPIRestRequestParser. The parser's provider hands in the
 * instances.
 */
public interface APIPodAPIR {

    void setDatabaseId(String databaseId);

    void setPoiId(String poiId);

    void setProductId(String productId);

    void setParam(String param);

    void setDescriptionTxt(String descriptionTxt);

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    void setHasAnnotationData(boolean hasAnnotationData);
}
