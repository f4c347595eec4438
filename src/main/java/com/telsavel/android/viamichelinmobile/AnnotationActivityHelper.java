package com.telsavel.android.viamichelinmobile;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.view.AppMapView;
import com.telsavel.android.viamichelinmobile.view.StepMapAnnotation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Helper for Annotation activities
 */
public class AnnotationActivityHelper {

	/**
	 * Main class: contains the MapView
	 */
	private AppMapView _appMapView = null;

	/**
	 * locations Stages
	 */
	protected List<Location> itineraryLocations = null;

	/**
	 * Construtor
	 * 
	 * @param appMapView
	 */
	public AnnotationActivityHelper(AppMapView appMapView) {
		this._appMapView = appMapView;
	}

	/**
	 * Set Location Stages
	 * 
	 * @param pLocationList
	 */
	public void setLocationStages(ArrayList<Location> pLocationList) {
		if (null != pLocationList) {
			this.itineraryLocations = pLocationList;
		}
	}

	/**
	 * remove AddressMapAnnotation from the map
	 */
	public void removeAddressMapAnnotation() {
		/* Removing annotations */
		List<MapAnnotation> lcAnnotationToRemove = new ArrayList<MapAnnotation>();
		List<MapAnnotation> lcAnnotations = _appMapView.getMapView().getAnnotations("_StepMapAnnotation");

		boolean lcIsAddressFound = false;
		int lcAnnotationSize = lcAnnotations.size();

		for (int lcIdx = 0; !lcIsAddressFound && (lcIdx < lcAnnotationSize); lcIdx++) {
			MapAnnotation addressAnnotation = lcAnnotations.get(lcIdx);
			if (addressAnnotation != null) {
				// Step type 3 is the search stage
				if (((StepMapAnnotation) addressAnnotation).getStepType() == 3) {
					lcAnnotationToRemove.add(addressAnnotation);
					_appMapView.getMapView().removeAnnotations("_StepMapAnnotation", lcAnnotationToRemove);
					lcIsAddressFound = true;
				}
			}
		}

	}

	/**
	 * Remove all annotations of client step from the map. Preserve AddressMapAnnotation if exist
	 */
	public void removeAllItineraryAnnotations() {
		/* Removing all itinerary annotations except from search stage */
		List<MapAnnotation> lcAnnotationToKeep = new ArrayList<MapAnnotation>();
		List<MapAnnotation> lcAnnotations = _appMapView.getMapView().getAnnotations("_StepMapAnnotation");

		boolean lcIsAddressFound = false;
		int lcAnnotationSize = lcAnnotations.size();

		// Find Search stage annotation and lock it
		for (int lcIdx = 0; !lcIsAddressFound && (lcIdx < lcAnnotationSize); lcIdx++) {
			MapAnnotation addressAnnotation = lcAnnotations.get(lcIdx);
			if (addressAnnotation != null) {
				// Step type 3 is the search stage
				if (((StepMapAnnotation) addressAnnotation).getStepType() == 3) {
					lcAnnotationToKeep.add(addressAnnotation);
					lcIsAddressFound = true;
				}
			}
		}

		// Remove all annotations fron map
		removeAllStepAnnotations();

		// Re add Search stage annotation for next lock operations
		if (lcIsAddressFound) {
			_appMapView.getMapView().addAnnotations("_StepMapAnnotation", lcAnnotationToKeep);
		}

	}

	/**
	 * remove all annotations of client step from the map
	 */
	public void removeAllStepAnnotations() {
		List<MapAnnotation> lcAnnotations = _appMapView.getMapView().getAnnotations("_StepMapAnnotation");
		_appMapView.getMapView().removeAnnotations("_StepMapAnnotation", lcAnnotations);
	}

	/**
	 * Add itinerary annotations to the map
	 */
	public void addItineraryAnnotations() {
		if (null != this.itineraryLocations) {
			/* Create and display annotations */
			// Number of step annotations
			int numberOfSteps = this.itineraryLocations.size() - 2;

			// The list of annotations that will be added to _appMapView
			List<MapAnnotation> lcAnnotationsToAdd = new ArrayList<MapAnnotation>(numberOfSteps);

			// The start location annotation (step type 0)
			Location lcStart = this.itineraryLocations.get(0);
			StepMapAnnotation lcStartAnnotation = new StepMapAnnotation(lcStart, 0);
			lcAnnotationsToAdd.add(lcStartAnnotation);

			// Itinerary steps annotations (step type 1)
			for (int i = 0; i < numberOfSteps; i++) {
				Location lcStep = this.itineraryLocations.get(i + 1);
				StepMapAnnotation lcStepAnnotation = new StepMapAnnotation(lcStep, 1);
				lcAnnotationsToAdd.add(lcStepAnnotation);
			}

			// The end location annotation (step type 2)
			Location lcEnd = this.itineraryLocations.get(this.itineraryLocations.size() - 1);
			StepMapAnnotation lcEndAnnotation = new StepMapAnnotation(lcEnd, 2);
			lcAnnotationsToAdd.add(lcEndAnnotation);

			// Set annotations to the mapview
			_appMapView.getMapView().addAnnotations("_StepMapAnnotation", lcAnnotationsToAdd);
		}
	}

