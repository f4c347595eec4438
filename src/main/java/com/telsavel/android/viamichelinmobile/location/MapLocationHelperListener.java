/*
 * Connects the located position to the map and keeps a tracking flag that decides whether location
 * updates move the map. Zoom-button clicks and other map interactions clear the flag and set the
 * myLocation button to paused. Each location update draws the position marker; while tracking, the
 * map either recentres on it or zooms to fit its accuracy. That zoom-to-fit only happens if
 * updateLastClickOnLocationBtn was called within the last seven seconds, so the button handler
 * should call it before tracking starts. Sensor callbacks turn the device heading into the map's
 * orientation.
 */
package com.telsavel.android.viamichelinmobile.location;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapReferential;
import com.telsavel.android.libmapmichelin.location.LocationHelper;
import com.telsavel.android.libmapmichelin.map.MapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.view.AppMapView;

/**
 * A MapLocationHelperListener provides an 'active' (tracking) mode for the myLocation button:
 * while it is active, the map follows the located position. Any user interaction with the map
 * turns the tracking mode off.
 */
public class MapLocationHelperListener implements LocationHelper.LocationHelperListener, LocationHelper.SensorHelperListener {
    /**
     * Zoom level from which the compass is shown: level 13 hides it and 14 shows it.
     */
    private static final int MIN_ZOOM_LEVEL_COMPASS = 14;
    /**
     * Length in milliseconds of the window after a myLocation click during which updates zoom to
     * fit the accuracy instead of just recentring.
     */
    private static long MAX_TIME_FOR_ZOOMING = 7000;

    /**
     * Shared between the interaction listeners, which clear it, and the location callbacks, which
     * read it to decide whether to move the map.
     */
    private boolean _isTrackingModeActive = false;
    private Context _context = null;
    private AppMapView _appMapView = null;
    /**
     * Starts at 0, so 0 + 7000 is always in the past and no zoom-to-fit happens until the button
     * has been clicked.
     */
    private long lastClickOnLocationBtn = 0;

