/*
 * Describes one map marker: it carries point-of-interest details, an icon source and a position,
 * and builds the Mapbox MarkerView that shows it. getMarker asks the subclass for an MTPMarker
 * through createMTPMarker once, copies the base display options into it and hands it this object.
 * The view adapters then read the icon, title, text size and top margin back through getOptions
 * when they render. The icon is kept as one string plus a flag saying whether it is a resource id
 * or a nine-patch file name, and getDrawable resolves it on demand. Subclasses also take part in a
 * visitor through accept.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import android.util.DisplayMetrics;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.garvetor.poi.vm.business.VMGeoPosition;
import com.telsavel.android.viamichelinmobile.home.map.AdInMapService;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

/**
 * a class which represent a marker on map
 */


@SuppressLint("ParcelCreator")
public abstract class MapAnnotationMarker extends MarkerViewOptions {

    private PointD calloutOffsetPx;
    private String keyType;
    private String address;
    private String phoneNumber;
    private String cityCode;
    private String subTitle;
    private String description;
    /**
     * View built lazily by getMarker and then reused; it stays null until the first call.
     */
    private MTPMarker marker;
    private Parcelable extrasData;
    /**
     * Position in this package's LatLng type; getPosition converts it to the Mapbox type on each
     * call, so it must be set before the marker is shown.
     */
    private LatLng position;
    /**
     * Boxed flags start as false, so their getters return null only if a caller passes null to the
     * setter.
     */
    private Boolean isGroup = false;
    private Boolean isTraffic = false;
    private String poiId;
    private String productId;
    private String databaseId;
    private int color = 0;
    private String title;
    private PoiMarkerType poiMarkerType = PoiMarkerType.POI_MARKER;
    /**
     * Icon source: a decimal resource id when drawableIsId is true, otherwise a nine-patch file
     * name; both setDrawable overloads write this field and the flag together so they never
     * disagree.
     */
    private String drawable;
    private boolean drawableIsId;
    private int drawableGroupBadge;
    private boolean isStageMarker;
    /**
     * CharacterMarkerViewAdapter uses textSize as the label's text size and topMargin as a top
     * margin in dip that it converts to pixels.
     */
    private int textSize;
    private int  topMargin;


    private boolean isDangerZone = false;

    private static final String POI_GROUP_NUMBER_MAX = "99999";
    private static final int TOP_BOTTOM_BORDER = 30;

    /**
     * Constructor
     *
     * @param position             position of marker on map
     */
    public MapAnnotationMarker(LatLng position) {
        this.position = position;
        drawable = "";
        drawableIsId = false;
        this.isStageMarker = false;
    }

    /**
     * Constructor
     *
     * @param geoPosition position of marker on map
     */
    public MapAnnotationMarker(VMGeoPosition geoPosition) {
        // Unboxes the latitude and longitude of the geo position into the plain coordinate type; a
        // null geo position or coordinate fails here.
        this(new LatLng(geoPosition.getLatitude().doubleValue(), geoPosition.getLongitude().doubleValue()));

    }


    /**
     * @return boolean return state maker is group
     */
    public Boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    /**
     * @return boolean return state maker is traffic
     */
    public Boolean getIsTraffic() {
        return isTraffic;
    }

    public void setIsTraffic(Boolean isTraffic) {
        this.isTraffic = isTraffic;
    }