	/**
	 * Adds an itinerary trace to the map
	 * 
	 * @param pItineraryTrace
	 * @param pItiPosition
	 * @return 1 if the trace was added, -1 otherwise
	 */
	public int setItineraryTrace(ArrayList<APIItineraryPoint> pItineraryTrace, int pItiPosition) {
		int lcReturn = -1;

		if ((pItiPosition >= 0) && (_appMapView.getMapView().getItinerariesTraceListSize() == pItiPosition)) {
			_appMapView.getMapView().addItineraryPointsList(pItineraryTrace);
			lcReturn = 1;
		}

		return lcReturn;
	}

	/**
	 * clear ItinerariesTraces
	 */
	public void clearItinerariesTraces() {
		_appMapView.getMapView().removeItineraryPointsLists();
	}

	/**
	 * Add unselected itinerary points
	 * 
	 * @param pPoints
	 */
	public void addUnselectedItineraryPoints(List<APIItineraryPoint> pPoints) {
		_appMapView.getMapView().addItineraryPointsList(pPoints);
	}

	/**
	 * Display given itinerary on map
	 * 
	 * @param pItinerary
	 *            the itinerary to display
	 * @param pCenterOnItinerary
	 *            if true will center itinerary's inclosing rectangle in the mapview
	 * @param pCleanItiTrace
	 *            if true will remove the itinerary traces
	 */
	public void displayItinerary(Itinerary pItinerary, boolean pCenterOnItinerary, boolean pCleanItiTrace) {
		_appMapView.getMapView().setItinerary(pItinerary);
		removeAllItineraryAnnotations();
		addItineraryAnnotations();

		if (pCleanItiTrace) {
			// Delete Itinerary Trace
			_appMapView.getMapView().removeItineraryPointsLists();
		}

		if (pCenterOnItinerary) {
			List<APIItineraryPoint> lcPoints = pItinerary.getItineraryPoints();
			Iterator<APIItineraryPoint> lcPointsIt = lcPoints.iterator();

			if (lcPointsIt.hasNext()) {
				APIItineraryPoint lcItineraryPoint = lcPointsIt.next();

				double lcMinLatitude = lcItineraryPoint.getLatitude();
				double lcMaxLatitude = lcItineraryPoint.getLatitude();
				double lcMinLongitude = lcItineraryPoint.getLongitude();
				double lcMaxLongitude = lcItineraryPoint.getLongitude();

				while (lcPointsIt.hasNext()) {
					lcItineraryPoint = lcPointsIt.next();

					if (lcItineraryPoint.getLatitude() < lcMinLatitude) { // Find graphic min latitude
						lcMinLatitude = lcItineraryPoint.getLatitude();
					}
					if (lcItineraryPoint.getLatitude() > lcMaxLatitude) { // Find graphic max latitude
						lcMaxLatitude = lcItineraryPoint.getLatitude();
					}
					if (lcItineraryPoint.getLongitude() < lcMinLongitude) { // Find graphic min longitude
						lcMinLongitude = lcItineraryPoint.getLongitude();
					}
					if (lcItineraryPoint.getLongitude() > lcMaxLongitude) { // Find graphic max longitude
						lcMaxLongitude = lcItineraryPoint.getLongitude();
					}
				}

				GeoPoint lcNWGeoPoint = new GeoPoint(lcMinLatitude, lcMinLongitude);
				GeoPoint lcSEGeoPoint = new GeoPoint(lcMaxLatitude, lcMaxLongitude);
				GeoPoint lcCenterPoint = new GeoPoint((Math.abs(lcMinLatitude - lcMaxLatitude) / 2) + lcMinLatitude, (Math.abs(lcMinLongitude - lcMaxLongitude) / 2)
						+ lcMinLongitude);

				_appMapView.getMapView().moveToPosition(lcCenterPoint, lcNWGeoPoint, lcSEGeoPoint, false);
			}

		}

	}
}