    public MapLocationHelperListener(final Context context, final AppMapView appMapView) {
        _context = context;
        _appMapView = appMapView;

        // Each zoom button pauses tracking; this only changes anything while tracking is active.
        _appMapView.addInteractionListener(new MapFrame.MapFrameInteractionListener() {

            @Override
            public void onZoomOutClick(final MapFrame mapFrame) {
                if (_isTrackingModeActive) {
                    _appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_PAUSED);
                    _isTrackingModeActive = false;
                }
            }

            @Override
            public void onZoomInClick(final MapFrame mapFrame) {
                if (_isTrackingModeActive) {
                    _appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_PAUSED);
                    _isTrackingModeActive = false;
                }
            }
        });

        // Any other user gesture on the map pauses tracking in the same way.
        _appMapView.getMapView().addInteractionListener(new MapView.MapViewInteractionListener() {

            @Override
            public void onUserInteraction(final MapView mapView) {
                if (_isTrackingModeActive) {
                    _appMapView.setMyLocationButtonState(AppMapView.TRACKING_MODE_PAUSED);
                    _isTrackingModeActive = false;
                }
            }
        });

        _appMapView.getMapView().addMotionListener(new MapView.MapViewMotionListener() {

            @Override
            public void onMapViewMovedToPosition(final MapView mapView, final GeoPoint position, final int zoomLevel) {
                mapView.setShowCompass(zoomLevel >= MIN_ZOOM_LEVEL_COMPASS);
            }
        });
    }

    @Override
    public void onLocationDidStopWithProvider(final LocationHelper locationHelper, final String provider, final boolean willRestart) {
        // A stopped network provider that will restart is still shown as active. One that will not
        // restart is shown inactive and tracking is dropped after the display call, which still
        // receives the old flag. Any other provider is shown inactive but the tracking flag is
        // left unchanged.
        if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
            if (willRestart) {
                _appMapView.displayCurrentPosition(true, provider, _isTrackingModeActive);
            } else {
                _appMapView.displayCurrentPosition(false, provider, _isTrackingModeActive);
                _isTrackingModeActive = false;
            }
        } else {
            _appMapView.displayCurrentPosition(false, provider, _isTrackingModeActive);
        }
    }

    @Override
    public void onLocationDidStartWithProvider(final LocationHelper locationHelper, final String provider) {
        _appMapView.displayCurrentPosition(true, provider, _isTrackingModeActive);
    }

    @Override
    public void onLocationChanged(final LocationHelper locationHelper, final Location location) {
        // Null updates are ignored, so neither the marker nor the map moves.
        if (location != null) {
            final GeoPoint position = new GeoPoint(location.getLatitude(), location.getLongitude());
            _appMapView.getMapView().setCurrentPosition(position, location.getAccuracy());
            _appMapView.getMapView().setShowCurrentPosition(true);

            if (isTrackingModeActive()) {
                boolean shouldMoveToPosition = true;
                final GeoPoint lcMapPosition = _appMapView.getMapView().getPosition();
                if (lcMapPosition != null) {
                    // geoToPixel takes longitude first. Both the map centre and the new location
                    // are converted to screen pixels so they can be compared in pixels.
                    final Point lcMapPoint = _appMapView.getMapView().geoToPixel(lcMapPosition.getLongitude(), lcMapPosition.getLatitude());
                    final Point lcCurrentLocationPoint = _appMapView.getMapView().geoToPixel(location.getLongitude(), location.getLatitude());
                    if (lcMapPoint != null && lcCurrentLocationPoint != null) {
                        // The map is not moved if the fix is within 20 px on both axes. For
                        // example, a centre at (200,300) and a fix at (210,315) give offsets of 10
                        // and 15, so there is no recentre.
                        if (Math.abs(lcMapPoint.x - lcCurrentLocationPoint.x) < 20 && Math.abs(lcMapPoint.y - lcCurrentLocationPoint.y) < 20) {
                            shouldMoveToPosition = false;
                        }
                    }
                }
                // If the myLocation btn was clicked in the last MAX_TIME_FOR_ZOOMING milliseconds, zoom to fit the accuracy
                if (lastClickOnLocationBtn + MAX_TIME_FOR_ZOOMING > System.currentTimeMillis()) {
                    // This branch runs even when the fix is within 20 px, so a recent click always
                    // refits the zoom.
                    double lc_azimuth1;
                    double lc_azimuth2;
                    // The two fit points lie at the accuracy distance in opposite directions
                    // (azimuths 180 degrees apart). The pair used depends on whether the view is
                    // taller than it is wide.
                    if (_appMapView.getMapView().getWidth() < _appMapView.getMapView().getHeight()) {
                        lc_azimuth1 = -90.0;
                        lc_azimuth2 = 90.0;
                    } else {
                        lc_azimuth1 = 0.0;
                        lc_azimuth2 = 180.0;
                    }

                    final GeoPoint lc_nwFit = MapReferential.coordinatesFromCoordinates(position, lc_azimuth1, location.getAccuracy());

                    final GeoPoint lc_seFit = MapReferential.coordinatesFromCoordinates(position, lc_azimuth2, location.getAccuracy());

                    _appMapView.getMapView().moveToPosition(position, lc_nwFit, lc_seFit, true);

                } else if (shouldMoveToPosition) {
                    // Recentres while keeping the current zoom level.
                    _appMapView.getMapView().moveToPosition(position, _appMapView.getMapView().getZoomLevel(), true);
                }
            }
        }
    }

    /**
     * register the timestamp when the location btn has been clicked
     */
    public void updateLastClickOnLocationBtn() {
        // The stored time is what onLocationChanged compares against MAX_TIME_FOR_ZOOMING.
        this.lastClickOnLocationBtn = System.currentTimeMillis();
    }

    public void moveMapToLocatedPosition() {
        _appMapView.getMapView().moveToCurrentPosition();
    }

    /**
     * Timeouts are ignored; tracking and the button state stay as they were.
     */
    @Override
    public void onLocationTimeout(final LocationHelper locationHelper) {

    }

    @Override
    public void onLocationDisabled(final LocationHelper locationHelper) {
        // Asks the user to enable location; the dialog is shown on the context given to the
        // constructor.
        TelsaVelMobileApplication.displayGPSDialog(_context, null);
    }

    public boolean isTrackingModeActive() {
        return _isTrackingModeActive;
    }

    /**
     * Setting true centres the map right away if a position is known, otherwise on the helper's
     * last known location. If neither exists, the flag is set but the map waits for the next
     * onLocationChanged. Setting false only clears the flag and does not change the button state.
     */
    public void setTrackingModeActive(final boolean isTrackingModeActive) {
        this._isTrackingModeActive = isTrackingModeActive;
        if (this._isTrackingModeActive) {
            if (_appMapView.getMapView().getCurrentPosition() != null) {
                _appMapView.getMapView().moveToCurrentPosition();
            } else {
                final Location myLocation = TelsaVelMobileApplication.getLocationHelper().getLastKnownLocation();
                if (myLocation != null) {
                    _appMapView.getMapView().setCurrentPosition(myLocation.getLongitude(), myLocation.getLatitude(), myLocation.getAccuracy());
                    _appMapView.getMapView().moveToCurrentPosition();
                }
            }
        }
    }

    @Override
    public void onSensorChanged(final int azimuth, final int roll) {
        // In landscape, roll is added to the azimuth. For example, azimuth 30 and roll 90 give an
        // orientation of 120.
        if (_context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            _appMapView.setCurrentOrientation(azimuth + roll);
        } else {
            _appMapView.setCurrentOrientation(azimuth);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged() {

    }
}