    /**
     * @return String return id poi
     */
    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    /**
     * @return String return product id
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(String databaseId) {
        this.databaseId = databaseId;
    }

    public void setDrawable(int drawable) {
        // Stores the resource id as its decimal text; for example 2131230845 becomes "2131230845",
        // which getDrawable turns back into an int with Integer.decode.
        this.drawable = Integer.toString(drawable);
        this.drawableIsId = true;
    }

    public void setDrawable(String nppFilename) {
        this.drawable = nppFilename;
        this.drawableIsId = false;
    }

    public Drawable getDrawable(Context context) {
        // Chooses the loader by the drawableIsId flag: a resource id goes through the context's
        // resources, and a file name goes through AdInMapService, whose result is cast to
        // BitmapDrawable.
        return drawableIsId ? 
            context.getResources().getDrawable(
                Integer.decode(drawable)
            ) :
            (BitmapDrawable) AdInMapService.getNinePatchIcon(context, drawable);
    }

    public String getDrawableString() {
        return drawable;
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof MapAnnotationMarker) {
            MapAnnotationMarker m2 = (MapAnnotationMarker) o;
            // Two markers match only if their icon strings, snippets and titles are equal and both
            // have the same non-null keyType; a null keyType on either side makes them unequal,
            // and the position check is skipped when this marker's position is null.
            if (drawable != null ? !drawable.equals(m2.drawable) : m2.drawable != null) return false;
            if (position != null ? !position.equals(m2.position) : false) return false;
            if (snippet != null ? !snippet.equals(m2.snippet) : m2.snippet != null) return false;
            if (title != null ? !title.equals(m2.title) : m2.title != null)  return false;
            if ((getKeyType() != null && ((MapAnnotationMarker)o).getKeyType() != null
                    && getKeyType().equals(((MapAnnotationMarker)o).getKeyType())))
                return true;

            return false;

        } else {
            return false;
        }
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public PoiMarkerType getPoiMarkerType() {
        return poiMarkerType;
    }

    public void setPoiMarkerType(PoiMarkerType poiMarkerType) {
        this.poiMarkerType = poiMarkerType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public boolean isDangerZone() {
        return isDangerZone;
    }

    public void setIsDangerZone(boolean isDangerZone) {
        this.isDangerZone = isDangerZone;
    }

    public static float px2dp(Context context, float pxValue) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        // Divides by densityDpi / 160, the pixels per dp; at 480 dpi the factor is 3, so 90 px
        // gives 30 dp.
        float dpPerPixelVariation = (float)metrics.densityDpi / 160.0f;
        float dpValue = pxValue / dpPerPixelVariation;
        return dpValue;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String getTitle() { return title; }

    public void setTitle(String title){ this.title = title; }

    @Override
    public String getSnippet() { return snippet; }

    public void setExtrasData(Parcelable vmSearchResult) {
        this.extrasData = vmSearchResult;
    }

    /**
     * Returns whatever setExtrasData stored, or null if it was never called.
     */
    public Parcelable getData() {
        return extrasData;
    }


    public void setAnchor(double anchorU, double anchorV) {
    }

    public void setCalloutOffsetPx(PointD offset) {
        calloutOffsetPx = offset;
    }
    
    @Override
    public com.mapbox.mapboxsdk.geometry.LatLng getPosition() {
        // Builds a new Mapbox LatLng from the stored position on every call, so changing the
        // returned object does not move this marker.
        return new com.mapbox.mapboxsdk.geometry.LatLng(position.getLatitude(), position.getLongitude());
    }

    @Override
    public MarkerView getMarker() {
        // Creates the view only once, so later changes to title, snippet or anchor here are not
        // copied again; the adapters still read current values through getOptions.
        if (marker == null){
            marker = createMTPMarker();
            // flat, anchorU, anchorV, the info window anchors, rotation and visible are option
            // fields from MarkerViewOptions, copied as they stand at this first call.
            marker.setPosition(getPosition());
            marker.setSnippet(snippet);
            marker.setTitle(title);
            marker.setFlat(flat);
            marker.setAnchor(anchorU, anchorV);
            marker.setInfoWindowAnchor(infoWindowAnchorU, infoWindowAnchorV);
            marker.setRotation(rotation);
            marker.setVisible(visible);
            marker.setOptions(this);
        }
        return marker;
    }

    /**
     * Returns the stored position itself rather than the Mapbox copy made by getPosition.
     */
    public LatLng getAbstractPosition() {
        return  position;
    }

    public void setDrawableGroupBadge(int drawableGroupBadge) {
        this.drawableGroupBadge = drawableGroupBadge;
    }

    public int getDrawableGroupBadge() {
        return drawableGroupBadge;
    }

    /**
     * Subclass hook that picks the concrete MTPMarker type; getMarker calls it once and
     * immediately sets every display option on the result, so it must not return null.
     */
    @NonNull
    protected abstract MTPMarker createMTPMarker();

    /**
     * Accept a MapMarkerVisitor.
     *
     * @param visitor the visitor to accept
     */
    public abstract void accept(MapMarkerVisitor visitor);

    public void setIsStageMarker(boolean isStageMarker) {
        this.isStageMarker = isStageMarker;
    }

    public boolean isStageMarker() {
        return isStageMarker;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTopMargin(int topMargin) { this.topMargin = topMargin; }

    public int getTextSize() {
        return textSize;
    }

    public int getTopMargin(){ return topMargin; }
}
