package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;

/**
 * A provider that return the user location.
 */
public class GpsLocationProvider implements LocationProvider, LocationListener {

    protected LocationChangedListener locationChangedListener = null;

    protected LocationManager locationManager;
    /**
     * Landscape side reported to the sensor listener: +90 when values[2] is positive, otherwise
     * -90 (including exactly 0).
     */
    public static final int DEVICE_LAND_LEFT_ORIENTATION = -90;
    public static final int DEVICE_LAND_RIGHT_ORIENTATION = 90;
    protected SensorManager sensorManager;
    protected Sensor orientationSensor;
    protected SensorEventListener sensorEventListener;
    protected SensorChangedListener sensorChangedListener = null;

    /**
     * -1 means no reading yet, so the first sensor event always notifies.
     */
    protected int azimuth = -1;

    /**
     * Constructor without orientation sensor.
     *
     * @param context          the app context.
     * @param locationListener the casuistic listener to get the location.
     */
    public GpsLocationProvider(final Context context, final LocationChangedListener locationListener) {
        // Sensor fields stay null here, so start and stop skip all orientation work. The network
        // and passive subclasses use this constructor.
        locationChangedListener = locationListener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * If the device has no orientation sensor, no orientation events are delivered, but location
     * still works.
     */
    public GpsLocationProvider(final Context context, final LocationChangedListener locationListener, final SensorChangedListener _sensorChangedListener) {
        locationChangedListener = locationListener;
        sensorChangedListener = _sensorChangedListener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        initializeSensors(context);
    }

    @Override
    public Name getName() {
        return Name.GPS;
    }

    /**
     * Start to request the location update for GPS Location.
     */
    @Override
    public void startLocationRequest() {
        // Uses minimums of 1000 ms and 1 m. This overload needs the calling thread to have a
        // looper.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                MIN_TIME_BETWEEN_LOCATION_REQUEST,
                MIN_DISTANCE_BETWEEN_LOCATION_REQUEST,
                this);
        startSensorListener();
    }

    /**
     * Stop the location request.
     */
    @Override
    public void stopLocationRequest() {
        locationManager.removeUpdates(this);
        stopSensorListener();
    }

    /**
     * Test if this provider is available
     *
     * @param context a valid context
     * @return true if available
     */
    @Override
    public boolean isAvailable(Context context) {
        // Checks only that the GPS provider exists, not that the user has it enabled.
        return locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * A location is received from the android GPS.
     *
     * @param aLocation the new location.
     */
    @Override
    public void onLocationChanged(final Location aLocation) {
        // force al current timestamp
        aLocation.setTime(System.currentTimeMillis());
        //notify manager to redirect the message to the main activity
        locationChangedListener.onLocationReceived(aLocation, getName());
    }

    /*
    * Nothing to do here.
    * Is called when the statut of the provider changed
    */
    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
    }

    /*
    * Nothing to do here.
    * Called when the the provider is enabled. This means if the gps hardware is now active
    */
    @Override
    public void onProviderEnabled(final String provider) {
    }

    /**
     * This means if the gps hardware is unactive
     */
    @Override
    public void onProviderDisabled(final String provider) {
    }

    //Helper methods
    private void startSensorListener() {
        // orientationSensor is null on devices without that sensor.
        if (sensorEventListener != null && orientationSensor != null) {
            sensorManager.registerListener(sensorEventListener, orientationSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void stopSensorListener() {
        if (sensorEventListener != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    private void initializeSensors(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees and values[2] the roll.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Truncated to whole degrees: 123.9 becomes 123.
                int azimuthIn = (int) sensorEvent.values[0];
                int landOrientation = ((int) sensorEvent.values[2] > 0) ? DEVICE_LAND_RIGHT_ORIENTATION : DEVICE_LAND_LEFT_ORIENTATION;
                // only notify when the azimuth changes by more than 2 degrees
                if (azimuth > -1) {
                    // Notifies only on a change of 3 or more whole degrees. From 100, a reading of
                    // 102 is ignored and 97 notifies. Crossing north (359 to 1) differs by 358 and
                    // notifies.
                    if ((azimuth - azimuthIn > 2) || (azimuth - azimuthIn < -2)) {
                        azimuth = azimuthIn;
                        notifyOnSensorChanged(azimuthIn, landOrientation);
                    }
                } else {
                    azimuth = azimuthIn;
                    notifyOnSensorChanged(azimuthIn, landOrientation);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {
            }
        };
    }

    /**
     * The sensor listener is optional.
     */
    private void notifyOnSensorChanged(int azimuth, int landOrientation) {
        if (sensorChangedListener != null) {
            sensorChangedListener.onSensorChanged(azimuth, landOrientation);
        }
    }
}
