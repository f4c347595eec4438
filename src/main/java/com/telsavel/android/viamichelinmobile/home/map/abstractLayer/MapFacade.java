/*
 * Wraps a Mapbox map that arrives after construction through setMapboxMap. Until it arrives, the
 * camera and style calls do nothing, and most getters return null, zero or false. Tracking mode
 * and start/stop are passed on to the MapFacadeNG given at construction, while camera moves, style
 * choice and region callbacks act on the Mapbox map directly. An animated fly-to ends by sending a
 * message to the facade's own Handler, whose handleMessage switches FOLLOW tracking back on and
 * posts a ZoomChangedEvent. User pans are reported to the registered RegionChangeListeners once
 * each gesture ends.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.garvetor.nf.MTPProfile;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.home.events.ZoomChangedEvent;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;
import com.telsavel.android.viamichelinmobile.location.injector.GuidanceMapLocationInjector;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

import confs.VariantsDefine;

import java.util.HashSet;

public class MapFacade implements Handler.Callback {
    public static final float DEFAULT_TILT = 50.f;
    public static final int ZOOM_MAX = 19;
    public static final int ZOOM_MIN = 2;
    public static final int GUIDANCE_ZOOM_MAX = 17;
    public final MapFacadeNG mapFacadeNG;
    private final GuidanceMapLocationInjector guidanceMapLocationInjector;
    private final static int MESSAGE_TRACKING_ANIMATION_FINISH = 1;
    private final static int MESSAGE_REGION_CHANGE = 2;
    /**
     * Uses this facade as its callback, so messages it sends are handled by handleMessage on the
     * Looper of the thread that built the facade.
     */
    private final Handler handler;
    /**
     * Null until setMapboxMap gives it a map; every method that uses it checks for null first,
     * except getMetersPerPixel.
     */
    private MapboxMap mapboxMap;
    private Context context;

    public interface UserLocationModeListener {
        void onEvent(LocationTrackingMode mode);
    }

    /**
     * Turns on FOLLOW tracking with animation, passing the padding through to MapFacadeNG.
     */
    public void configureMapView(int paddingToApply) {
        setUserTrackingMode(LocationTrackingMode.FOLLOW, paddingToApply, true);
    }

    /**
     * Told the visible rectangle and zoom each time the user has moved the map.
     */
    public interface RegionChangeListener {
        void onRegionChangeEvent(LatLngBounds position, float zoom);
    }

    public interface CancellableListener {
        void onCancel();
        void onFinish();
    }

    /**
     * Held in sets, so adding the same listener twice registers it once, and the order of
     * notification is not defined.
     */
    private HashSet<UserLocationModeListener> userLocationModeListeners = new HashSet<>();
    private HashSet<RegionChangeListener> regionChangeListeners = new HashSet<>();

    public MapFacade(Context context, GuidanceMapLocationInjector guidanceMapLocationInjector, MapFacadeNG mapFacadeNG) {
        this.mapFacadeNG = mapFacadeNG;
        this.context = context;
        this.guidanceMapLocationInjector = guidanceMapLocationInjector;
        // Building a Handler this way needs a Looper on the constructing thread.
        handler = new Handler(this);
    }

    public void setUserTrackingMode(LocationTrackingMode trackingMode, int paddingToApply, boolean animationEnable) {
        this.mapFacadeNG.setUserTrackingMode(trackingMode, paddingToApply, animationEnable);
    }

    /**
     * Flies the camera to the location at zoom 16 over 5000 ms. The tracking mode is reset only in
     * onFinish, so a cancelled animation leaves it as it was.
     */
    public void animate(Location location, final int paddingToApply) {
            if(mapboxMap != null) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .zoom(16d)
                        .build();
                mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 5000, new MapboxMap.CancelableCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFinish() {
                        // The padding travels as a boxed Integer in obj, which handleMessage
                        // unboxes.
                        Message message = Message.obtain();
                        message.what = MESSAGE_TRACKING_ANIMATION_FINISH;
                        message.obj = paddingToApply;
                        // The follow-up is sent through the Handler rather than called here, so it
                        // runs on the handler's thread as a separate step.
                        handler.sendMessage(message);
                    }
                });
            }
    }

    public void addUserLocationModeListener(UserLocationModeListener listener) {
        userLocationModeListeners.add(listener);
    }

    public void removeUserLocationModeListener(UserLocationModeListener listener) {
        userLocationModeListeners.remove(listener);
    }

    public void setMapType(String mapTypeValue, Style.OnStyleLoaded onStyleLoaded) {
        if(mapboxMap != null) {
            this.mapboxMap.setStyle(getStyleUrlFromMapType(mapTypeValue), onStyleLoaded);
        }

    }

    /**
     * Starts from the production vector style, so a profile matching no branch keeps that URL. For
     * example, NAVIGATION with the PRODUCTION profile resolves to telsavel_vector_nav_day_prod.
     */
    private String getStyleUrlFromMapType(String mapTypeValue) {

        MapType mapType = MapType.getTypeByValue(mapTypeValue);
        String styleUrl;
        MTPProfile.Profile profile = VariantsDefine.PROFILE;
        styleUrl = context.getString(R.string.telsavel_vector_prod);

        switch(mapType) {
            case HYBRID:
                if(profile == MTPProfile.Profile.STAGING) {
                    styleUrl = context.getString(R.string.telsavel_satellite_staging);
                } else if (profile == MTPProfile.Profile.DEV) {
                    styleUrl = context.getString(R.string.telsavel_satellite_dev);
                } else if(profile == MTPProfile.Profile.PRODUCTION) {
                    styleUrl = context.getString(R.string.telsavel_satellite_prod);
                }
                break;

            // Although default is written mid-switch, Java still tries every case label first, so
            // default only receives types other than HYBRID, MODERN, NAVIGATION and
            // NIGHT_NAVIGATION.
            default:
                if(profile == MTPProfile.Profile.STAGING) {
                    styleUrl = context.getString(R.string.telsavel_vector_staging);
                } else if (profile == MTPProfile.Profile.DEV) {
                    styleUrl = context.getString(R.string.telsavel_vector_dev);
                } else if(profile == MTPProfile.Profile.PRODUCTION) {
                    styleUrl = context.getString(R.string.telsavel_vector_prod);
                }
                break;

            case MODERN:
                if(profile == MTPProfile.Profile.STAGING) {
                    styleUrl = context.getString(R.string.telsavel_vector_modern_staging);
                }
                else if(profile == MTPProfile.Profile.DEV) {
                    styleUrl = context.getString(R.string.telsavel_vector_modern_staging);
                } else if(profile == MTPProfile.Profile.PRODUCTION) {
                    styleUrl = context.getString(R.string.telsavel_vector_modern_prod);
                }
                break;

            case NAVIGATION:
                if(profile == MTPProfile.Profile.STAGING) {
                    styleUrl = context.getString(R.string.telsavel_vector_nav_day_staging);
                } else if (profile == MTPProfile.Profile.DEV) {
                    styleUrl = context.getString(R.string.telsavel_vector_nav_day_dev);
                } else if(profile == MTPProfile.Profile.PRODUCTION) {
                    styleUrl = context.getString(R.string.telsavel_vector_nav_day_prod);
                }
                break;

            case NIGHT_NAVIGATION:
                if(profile == MTPProfile.Profile.STAGING) {
                    styleUrl = context.getString(R.string.telsavel_vector_nav_night_staging);
                } else if (profile == MTPProfile.Profile.DEV) {
                    styleUrl = context.getString(R.string.telsavel_vector_nav_night_dev);
                } else if(profile == MTPProfile.Profile.PRODUCTION) {
                    styleUrl = context.getString(R.string.telsavel_vector_nav_night_prod);
                }
                break;
        }
        return styleUrl;
    }

    /**
     * The guidance location injector is paused during the move and resumed in both callbacks, so
     * it resumes whether the move finishes or is cancelled. The listener is called without a null
     * check, so callers must pass one.
     */
    public void moveCamera(int zoomLevel, float tilt, CancellableListener listener) {
        if(mapboxMap != null) {
            Log.i("MapFacade", "moveCamera - zoomLevel : " + zoomLevel + ", tilt : " + tilt);
            guidanceMapLocationInjector.pause();
            mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .zoom(zoomLevel)
                            .tilt(tilt)
                            .build()), new MapboxMap.CancelableCallback() {

                @Override
                public void onCancel() {
                    guidanceMapLocationInjector.unPause();
                    listener.onCancel();
                }

                @Override
                public void onFinish() {
                    guidanceMapLocationInjector.unPause();
                    listener.onFinish();
                }
            });
        }
    }

    /**
     * Jumps straight to the coordinate and zoom with no callback and without pausing the guidance
     * injector.
     */
    public void moveCamera(com.telsavel.android.viamichelinmobile.model.LatLngMtp latLng, double zoom) {
        if(mapboxMap != null) {
            com.mapbox.mapboxsdk.geometry.LatLng nCoord = new com.mapbox.mapboxsdk.geometry.LatLng(latLng.getLatitude(), latLng.getLongitude());
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nCoord, zoom));
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returning true for a message code stops the Handler from passing that message on;
        // unknown codes return false.
        boolean result = false;
        switch (msg.what) {
            case MESSAGE_TRACKING_ANIMATION_FINISH:
                int paddingToApply = (int)(msg.obj);
                // The camera is already at the target, so FOLLOW is switched on again without
                // animation.
                setUserTrackingMode(LocationTrackingMode.FOLLOW, paddingToApply , false);
                // Posted because the fly-to has set the zoom to 16.
                BusUiProvider.getInstance().post(new ZoomChangedEvent());
                result = true;
                break;
            case MESSAGE_REGION_CHANGE:
                result = true;
                break;

        }
        return result;
    }

    /**
     * The visible part of the map; null until setMapboxMap has given it a map.
     */
    public LatLngBounds getVisibleMapRect() {
        if (mapboxMap == null) {
            return null;
        }
        com.mapbox.mapboxsdk.geometry.LatLngBounds bounds = mapboxMap.getProjection().getVisibleRegion().latLngBounds;
        // Converts the Mapbox bounds into this package's LatLngBounds, passing north, east, south
        // and west in that order.
        return new LatLngBounds(bounds.getLatNorth(), bounds.getLonEast(), bounds.getLatSouth(), bounds.getLonWest());
    }

    public float getZoom() {
        // Returns 0 while no map is set; callers cannot tell this apart from a real zoom of 0.
        return mapboxMap != null ? (float) mapboxMap.getCameraPosition().zoom : 0f;
    }

    public void addRegionChangeListener(RegionChangeListener listener) {
        regionChangeListeners.add(listener);
    }

    public boolean hasCameraPosition() {
        return mapboxMap != null && mapboxMap.getCameraPosition() != null;
    }

    /**
     * Metres a pixel covers at the camera's latitude; only once hasCameraPosition.
     */
    public double getMetersPerPixel() {
        // Dereferences mapboxMap and its camera target without checks, so it must follow a true
        // hasCameraPosition.
        return mapboxMap.getProjection().getMetersPerPixelAtLatitude(mapboxMap.getCameraPosition().target.getLatitude());
    }

    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * Each call with a non-null map registers a fresh move listener on that map. Setting the same
     * map twice makes every region listener fire twice per gesture.
     */
    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
        if (mapboxMap != null) {
            mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
                @Override
                public void onMoveBegin(MoveGestureDetector detector) {
                }

                @Override
                public void onMove(MoveGestureDetector detector) {
                }

                @Override
                public void onMoveEnd(MoveGestureDetector detector) {
                    // Fires only when a gesture ends, not while it is in progress. The bounds and
                    // zoom are read again for each listener.
                    for (RegionChangeListener listener : regionChangeListeners) {
                        listener.onRegionChangeEvent(getVisibleMapRect(), getZoom());
                    }
                }
            });
        }
    }

    /**
     * Forwarded unchanged, so the host must call onStart and onStop from its own lifecycle.
     */
    public void onStart() {
        mapFacadeNG.onStart();
    }

    public void onStop() {
        mapFacadeNG.onStop();
    }
}
