/*
 * Builds traffic map markers from two sources: VMPod traffic records, each turned into a
 * TrafficMarker, and community annotations, filtered by per-category alert settings and turned
 * into TrafficUGCMarker objects. The zoom level given at construction is copied onto every marker
 * and decides the icon. Below 12, every traffic icon is one pellet drawable; otherwise the picto
 * id or event type picks a specific drawable from the fields filled by initializePoiTraffic. The
 * constructor runs that initialization, so the icon fields are set before any marker is built.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.android.navigation.ui.common.alert.facade.AlertCategoryFacade;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.poi.vm.business.VMPod;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.PointD;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.TrafficUGCMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.CommunityAnnotation;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

import java.util.ArrayList;
import java.util.List;

public class TrafficMarkerCreator {

    /**
     * Used only to read alert category settings in isMarkerTypeActivated.
     */
    Context context;

    /**
     * Set only by the constructor, so every marker this creator builds carries the same zoom and
     * the same icon style.
     */
    private float zoomLevel;

    /**
     * Drawable resource ids, left at 0 by declaration and filled by initializePoiTraffic, which
     * the constructor calls; being public and mutable they can be reassigned, and calling
     * initializePoiTraffic again restores them.
     */
    public int TRAFFIC_ACCIDENT_DRAWABLE;
    public int TRAFFIC_BROKEDOWNCAR_DRAWABLE;
    public int TRAFFIC_CLOSED_ROAD_DRAWABLE;
    public int TRAFFIC_CLOSED_WAYIN_DRAWABLE;
    public int TRAFFIC_CLOSED_WAYOUT_DRAWABLE;
    public int TRAFFIC_DELAYED_DRAWABLE;
    public int TRAFFIC_FOG_DRAWABLE;
    public int TRAFFIC_ICE_DRAWABLE;
    public int TRAFFIC_JAM_DRAWABLE;
    public int TRAFFIC_LIGHT_DRAWABLE;
    public int TRAFFIC_LIMITED_HEIGHT_DRAWABLE;
    public int TRAFFIC_MARKET_DRAWABLE;
    public int TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE;
    public int TRAFFIC_PARKING_DRAWABLE;
    public int TRAFFIC_ROADWORK_DRAWABLE;
    public int TRAFFIC_SHRINKING_DRAWABLE;
    public int TRAFFIC_SLIDING_ROAD_DRAWABLE;
    public int TRAFFIC_SNOW_DRAWABLE;
    public int TRAFFIC_STRONG_WIND_DRAWABLE;
    public int TRAFFIC_WARNING_DRAWABLE;
    public int TRAFFIC_OVERHEAT;
    public int TRAFFIC_SNOW_CHAINS;

    /**
     * Database id that marks a VMPod as a traffic event; only pods with this id get traffic icons
     * and the traffic marker type.
     */
    public static final String DATABASE_ID_POI_TRAFFIC = "MSGEVT";

    public TrafficMarkerCreator(Context context, float zoomLevel) {
        this.context = context;
        this.zoomLevel = zoomLevel;
        // Must run before any icon lookup, since getTrafficIcon and getUGCTrafficIcon read the
        // fields it sets.
        initializePoiTraffic();
    }

    /**
     * Assigns each icon field its drawable; TRAFFIC_SNOW_CHAINS is later shared by picto ids 111
     * and 112, and TRAFFIC_JAM_DRAWABLE by 108 and 114.
     */
    public void initializePoiTraffic() {

        TRAFFIC_ACCIDENT_DRAWABLE = R.drawable.poi_traffic_accident102;
        TRAFFIC_BROKEDOWNCAR_DRAWABLE = R.drawable.poi_traffic_voiture_en_panne115;
        TRAFFIC_CLOSED_ROAD_DRAWABLE = R.drawable.poi_traffic_route_fermee104;
        TRAFFIC_CLOSED_WAYIN_DRAWABLE = R.drawable.poi_traffic_entree_fermee117;
        TRAFFIC_CLOSED_WAYOUT_DRAWABLE = R.drawable.poi_traffic_sortie_fermee116;
        TRAFFIC_DELAYED_DRAWABLE = R.drawable.poi_traffic_retard110;
        TRAFFIC_FOG_DRAWABLE = R.drawable.poi_traffic_brouillard119;
        TRAFFIC_ICE_DRAWABLE = R.drawable.poi_traffic_verglas109;
        TRAFFIC_MARKET_DRAWABLE = R.drawable.poi_traffic_marche122;
        TRAFFIC_JAM_DRAWABLE = R.drawable.poi_traffic_bouchon108;
        TRAFFIC_LIGHT_DRAWABLE = R.drawable.poi_traffic_feu_tricolore123;
        TRAFFIC_LIMITED_HEIGHT_DRAWABLE = R.drawable.poi_traffic_hauteur_limitee124;
        TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE = R.drawable.poi_traffic_double_sens106;
        TRAFFIC_PARKING_DRAWABLE = R.drawable.poi_traffic_parking125;
        TRAFFIC_ROADWORK_DRAWABLE = R.drawable.poi_traffic_travaux107;
        TRAFFIC_SHRINKING_DRAWABLE = R.drawable.poi_traffic_retrecissement105;
        TRAFFIC_SLIDING_ROAD_DRAWABLE = R.drawable.poi_traffic_route_glissante118;
        TRAFFIC_SNOW_DRAWABLE = R.drawable.poi_traffic_neige120;
        TRAFFIC_STRONG_WIND_DRAWABLE = R.drawable.poi_traffic_vent_violent121;
        TRAFFIC_WARNING_DRAWABLE = R.drawable.poi_traffic_warning103;
        TRAFFIC_OVERHEAT = R.drawable.poi_traffic_surchauffe126;
        TRAFFIC_SNOW_CHAINS = R.drawable.poi_traffic_chaines111;

    }

    /**
     * Use to create a list of MapAnnotationMarker from a list of POD.
     * MapAnnotationMarker is then ready to be added on your map.
     *
     * @param vmPods : List of POD POI from which you want to create your markers.
     * @return list of markers.
     */
    public List<MapAnnotationMarker> createTrafficMarkersWithVMPod(List<VMPod> vmPods) {
        // Every pod yields exactly one marker, in input order; a pod with a null database id
        // aborts the whole list with the exception from createTrafficMarker.
        List<MapAnnotationMarker> markerDictionary = new ArrayList<>();
        for (VMPod vmPod : vmPods) {
            TrafficMarker markerOptions = createTrafficMarker(vmPod);
            markerDictionary.add(markerOptions);
        }
        return markerDictionary;
    }

    public List<MapAnnotationMarker> createUGCMarkersOptionsDictionary(List<CommunityAnnotation> communityAnnotations) {
        List<MapAnnotationMarker> markerDictionary = new ArrayList<>();
        for (CommunityAnnotation communityAnnotation : communityAnnotations) {
            // Annotations whose category is switched off, or whose type has no case in
            // isMarkerTypeActivated, are dropped, so the output can be shorter than the input.
            if (isMarkerTypeActivated(communityAnnotation.getInstructionType())) {
                MapAnnotationMarker markerOptions = createUGCMarkerOptions(communityAnnotation);
                markerDictionary.add(markerOptions);
            }
        }
        return markerDictionary;
    }

    /**
     * Only ACCIDENT, DANGER_ZONE, ROAD_WORK and TRAFFIC_JAM can be shown; each reads its own alert
     * category state through AlertCategoryFacade, and every other event type returns false. The
     * last argument is true for three categories and false for road work. A null type makes the
     * switch throw NullPointerException.
     */
    private boolean isMarkerTypeActivated(EventType instructionType) {
        boolean result = false;
        switch (instructionType) {
            case ACCIDENT:
                result = AlertCategoryFacade.getCategoryState(context, "I_TE_1", true);
                break;
            case DANGER_ZONE:
                result = AlertCategoryFacade.getCategoryState(context, "I_R", true);
                break;
            case ROAD_WORK:
                result = AlertCategoryFacade.getCategoryState(context, "I_TE_3", false);
                break;
            case TRAFFIC_JAM:
                result = AlertCategoryFacade.getCategoryState(context, "I_TE_7", true);
                break;
            default:
                break;
        }
        return result;
    }

    private MapAnnotationMarker createUGCMarkerOptions(CommunityAnnotation communityAnnotation) {
        MapAnnotationMarker mapAnnotationMarker = getUGCMapAnnotationMarker(communityAnnotation);
        return mapAnnotationMarker;
    }

    private MapAnnotationMarker getUGCMapAnnotationMarker(CommunityAnnotation communityAnnotation) {

        // Unlike pod markers, community markers carry no ids or database id; they take title,
        // subtitle, description and event type from the annotation and always use the map_traffic
        // key.
        TrafficUGCMarker mapAnnotationMarker = new TrafficUGCMarker(communityAnnotation.getLatLng());
        mapAnnotationMarker.setZoomLevel(zoomLevel);
        mapAnnotationMarker.setTitle(communityAnnotation.getTitle());
        mapAnnotationMarker.setSubTitle(communityAnnotation.getSubtitle());
        mapAnnotationMarker.setDescription(communityAnnotation.getDescriptionText());
        mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.TRAFFIC_UGC_MARKER);
        mapAnnotationMarker.setAnchor(0.5, 0.5);
        // Below zoom 12 this is the pellet drawable; at 12 or above, event types without a mapped
        // icon give -1.
        mapAnnotationMarker.setDrawable(getUGCTrafficIcon(communityAnnotation));
        mapAnnotationMarker.setKeyType("map_traffic");
        mapAnnotationMarker.setEventType(communityAnnotation.getInstructionType());

        return mapAnnotationMarker;
    }

    /**
     * Use to create a TrafficMarker from a single POD.
     * The marker is then ready to be added on your map.
     *
     * @param vmPod : POD Traffic POI from which you want to create your marker.
     * @return the marker.
     */
    public TrafficMarker createTrafficMarker(VMPod vmPod) {

        // A pod without a database id is rejected before any marker is built; the traffic test
        // below compares against that id.
        if (vmPod.getDatabaseId() == null) {
            throw new IllegalStateException("The database id cannot be null");
        }

        TrafficMarker mapAnnotationMarker = new TrafficMarker(vmPod.getGeoPosition());
        mapAnnotationMarker.setZoomLevel(zoomLevel);
        mapAnnotationMarker.setRoadName(vmPod.getRoadName());
        mapAnnotationMarker.setBearing(vmPod.getBearing());
        mapAnnotationMarker.setProductId(vmPod.getPictoId());
        mapAnnotationMarker.setPoiId(vmPod.getId());
        mapAnnotationMarker.setDatabaseId(vmPod.getDatabaseId());
        // Default type for non-traffic pods; it is replaced below when the pod is a traffic event.
        mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.POI_MARKER);
        mapAnnotationMarker.setDescription(vmPod.getDescription());

        // Only pods with the traffic database id get a drawable here, along with the map_traffic
        // key, the traffic flag and TRAFFIC_MARKER type; other pods leave this method as
        // POI_MARKER with no drawable set by this class.
        if (mapAnnotationMarker.getDatabaseId().equals(DATABASE_ID_POI_TRAFFIC)) {
            mapAnnotationMarker.setDrawable(getTrafficIcon(vmPod));
            mapAnnotationMarker.setKeyType("map_traffic");
            mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.TRAFFIC_MARKER);
            mapAnnotationMarker.setIsTraffic(true);
            mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.TRAFFIC_MARKER);
        }

        // Grouped markers get a callout offset of (0.0, 3.0) pixels.
        if (mapAnnotationMarker.isGroup()) {
            mapAnnotationMarker.setCalloutOffsetPx(new PointD(0.0, 3.0));
        }

        return mapAnnotationMarker;
    }

    /**
     * True for a null or empty POI id, the same test MarkerFactory.isGroup uses.
     */
    private static boolean isAnnotationGroupUsingPoiId(String poiId) {
        return TextUtils.isEmpty(poiId);
    }

    /**
     * Returns the drawable for a traffic pod: the pellet below zoom 12, otherwise the icon for its
     * picto id. For example, picto 115 at zoom 14 gives TRAFFIC_BROKEDOWNCAR_DRAWABLE, while an id
     * with no case falls back to TRAFFIC_WARNING_DRAWABLE.
     */
    public int getTrafficIcon(VMPod marker) {
        int poiIcon;
        // The picto id is converted before the zoom test, so it is evaluated even when the pellet
        // wins.
        int pictoId = Integer.valueOf(marker.getPictoId());
        if (activatePellet()) {
            poiIcon = R.drawable.pastille_poitrafic;
        } else {
            switch (pictoId) {
                case 102:
                    poiIcon = TRAFFIC_ACCIDENT_DRAWABLE;
                    break;
                case 115:
                    poiIcon = TRAFFIC_BROKEDOWNCAR_DRAWABLE;
                    break;
                case 104:
                    poiIcon = TRAFFIC_CLOSED_ROAD_DRAWABLE;
                    break;
                case 117:
                    poiIcon = TRAFFIC_CLOSED_WAYIN_DRAWABLE;
                    break;
                case 116:
                    poiIcon = TRAFFIC_CLOSED_WAYOUT_DRAWABLE;
                    break;
                case 110:
                    poiIcon = TRAFFIC_DELAYED_DRAWABLE;
                    break;
                case 119:
                    poiIcon = TRAFFIC_FOG_DRAWABLE;
                    break;
                case 109:
                    poiIcon = TRAFFIC_ICE_DRAWABLE;
                    break;
                case 122:
                    poiIcon = TRAFFIC_MARKET_DRAWABLE;
                    break;
                case 108:
                    poiIcon = TRAFFIC_JAM_DRAWABLE;
                    break;
                case 123:
                    poiIcon = TRAFFIC_LIGHT_DRAWABLE;
                    break;
                case 124:
                    poiIcon = TRAFFIC_LIMITED_HEIGHT_DRAWABLE;
                    break;
                case 106:
                    poiIcon = TRAFFIC_OPPOSITE_DIRECTION_DRAWABLE;
                    break;

                case 107:
                    poiIcon = TRAFFIC_ROADWORK_DRAWABLE;
                    break;
                case 105:
                    poiIcon = TRAFFIC_SHRINKING_DRAWABLE;
                    break;
                case 118:
                    poiIcon = TRAFFIC_SLIDING_ROAD_DRAWABLE;
                    break;
                case 120:
                    poiIcon = TRAFFIC_SNOW_DRAWABLE;
                    break;
                case 121:
                    poiIcon = TRAFFIC_STRONG_WIND_DRAWABLE;
                    break;
                case 103:
                    poiIcon = TRAFFIC_WARNING_DRAWABLE;
                    break;
                case 125:
                    poiIcon = TRAFFIC_PARKING_DRAWABLE;
                    break;
                case 126:
                    poiIcon = TRAFFIC_OVERHEAT;
                    break;

                // 111 and 112 fall through to the same snow chains icon.
                case 111:
                case 112:
                    poiIcon = TRAFFIC_SNOW_CHAINS;
                    break;
                // 114 reuses the traffic jam icon also used by 108.
                case 114:
                    poiIcon = TRAFFIC_JAM_DRAWABLE;
                    break;
                // Unknown picto ids still get an icon, the generic warning one.
                default:
                    poiIcon = TRAFFIC_WARNING_DRAWABLE;
                    break;
            }
        }
        return poiIcon;
    }

    /**
     * Pellet mode applies strictly below zoom 12: a zoom of 11.9 shows the pellet, while 12.0
     * shows the specific icon.
     */
    private boolean activatePellet() {
        return zoomLevel < 12;
    }

    private int getUGCTrafficIcon(CommunityAnnotation marker) {
        // -1 stays as the result for event type codes other than 0 to 3 when zoom is 12 or above,
        // so such markers get no fallback icon.
        int poiIcon = -1;
        if (activatePellet()) {
            poiIcon = R.drawable.pastille_poitrafic;
        } else {
            switch (marker.getInstructionType().getType()) {
                case 3:
                    poiIcon = TRAFFIC_ACCIDENT_DRAWABLE;
                    break;
                case 0:
                    poiIcon = TRAFFIC_WARNING_DRAWABLE;
                    break;
                case 1:
                    poiIcon = TRAFFIC_ROADWORK_DRAWABLE;
                    break;
                case 2:
                    poiIcon = TRAFFIC_JAM_DRAWABLE;
                    break;
                default:
                    break;
            }
        }

        return poiIcon;
    }
}
