/*
 * Locates the device with the platform location service and relays orientation-sensor azimuth
 * changes. It starts with the network provider and moves to GPS when GPS is enabled and the
 * network fix is too coarse or the caller is tracking. Each start() first stops any running
 * provider. Timeouts run on Timer threads but are posted to a Handler, so they take effect on the
 * thread that built the helper. currentBestAccuracy is shared by both listeners and the timeout
 * handlers: a fix is reported only when it is fresh and more accurate than the best so far, unless
 * tracking.
 */
package com.telsavel.android.libmapmichelin.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class LocationHelper {

	/**
	 * Receives the azimuth and a landscape side (90 or -90) from the orientation sensor, only on
	 * the first reading or after a change of more than 2 degrees.
	 */
	public interface SensorHelperListener {
		
		public void onSensorChanged(int azimuth, int device_orientation);
		
		public void onAccuracyChanged();
	}
	
	/**
	 * in_willRestart is true when a provider is stopped as part of a new start or a switch to GPS,
	 * and false when locating ends.
	 */
	public interface LocationHelperListener {

		public void onLocationDidStartWithProvider(final LocationHelper in_src, final String in_provider);
		public void onLocationDidStopWithProvider(final LocationHelper in_src, final String in_provider, final boolean in_willRestart);
		public void onLocationChanged(final LocationHelper in_src, final Location in_location);
		public void onLocationDisabled(final LocationHelper in_src);
		public void onLocationTimeout(final LocationHelper in_src);
		
	}
	
	private static String TAG = LocationHelper.class.getSimpleName();
	
	/**
	 * Times are milliseconds and accuracy and distance are meters, as the platform location APIs
	 * use. NETWORK_LOCATOR_MIN_ACCURACY is also the starting best accuracy, so when not tracking a
	 * fix must beat 3000 m to be reported.
	 */
	private static long NETWORK_LOCATOR_TIMEOUT = 10000;
	private static long NETWORK_LOCATOR_MAX_AGE = 60000;
	private static long NETWORK_LOCATOR_UPDATE_PERIOD = 60000;
	private static float NETWORK_LOCATOR_MIN_ACCURACY = 3000;
	private static float NETWORK_LOCATOR_MIN_UPDATE_DISTANCE = 100;
	
	/**
	 * When not tracking, GPS gives up after 3 minutes; it accepts fixes at most 10 s old and is
	 * started only while the best accuracy is above 40 m, or when tracking.
	 */
	private static long GPS_LOCATOR_TIMEOUT = 3 * 60 * 1000;
	private static long GPS_LOCATOR_MAX_AGE = 10000;
	private static long GPS_LOCATOR_UPDATE_PERIOD = 5000;
	private static float GPS_LOCATOR_START_ACCURACY = 40;
	private static float GPS_LOCATOR_MIN_UPDATE_DISTANCE = 0;
	
	/**
	 * Accuracy in meters of the last reported fix; start() resets it to 3000.
	 */
	private float currentBestAccuracy;
	private final Context context;
	private Timer timeoutLocatorTimer;
	/**
	 * Created in the constructor, so timer callbacks run on the thread that built this helper,
	 * which must have a Looper.
	 */
	private final Handler mainThreadHandler;
	private final LocationManager locationManager;
	private final NetworkLocationListener networkListener = new NetworkLocationListener();
	private final GPSLocationListener gpsListener = new GPSLocationListener();
	private LocationListener currentListener;
	private LocationHelperListener listener;
	private SensorHelperListener sensorListener;
	private boolean isTracking;
	private Location mockLocationLocation;
	private Timer mockLocationTimer;
	
	/**
	 * Last notified azimuth in whole degrees; -1 means no reading yet, so the first reading is
	 * always passed on.
	 */
	private int azimuth;
	private static int DEVICE_LAND_RIGHT_ORIENTATION = 90;
	private static int DEVICE_LAND_LEFT_ORIENTATION = -90;

	/**
	 * Must be set before construction for the test GPS provider to be installed, since the
	 * constructor reads it.
	 */
	public static boolean mockGPS = false;

	private final SensorManager sensorManager;
	private final Sensor orientationSensor;
	private final SensorEventListener sensorEventListener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] is taken as the azimuth; a positive values[2] gives 90, anything else
			// gives -90.
			int _azimuth = (int)event.values[0];
			int device_orientation;
			int _pitch=(int)event.values[2];
			if(_pitch>0){
				device_orientation = DEVICE_LAND_RIGHT_ORIENTATION;
			}else{
				device_orientation = DEVICE_LAND_LEFT_ORIENTATION;
			}
			if(azimuth>-1){
				// Changes of 2 degrees or less are dropped: with 100 stored, a new 102 gives -2,
				// not below -2, so nothing is sent; 103 gives -3 and notifies.
				if(azimuth-_azimuth>2 || azimuth-_azimuth<-2){
					azimuth = _azimuth;
					notifyOnSensorChanged(azimuth, device_orientation);
				}
			}else{
				azimuth = _azimuth;
				notifyOnSensorChanged(azimuth, device_orientation);
			}
		}
	
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	public LocationHelper(Context in_context) {
		context = in_context;
		azimuth = -1;
		timeoutLocatorTimer = new Timer();
		mainThreadHandler = new Handler();
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mockGpsProvider();
	}
	
	/**
	 * Reports disabled only when both GPS and network are off; losing just one leaves the current
	 * run as it is.
	 */
	private void onALocationProviderDisabled() {
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			this.notifyOnLocationDisabled();
		}
	}
	
	
	private void mockGpsProvider() {
		if(mockGPS) {
			locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, true, false, false, true, true, true, 1, 1);
			locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
			locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider.AVAILABLE, null,  System.currentTimeMillis());
		}
	}
	
	
	/**
	 * Each second, on the handler thread, pushes a 15 m fix into the test GPS provider, moving
	 * latitude and longitude by 0.0001 degrees from the previous fix.
	 */
	private void startMockGPSLocation() {
		if(mockGPS) {
			this.mockLocationTimer = new Timer();
			mockLocationTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mainThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mockLocationLocation == null) {
								LocationHelper.this.mockLocationLocation = new Location(LocationManager.GPS_PROVIDER);
								LocationHelper.this.mockLocationLocation.setAccuracy(15);
								LocationHelper.this.mockLocationLocation.setAltitude(30);
								LocationHelper.this.mockLocationLocation.setTime(System.currentTimeMillis());
								
								LocationHelper.this.mockLocationLocation.setLongitude(2.235758333);
								LocationHelper.this.mockLocationLocation.setLatitude(48.839298333);
							} else {
								LocationHelper.this.mockLocationLocation.setLatitude(mockLocationLocation.getLatitude() + 0.0001);
								LocationHelper.this.mockLocationLocation.setLongitude(mockLocationLocation.getLongitude() + 0.0001);
								LocationHelper.this.mockLocationLocation.setTime(System.currentTimeMillis());
								
							}
							LocationHelper.this.locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, mockLocationLocation);
						}
					});
				}
			}, 1000, 1000);
		}
		
	}
	
	private void stopMockGPSLocation() {
		if(this.mockLocationTimer != null) {
			this.mockLocationTimer.cancel();
			this.mockLocationTimer.purge();
			this.mockLocationTimer = null;
		}
		
		this.mockLocationLocation = null;
	}
	
	private void notifyOnLocationDidStopWithProvider(final String in_provider, final boolean in_willRestart) {
		if (listener != null) {
			listener.onLocationDidStopWithProvider(this, in_provider, in_willRestart);
		}
	}
	
	private void notifyOnLocationDidStartWithProvider(final String in_provider) {
		if (listener != null) {
			listener.onLocationDidStartWithProvider(this, in_provider);
		}
	}
	
	private void notifyLocationChanged(final Location in_newLocation) {
		if (listener != null) {
			listener.onLocationChanged(this, in_newLocation);
		}
	}
	
	private void notifyOnLocationDisabled() {
		if (listener != null) {
			listener.onLocationDisabled(this);
		}
	}
	
	private void notifyOnLocationTimeout() {
		if (listener != null) {
			listener.onLocationTimeout(this);
		}
	}
	
	private void notifyOnSensorChanged(int azimuth, int device_orientation) {
		if(sensorListener != null) {
			sensorListener.onSensorChanged(azimuth, device_orientation);
		}
	}
	
	/**
	 * Timeout is reported only if no fix beat the initial 3000 m; a run that got, say, a 25 m fix
	 * ends silently with stop(false).
	 */
	private void handleGpsLocationTimeout() {
		stop(false);
		// If accuracity is too big do not consider the result (if the user is not tracking).
		if (currentBestAccuracy >= NETWORK_LOCATOR_MIN_ACCURACY) {
			notifyOnLocationTimeout();
		}
	}
	
	/**
	 * stop(true) removes the network listener first, reporting a stop that will restart. The
	 * timeout is armed only when not tracking, so when tracking, GPS runs until stop() is called.
	 */
	private void startGPSLocation() {
		stop(true);
		currentListener = gpsListener;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_LOCATOR_UPDATE_PERIOD, GPS_LOCATOR_MIN_UPDATE_DISTANCE, gpsListener);
		notifyOnLocationDidStartWithProvider(LocationManager.GPS_PROVIDER);
		if (!isTracking) {
			timeoutLocatorTimer = new Timer();
			timeoutLocatorTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mainThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							handleGpsLocationTimeout();
						}
					});
				}
			}, GPS_LOCATOR_TIMEOUT);
		}
		startSensorListener();
		startMockGPSLocation();
	}
	
	private void startSensorListener() {
		sensorManager.registerListener(sensorEventListener, orientationSensor,
		    SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	private void stopSensorListener() {
		sensorManager.unregisterListener(sensorEventListener);
	}
	
	private void handleNetworkLocationTimeout() {
		// Same rule as after a network fix: with GPS on, switch to GPS if tracking or if the best
		// accuracy is above 40 m. With no network fix that value is still 3000 m, so GPS starts.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && (isTracking || currentBestAccuracy > GPS_LOCATOR_START_ACCURACY)) {
			startGPSLocation();
		} else {
			stop(false);
			notifyOnLocationTimeout();
		}
	}
	
	/**
	 * Does not call stop() itself; start() already did.
	 */
	private void startNetworkLocation() {
		currentListener = networkListener;
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, NETWORK_LOCATOR_UPDATE_PERIOD, NETWORK_LOCATOR_MIN_UPDATE_DISTANCE, networkListener);
		notifyOnLocationDidStartWithProvider(LocationManager.NETWORK_PROVIDER);
		timeoutLocatorTimer = new Timer();
		timeoutLocatorTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				mainThreadHandler.post(new Runnable() {
					
					@Override
					public void run() {
						handleNetworkLocationTimeout();
					}
				});
			}
		}, NETWORK_LOCATOR_TIMEOUT);
	}
	
	public void start() {
		start(false);
	}
	
	/**
	 * Network is preferred when enabled; otherwise GPS is used directly. With neither enabled,
	 * only onLocationDisabled is sent and nothing is registered.
	 */
	public void start(boolean _isTracking) {
		stop(true);
		isTracking = _isTracking;
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			currentBestAccuracy = NETWORK_LOCATOR_MIN_ACCURACY;
			startNetworkLocation();
			
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			currentBestAccuracy = NETWORK_LOCATOR_MIN_ACCURACY;
			startGPSLocation();
		} else {
			notifyOnLocationDisabled();
		}
	}
	
	/**
	 * Cancels the mock and timeout timers, removes the current listener with a stop notice named
	 * after its type, and unregisters the sensor. When nothing is running, no stop notice is sent.
	 */
	public void stop(final boolean in_willRestart) {
		stopMockGPSLocation();
		if (timeoutLocatorTimer != null) {
			timeoutLocatorTimer.cancel();
			timeoutLocatorTimer.purge();
			timeoutLocatorTimer = null;
		}
		if (currentListener != null) {
			locationManager.removeUpdates(currentListener);
			notifyOnLocationDidStopWithProvider((currentListener instanceof GPSLocationListener) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
					in_willRestart);
			currentListener = null;
		}
		if(sensorEventListener != null){
			stopSensorListener();
		}
		
	}
	
	public boolean isLocating() {
		return currentListener != null;
	}
	
	public LocationHelperListener getListener() {
		return listener;
	}
	
	public void setListener(LocationHelperListener _listener) {
		this.listener = _listener;
	}
	
	public void setSensorListener(SensorHelperListener _listener) {
		this.sensorListener = _listener;
	}
	
	public SensorHelperListener getSensorListener() {
		return sensorListener;
	}
	
	/**
	 * Returns the more recent of the two last-known fixes; with equal times the network one wins,
	 * and null comes back only when both are null.
	 */
	public Location getLastKnownLocation() {
		Location lastLocGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location lastLocNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lastLocGPS != null && lastLocNetwork != null) {
			return (lastLocGPS.getTime() > lastLocNetwork.getTime() ) ? 
					locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) :
						locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} else if (lastLocGPS != null) {
			return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} else if (lastLocNetwork != null) {
			return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		return null;
	}
	
	private class NetworkLocationListener implements LocationListener {
		
		@Override
		public void onLocationChanged(Location in_location) {
			// Accepts fixes under 60 s old that beat the best accuracy, or any such fresh fix when
			// tracking. For example, a 500 m fix after start is reported, and since 500 > 40, GPS
			// starts if it is enabled.
			if (in_location.getTime() > System.currentTimeMillis() - NETWORK_LOCATOR_MAX_AGE &&
					(isTracking || in_location.getAccuracy() < currentBestAccuracy)) {
				currentBestAccuracy = in_location.getAccuracy();
				notifyLocationChanged(in_location);
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && (isTracking || currentBestAccuracy > GPS_LOCATOR_START_ACCURACY)) {
					startGPSLocation();
				} else {
					// A network fix of 40 m or better, or GPS being disabled, ends locating here.
					stop(false);
				}
			}
		}
		
		@Override
		public void onProviderDisabled(String in_provider) {
			LocationHelper.this.onALocationProviderDisabled();
		}
		
		@Override
		public void onProviderEnabled(String in_provider) {
		}
		
		@Override
		public void onStatusChanged(String in_provider, int in_status, Bundle in_extras) {
		}
	}
	
	
	private class GPSLocationListener implements LocationListener {
		
		@Override
		public void onLocationChanged(Location in_location) {
			// GPS fixes must be under 10 s old and, unless tracking, strictly better than the best
			// accuracy, which may already hold a network value such as 500 m.
			if (in_location.getTime() > System.currentTimeMillis() - GPS_LOCATOR_MAX_AGE &&
					(isTracking || in_location.getAccuracy() < currentBestAccuracy)) {
				currentBestAccuracy = in_location.getAccuracy();
				notifyLocationChanged(in_location);
			}
		}
		
		@Override
		public void onProviderDisabled(String in_provider) {
			LocationHelper.this.onALocationProviderDisabled();
		}
		
		@Override
		public void onProviderEnabled(String in_provider) {
		}
		
		@Override
		public void onStatusChanged(String in_provider, int in_status, Bundle in_extras) {
		}
	}

}
