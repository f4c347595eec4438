/*
 * Draws one map marker for a point of interest, and the map library reuses the same instance for
 * different POIs. setAnnotation picks the icon from the static drawables according to the POI
 * subclass, whether it is a cluster, and for traffic events its picto id. For clusters it also
 * keeps a badge drawable and measures the group-size text. draw then paints the icon over the view
 * bounds and, for clusters, the badge with the count at the icon's top centre. The static
 * drawables start as null, and they are meant to be assigned elsewhere before any marker is
 * configured.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiAdinmap;
import com.telsavel.android.viamichelinmobile.business.PoiGasStation;
import com.telsavel.android.viamichelinmobile.business.PoiHotel;
import com.telsavel.android.viamichelinmobile.business.PoiParking;
import com.telsavel.android.viamichelinmobile.business.PoiRestaurant;
import com.telsavel.android.viamichelinmobile.business.PoiTourisme;
import com.telsavel.android.viamichelinmobile.business.PoiTrafficEvt;

public class PoiAnnotationView extends MapAnnotationView {
    /**
     * These are shared by every PoiAnnotationView. Each non-traffic category has a single icon, a
     * cluster icon and a badge. setAnnotation dereferences the one it picks, so all of these must
     * be loaded before the first POI of that category is shown.
     */
    public static BitmapDrawable RESTAURANT_DRAWABLE         = null;
    public static BitmapDrawable TOURISME_DRAWABLE           = null;
    public static BitmapDrawable HOTEL_DRAWABLE              = null;
    public static BitmapDrawable STATION_DRAWABLE            = null;
    public static BitmapDrawable PARKING_DRAWABLE            = null;
    public static BitmapDrawable ADINMAP_DRAWABLE            = null;

    public static BitmapDrawable RESTAURANT_CLUSTERING_DRAWABLE   = null;
    public static BitmapDrawable TOURISME_CLUSTERING_DRAWABLE     = null;
    public static BitmapDrawable HOTEL_CLUSTERING_DRAWABLE        = null;
    public static BitmapDrawable PARKING_CLUSTERING_DRAWABLE      = null;
    public static BitmapDrawable STATION_CLUSTERING_DRAWABLE      = null;
    public static BitmapDrawable ADINMAP_CLUSTER_DRAWABLE         = null;

    public static Drawable RESTAURANT_BADGE_DRAWABLE     = null;
    public static Drawable TOURISME_BADGE_DRAWABLE       = null;
    public static Drawable HOTEL_BADGE_DRAWABLE          = null;
    public static Drawable STATION_BADGE_DRAWABLE        = null;
    public static Drawable PARKING_BADGE_DRAWABLE        = null;
    public static Drawable ADINMAP_BADGE_DRAWABLE        = null;
    
    public static BitmapDrawable TRAFFIC_JAM_DRAWABLE                  = null;
    public static BitmapDrawable TRAFFIC_ACCIDENT_DRAWABLE             = null;
    public static BitmapDrawable TRAFFIC_SHRINKING_DRAWABLE            = null;
    public static BitmapDrawable TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE   = null;
    public static BitmapDrawable TRAFFIC_ROADWORK_DRAWABLE             = null;
    
    public static BitmapDrawable TRAFFIC_WARNING_DRAWABLE          = null;
    public static BitmapDrawable TRAFFIC_ICE_DRAWABLE              = null;
    public static BitmapDrawable TRAFFIC_SLIDING_ROAD_DRAWABLE     = null;
    public static BitmapDrawable TRAFFIC_FOG_DRAWABLE              = null;
    public static BitmapDrawable TRAFFIC_SNOW_DRAWABLE             = null;
    public static BitmapDrawable TRAFFIC_STRONG_WIND_DRAWABLE      = null;
    
    public static BitmapDrawable TRAFFIC_CLOSED_ROAD_DRAWABLE          = null;
    public static BitmapDrawable TRAFFIC_CLOSED_WAYOUT_DRAWABLE        = null;
    public static BitmapDrawable TRAFFIC_CLOSED_WAYIN_DRAWABLE         = null;
    
    public static BitmapDrawable TRAFFIC_DELAYED_DRAWABLE          = null;
    public static BitmapDrawable TRAFFIC_BROKEDOWNCAR_DRAWABLE     = null;
    public static BitmapDrawable TRAFFIC_MARKET_DRAWABLE           = null;
    public static BitmapDrawable TRAFFIC_LIGHT_DRAWABLE            = null;
    
    public static BitmapDrawable TRAFFIC_LIMITED_HEIGHT_DRAWABLE   = null;
    public static BitmapDrawable TRAFFIC_PARKING_DRAWABLE          = null;
    public static BitmapDrawable TRAFFIC_SNOW_CHAINS               = null;
    public static BitmapDrawable TRAFFIC_OVERHEAT                  = null;

    /**
     * A 12-pixel black anti-aliased paint that is used both to measure the group-size text and to
     * draw it.
     */
    private Paint		groupSizePaint	= null;
    /**
     * Holds the measured text box widened by 4 px on each side. draw uses it to size the badge and
     * to centre the count inside it.
     */
    private Rect		groupSizeBounds	= new Rect();
    private String		groupSize;
    private Drawable	poiBadge;
    private BitmapDrawable poiIcon;

    /**
     * The vertical shift of the icon's anchor, recomputed on each setAnnotation. For traffic
     * events it stays at 0.
     */
    private int		centerYOffset	= 0;

    public PoiAnnotationView(String reuseIdentifier) {
        super(reuseIdentifier);

        groupSizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groupSizePaint.setTextSize(12);
        groupSizePaint.setColor(Color.BLACK);
    }

    // Called each time you show a poi even if reusing already created PoiAnnotationView
    @Override
    public void setAnnotation(MapAnnotation annotation) {
        // The instance is reused, so this first clears the per-POI state. It then fills the icon,
        // the badge, the text metrics and the offset again. A null annotation clears only the
        // icon, which leaves draw, getWidth and getHeight with nothing to show.
        super.setAnnotation(annotation);

        groupSize = null;
        Poi lcPoi = (Poi) annotation;

        if (lcPoi != null) {

            groupSize = lcPoi.getGroupSize();
            // getGroupSize must return non-null for any non-null POI, because its length is read
            // here. The bounds are measured even for single POIs, but they are only used when a
            // badge is drawn.
            groupSizePaint.getTextBounds(groupSize, 0, groupSize.length(), groupSizeBounds);
            // A negative inset grows the rectangle, so a 10-px-wide text box becomes 18 px wide,
            // with 4 px of padding on each side.
            groupSizeBounds.inset(-4, 0);

            centerYOffset = 0;

            if (lcPoi instanceof PoiRestaurant) {
            	poiIcon = this.getPoiIcon(lcPoi,RESTAURANT_CLUSTERING_DRAWABLE,RESTAURANT_DRAWABLE);
                poiBadge = RESTAURANT_BADGE_DRAWABLE;
                centerYOffset = this.getCenterYOffset(poiIcon);
            }
            else if (lcPoi instanceof PoiTourisme) {
            	poiIcon = this.getPoiIcon(lcPoi,TOURISME_CLUSTERING_DRAWABLE,TOURISME_DRAWABLE);
                poiBadge = TOURISME_BADGE_DRAWABLE;
                centerYOffset = this.getCenterYOffset(poiIcon);
            }
            else if (lcPoi instanceof PoiHotel) {
            	poiIcon = this.getPoiIcon(lcPoi,HOTEL_CLUSTERING_DRAWABLE,HOTEL_DRAWABLE);
                poiBadge = HOTEL_BADGE_DRAWABLE;
                centerYOffset = this.getCenterYOffset(poiIcon);
            }
            else if (lcPoi instanceof PoiGasStation) {
            	poiIcon = this.getPoiIcon(lcPoi,STATION_CLUSTERING_DRAWABLE,STATION_DRAWABLE);
                poiBadge = STATION_BADGE_DRAWABLE;
                centerYOffset = this.getCenterYOffset(poiIcon);
            }
            else if (lcPoi instanceof PoiParking) {
            	poiIcon = this.getPoiIcon(lcPoi,PARKING_CLUSTERING_DRAWABLE,PARKING_DRAWABLE);
                poiBadge = PARKING_BADGE_DRAWABLE;
                centerYOffset = this.getCenterYOffset(poiIcon);
            }
            else if (lcPoi instanceof PoiAdinmap) {
            	poiIcon = this.getPoiIcon(lcPoi,ADINMAP_CLUSTER_DRAWABLE,ADINMAP_DRAWABLE);
                poiBadge = ADINMAP_BADGE_DRAWABLE;
                centerYOffset = this.getCenterYOffset(poiIcon);
            }
            else if (lcPoi instanceof PoiTrafficEvt) {
                // A traffic event gets its icon from its picto id and never from the cluster
                // drawables. The ids map to drawables as listed, so 108 and 114 both show the jam
                // icon.
                switch (lcPoi.getPictoId()) {
                    case 102 :
                        poiIcon = TRAFFIC_ACCIDENT_DRAWABLE;
                        break;

                    case 103 :
                        poiIcon = TRAFFIC_WARNING_DRAWABLE;
                        break;

                    case 104 :
                        poiIcon = TRAFFIC_CLOSED_ROAD_DRAWABLE;
                        break;

                    case 105 :
                        poiIcon = TRAFFIC_SHRINKING_DRAWABLE;
                        break;

                    case 106 :
                        poiIcon = TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE;
                        break;

                    case 107 :
                        poiIcon = TRAFFIC_ROADWORK_DRAWABLE;
                        break;

                    case 108 :
                        poiIcon = TRAFFIC_JAM_DRAWABLE;
                        break;

                    case 109 :
                        poiIcon = TRAFFIC_ICE_DRAWABLE;
                        break;

                    case 110 :
                        poiIcon = TRAFFIC_DELAYED_DRAWABLE;
                        break;

                    // Ids 111 and 112 fall through to the same snow-chains icon.
                    case 111 :
                    case 112 :
                        poiIcon = TRAFFIC_SNOW_CHAINS;
                        break;
                        
                    case 114 :
                        poiIcon = TRAFFIC_JAM_DRAWABLE;
                        break;
                        
                    case 115:
                        poiIcon = TRAFFIC_BROKEDOWNCAR_DRAWABLE;
                        break;
                        
                    case 116:
                        poiIcon = TRAFFIC_CLOSED_WAYOUT_DRAWABLE;
                        break;
                        
                    case 117:
                        poiIcon = TRAFFIC_CLOSED_WAYIN_DRAWABLE;
                        break;
                        
                    case 118:
                        poiIcon = TRAFFIC_SLIDING_ROAD_DRAWABLE;
                        break;
                        
                    case 119:
                        poiIcon = TRAFFIC_FOG_DRAWABLE;
                        break;
                        
                    case 120:
                        poiIcon = TRAFFIC_SNOW_DRAWABLE;
                        break;
                        
                    case 121:
                        poiIcon = TRAFFIC_STRONG_WIND_DRAWABLE;
                        break;
                        
                    case 122:
                        poiIcon = TRAFFIC_MARKET_DRAWABLE;
                        break;
                        
                    case 123:
                        poiIcon = TRAFFIC_LIGHT_DRAWABLE;
                        break;
                        
                    case 124:
                        poiIcon = TRAFFIC_LIMITED_HEIGHT_DRAWABLE;
                        break;
                        
                    case 125:
                        poiIcon = TRAFFIC_PARKING_DRAWABLE;
                        break;
                        
                    case 126:
                        poiIcon = TRAFFIC_OVERHEAT;
                        break;
                        
                    // Any id not listed, such as 113, is shown with the generic warning icon.
                    default:
                        poiIcon = TRAFFIC_WARNING_DRAWABLE;
                        break;
                }
            }

            // Only a group annotation keeps its badge. This clears it for single POIs, so draw
            // skips the badge and the count.
            if (!lcPoi.isGroupAnnotation()) {
                poiBadge = null;
            }
        }
        else {
            poiIcon = null;
        }

        // Centre gravity makes the bitmap draw at its own size, centred within the bounds, rather
        // than being stretched. The drawable is static, so this setting applies to every marker
        // that shares it.
        if (poiIcon != null) {
            poiIcon.setGravity(Gravity.CENTER);
        }
    }
    
    /**
     * Returns the cluster variant when the POI stands for a group, and the single variant
     * otherwise.
     */
    private BitmapDrawable getPoiIcon(Poi lcPoi, BitmapDrawable lcClusterDrawable, BitmapDrawable lcDrawable) {
    	BitmapDrawable lcBitmap ;
    	if (lcPoi.isGroupAnnotation()) {
    		lcBitmap = lcClusterDrawable;
    	} else {
    		lcBitmap = lcDrawable;
    	}
    	return lcBitmap;
    }
    
    /**
     * The density is an integer, so the division truncates. For example, density 320 with a
     * 60-px-high icon gives 320/160*2 - 30 = 4 - 30 = -26. At density 240 the first term is
     * 240/160*2 = 2, not 3.
     */
    private int getCenterYOffset(BitmapDrawable lcDrawable){
    	return (lcDrawable.getBitmap().getDensity()/160 * 2) - lcDrawable.getIntrinsicHeight()/2;
    }

    @Override
    public boolean canShowCallout() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (poiIcon != null) {
            Rect lc_imageBounds = this.getBounds();
            poiIcon.setBounds(lc_imageBounds);
            poiIcon.draw(canvas);
        }

        if (poiBadge != null) {
            Rect bounds = this.getBounds();

            // The badge is at least 16×16 px, and it grows with the padded text. For example, an
            // 18-px-wide text box gives an 18-px-wide badge.
            int width = groupSizeBounds.width() < 16 ? 16 : groupSizeBounds.width();
            int height = groupSizeBounds.height() < 16 ? 16 : groupSizeBounds.height();
            Rect lc_imageBounds = new Rect(bounds.left, bounds.top, bounds.left + width, bounds.top + height);
            // Moving the box right by half the marker width puts the badge's left edge at the
            // marker's horizontal centre. Moving it up by 6 px makes it overlap the top edge.
            lc_imageBounds.offset(bounds.width() / 2, -6);
            poiBadge.setBounds(lc_imageBounds);
            poiBadge.draw(canvas);

            if (groupSize != null) {
                // The x value adds back the 8 px of inset padding, so an 18-px box in an 18-px
                // badge starts the text 4 px in from the left. The y value is a baseline: a
                // 9-px-tall text box in a 16-px badge sits (16 - 9)/2 = 3 px above the bottom,
                // which rounds down to 3.
                canvas.drawText(groupSize, lc_imageBounds.left + (lc_imageBounds.width() - groupSizeBounds.width() + 8) / 2,
                        lc_imageBounds.bottom - (lc_imageBounds.height() - groupSizeBounds.height()) / 2, groupSizePaint);
            }
        }
    }

    /**
     * The marker takes the icon's intrinsic size and is 0×0 when there is no icon.
     */
    @Override
    public int getWidth() {
        return poiIcon != null ? poiIcon.getIntrinsicWidth() : 0;
    }

    @Override
    public int getHeight() {
        return poiIcon != null ? poiIcon.getIntrinsicHeight() : 0;
    }

    @Override
    public int getCalloutXOffset() {
        return 0;
    }

    @Override
    public int getCalloutYOffset() {
        return 0;
    }

    @Override
    public int getCenterXOffset() {
        return 0;
    }

    /**
     * Returns the value that setAnnotation computed for the current POI.
     */
    @Override
    public int getCenterYOffset() {
        return centerYOffset;
    }
}
