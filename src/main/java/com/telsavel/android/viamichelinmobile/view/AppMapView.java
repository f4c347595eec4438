/*
 * Map frame that adds the location and navigation buttons, loads the map referential at setup and
 * saves it on stop, and shows points of interest for the visible area. refreshPOD turns the
 * enabled preferences into a type bitmask, aborts any pending request and starts an async request;
 * updatePois then compares its result with the annotations already on the map. When a callout
 * opens, updatePoiOnRequest either passes a plain point to the hosting activity or fills a rich
 * point from the local database, or else from an online detail request, then saves it and updates
 * the callout. The hosting Context must implement CalloutListener, and without a preferences
 * manager refreshPOD requests nothing and clears the points.
 */
package com.telsavel.android.viamichelinmobile.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libmapmichelin.map.MapAnnotationView;
import com.telsavel.android.libmapmichelin.map.MapFrame;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPoiParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPodRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPoiRequest;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiAdinmap;
import com.telsavel.android.viamichelinmobile.business.PoiGasStation;
import com.telsavel.android.viamichelinmobile.business.PoiHotel;
import com.telsavel.android.viamichelinmobile.business.PoiParking;
import com.telsavel.android.viamichelinmobile.business.PoiRestaurant;
import com.telsavel.android.viamichelinmobile.business.PoiTourisme;
import com.telsavel.android.viamichelinmobile.business.PoiTrafficEvt;
import com.telsavel.android.viamichelinmobile.business.RichPoi;
import com.telsavel.android.viamichelinmobile.business.SimplePoi;
import com.telsavel.android.viamichelinmobile.db.TelsaVelMobileDatabase;
import com.telsavel.android.viamichelinmobile.network.request.APIFrontPodVMRequest;
import com.telsavel.android.viamichelinmobile.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.service.AdInMapService;
import com.telsavel.android.viamichelinmobile.util.VMCalloutProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Callout events from VMCalloutProvider arrive through the CalloutListener overrides at the end of
 * the class; most are forwarded to the activity's listener taken from the constructor context.
 */
public class AppMapView extends MapFrame implements VMCalloutProvider.CalloutListener {
	
	/* Constantes */
	public static final int TRACKING_MODE_OFF = 0;
	/**
	 * The tracking states are the values accepted by setMyLocationButtonState; each selects a
	 * background for the location button.
	 */
	public static final int TRACKING_MODE_ACTIVATED = 1;
	public static final int TRACKING_MODE_PAUSED = 2;
	/**
	 * Group key under which points are added and removed on the map view, also passed as the view
	 * type of PoiAnnotationView.
	 */
	public static final String TYPE_POI_ANNOTATION = "_PoiMapAnnotation";
	
	/* Constantes Internes */
	private static final String TAG = MapView.class.getSimpleName();
	
	/* Attributs */
	private LinearLayout navigationButtonLayout;
	private LinearLayout _myLocationButtonLayout;
	private PreferencesManager _prefManager;
	private TelsaVelMobileDatabase _database;
	private CalloutListener calloutListener;
	/**
	 * Created in the constructor with this view as its listener, so the callout views it builds
	 * report back here.
	 */
	private final VMCalloutProvider calloutFactory;
	
	/* POD Management */
	private APIFrontPodRequest<Poi> mPODListRequest;
	private APIFrontPodParser.APIFrontPodParserPodProvider<Poi> mPodProvider = new MyPodProvider();
	private  Handler _handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/** Contexte */
	protected Context mContext;
	
	//
	// Implementation des listeners
	//

	private class MyMapViewMotionListener implements MapView.MapViewMotionListener {
		public void onMapViewMovedToPosition(MapView view, GeoPoint pos, int zoomLevel) {
		}
	}

	/**
	 * Fournit les vues d'annotation et de callout de la carte.
	 */
	private class MyMapAnnotationViewProvider implements MapView.MapAnnotationViewProvider {
		/**
		 * Steps get a StepAnnotationView, points a PoiAnnotationView; any other annotation type
		 * gets null.
		 */
		public MapAnnotationView annotationViewForAnnotation(MapView mapView, MapAnnotation annotation) {
			if (annotation instanceof StepMapAnnotation)
				return new StepAnnotationView(mContext, "_StepMapAnnotation");
			else if (annotation instanceof Poi)
				return new PoiAnnotationView(AppMapView.TYPE_POI_ANNOTATION);
			return null;
		}

		/**
		 * Callout views are built by VMCalloutProvider, which also receives later updates through
		 * updateSimplePoiCalloutView and updateRichPoiCalloutView.
		 */
		public View annotationCalloutViewForAnnotation(MapView mapView, MapAnnotation annotation) {
			return calloutFactory.createCalloutView(annotation);
		}
	}

	/**
	 * Cree le Poi correspondant au type de Pod recu ; les types pairs sont des groupes.
	 */
	private class MyPodProvider implements APIFrontPodParser.APIFrontPodParserPodProvider<Poi> {
		public Poi podForParserOfType(APIFrontPodParser<Poi> inParser, int inType) {
			
			Poi lcPoi;
			
			// Types come in pairs where the even one marks a group: 8 gives a grouped PoiParking,
			// 7 a single one; any type not listed gives a plain Poi that is not flagged as a
			// group.
			switch (inType) {
				case 8:				
				case 7:
					lcPoi = new PoiParking();
					lcPoi.setIsGroupAnnotation(inType == 8);
					break;
				
				case 2:
				case 1:
					lcPoi = new PoiRestaurant();
					lcPoi.setIsGroupAnnotation(inType == 2);
					break;
				
				case 4:
				case 3:
					lcPoi = new PoiHotel();
					lcPoi.setIsGroupAnnotation(inType == 4);
					break;
				
				case 6:
				case 5:
					lcPoi = new PoiTourisme();
					lcPoi.setIsGroupAnnotation(inType == 6);
					break;
					
				case 12:
				case 11:
					lcPoi = new PoiGasStation();
					lcPoi.setIsGroupAnnotation(inType == 12);
					break;
					
				case 14:
				case 13:
					lcPoi = new PoiTrafficEvt();
					lcPoi.setIsGroupAnnotation(inType == 14); 
					break;
				
				case 16:
				case 15: 
					// Adinmap points carry the Poi database id read from AdInMapService for this
					// context.
					lcPoi = new PoiAdinmap(AdInMapService.getPoiDataBaseId(AppMapView.this.getContext())); 
					lcPoi.setIsGroupAnnotation(inType == 16); 
					break;
			
				default:
					lcPoi = new Poi();
					break;
			}
			return lcPoi;
		}
	}

	/* POI Details */
	APIFrontPoiRequest<APIFullPoi> mRequest = null;
	
	APIFrontPoiParser.APIFrontPoiParserProvider<APIFullPoi> mProvider = new APIFrontPoiParser.APIFrontPoiParserProvider<APIFullPoi>() {
	
		// Maps a product id to an empty detail object: 41101 gives PoiHotel, 41102 PoiRestaurant,
		// 41104 PoiTourisme, and a match with the Adinmap database id gives PoiAdinmap.
		public APIFullPoi apiFullPoiForParser(APIFrontPoiParser<APIFullPoi> inParser, String inPoiId, String inProdId) {
			APIFullPoi lcPoi = null;
			
			int prodId = Integer.parseInt(inProdId);
			if(prodId == 41101) {
				lcPoi = new PoiHotel();
			} else if (prodId == 41102) {
				lcPoi = new PoiRestaurant();
			} else if (prodId == 41104) {
				lcPoi = new PoiTourisme();
			} else {
				// If the Adinmap database id is not numeric the exception is logged and null is
				// returned.
				try{
					int adinmapPoiDatabaseid = Integer.parseInt(AdInMapService.getPoiDataBaseId(AppMapView.this.getContext()));
					if(prodId == adinmapPoiDatabaseid) {
						lcPoi = new PoiAdinmap(AdInMapService.getPoiDataBaseId(AppMapView.this.getContext()));
					}
				} catch (NumberFormatException e) {
					Log.w("Poi production Id", e);
				}
			}
			// Only a recognised product gets its product id; for any other, null is returned and
			// the detail request's onFinish then skips the update.
			if (lcPoi != null) {
				lcPoi.setProductId(inProdId);
			}
			return lcPoi;
		}	
	};
	
	/* Constructor */   

	public AppMapView(Context context, AttributeSet attrs) {
		// The context must implement CalloutListener; otherwise a ClassCastException naming the
		// interface is thrown.
		super(context, attrs);
		try{
			this.calloutListener = (CalloutListener) context;
		} catch(ClassCastException ex) {
			throw new ClassCastException("Activity must implement interface AppMapView.CalloutListener");
		}
		this.mContext = context;
		// Built after mContext is set, passing this view as listener and the same context.
		this.calloutFactory = new VMCalloutProvider(this, context);
	}
	
	/* Instance Methods */
	
	/** 
	 * Called after loading the layout. Perform various initialization.
	 */
	@Override
	protected void onFinishInflate() {
	    super.onFinishInflate();
		// Setup runs here, once the layout has been inflated, rather than in the constructor.
		initView();
	}
	
	/**
	 * Perform various View initialization.
	 */
	protected void initView() {
		// Both buttons are inserted at index 0 of the controls layout, so the navigation button,
		// added second, ends up before the location button in child order.
		loadMapReferential();
		initControlsLayout();
		initNavigationLayout();
		getMapView().setBackgroundTile(R.drawable.chargement_tuile);
		getMapView().setMapBackgound( new ColorDrawable( getResources().getColor(R.color.map_background) ));
		getMapView().addInfoListener(new MapView.MapViewInfoListener() {
			public void onReferentialChange(MapView map) {
				// on referential change (at least once) we can display top left point 
				refreshPOD();
			}

			public void onNetworkError(MapView map, Exception exception) {
				Toast.makeText(mContext, R.string.map_toast_network_error, Toast.LENGTH_SHORT).show();
			}

			public void onCopyrightChange(MapView map) {
			}
		});
		getMapView().setAnnotationViewProvider(new MyMapAnnotationViewProvider());
		getMapView().addMotionListener(new MyMapViewMotionListener());
		getMapView().setFocusableInTouchMode(true);
		getMapView().setVisibility(View.VISIBLE);
		// Zoom is limited to levels 4 to 16.
		getMapView().setMaxZoomLevel(16);
		getMapView().setMinZoomLevel(4);
		getMapView().setShowCompass(true);
	}
	

	/**
	 * Set the maps buttons layout.
	 */
	private void initNavigationLayout() {
		navigationButtonLayout = initMapButton(R.drawable.ic_navigate_to);
		navigationButtonLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Set the maps controls layout.
	 */
	private void initControlsLayout() {
		// Control Layout
		_myLocationButtonLayout = initMapButton(R.drawable.ic_my_location);
		
	}

	private LinearLayout initMapButton(int buttonImageResId) {
		LinearLayout buttonLinearLayout = new LinearLayout(mContext);
		buttonLinearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// Margins set here are in raw pixels, not density independent units.
		layoutParams.bottomMargin = 15;
		buttonLinearLayout.setLayoutParams(layoutParams);
		buttonLinearLayout.setGravity(Gravity.CENTER);
		buttonLinearLayout.setBackgroundResource(R.drawable.map_controls_background);
		
		ImageView locationButton = new ImageView(mContext);
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams1.gravity = Gravity.CENTER;
		layoutParams1.setMargins(8, 8, 8, 8);
		locationButton.setLayoutParams(layoutParams1);
		
		locationButton.setImageResource(buttonImageResId);
		
		buttonLinearLayout.addView(locationButton);
		getControlsLayout().addView(buttonLinearLayout, 0);
		return buttonLinearLayout;
	}
	
	
	public void refreshPOD()
	{
		// 1. prepare necessary objects for request
		MapView mapView = getMapView();
		// Each enabled kind adds a bit: restaurants and hotels give 1|2 = 3; traffic adds 64 only
		// at zoom 11 or more, so at zoom 10 with only traffic enabled the mask stays 0.
		int lcPODType = 0;
		if (_prefManager != null) {
			if( _prefManager.isPODServiceStationsEnabled() ) 	{ lcPODType |= 32; } 	
			if( _prefManager.isPODParkingsEnabled() ) 			{ lcPODType |= 8; } 	
			if( _prefManager.isPODRestaurantsEnabled() ) 		{ lcPODType |= 1; } 	
			if( _prefManager.isPODHotelsEnabled() ) 			{ lcPODType |= 2; } 	
			if( _prefManager.isPODSightsEnabled() ) 			{ lcPODType |= 4; }	
			if( _prefManager.isTrafficEnabled() &&
			    mapView.getZoomLevel() >= 11)			{ lcPODType |= 64; }
			if(_prefManager.isPODAdinmapEnabled())		{ lcPODType |= 128; }
		}
		if( mPODListRequest != null )
		{
			// An older request is aborted and forgotten so that only the latest visible area is
			// applied.
			mPODListRequest.abort();
			mPODListRequest = null;
		}	
		
		Log.d(AppMapView.class.getSimpleName(), "zoomLevel:" + mapView.getZoomLevel() + " topLeftCornerPoint lat:" + mapView.getTopLeftCornerPoint().getLatitude() + " long:" + mapView.getTopLeftCornerPoint().getLongitude());
		
		// A zero mask means nothing to show, so the else branch removes every point annotation
		// instead of sending a request.
		if (lcPODType != 0) {
					
			mPODListRequest = new APIFrontPodVMRequest<Poi>(		 
				mPodProvider, 
				mapView.getTopLeftCornerPoint(), 
				mapView.getBottomRightCornerPoint(), 
				mapView.getZoomLevel(), 
				lcPODType, 
				AdInMapService.getPoiDataBaseId(getContext()), 
				getContext().getResources().getString(R.string.adinmapPodDatabaseid));
			mPODListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<Poi>>() {
	
				public void onFinish(APIRequest<List<Poi>> r, List<Poi> list) {
					// Identity check: a callback from a request that has since been replaced does
					// nothing.
					if( r == mPODListRequest )
					{
						updatePois(list);
						mPODListRequest = null;
					}
				}
	
				public void onCancel(APIRequest<List<Poi>> r) {
					if( r == mPODListRequest )
						mPODListRequest = null;
				}
	
				public void onError(APIRequest<List<Poi>> r, Exception e) {
					if( r == mPODListRequest )
						mPODListRequest = null;
					// The network warning is shown even when the failing request is no longer the
					// current one.
					TelsaVelMobileApplication.displayNetworkWarning(mContext, e);
				}
			});
		}
		else
		{
			mapView.removeAnnotations( AppMapView.TYPE_POI_ANNOTATION, mapView.getAnnotations( AppMapView.TYPE_POI_ANNOTATION) );
		}
	}

	
	public LinearLayout getMyLocationButton() {
		return _myLocationButtonLayout;
	}

	public LinearLayout getNavigationButtonLayout() {
		return  navigationButtonLayout;
	}

	private void updatePoiOnRequest(SimplePoi simplePoi){
		// Points without a product id have no details to load, so the activity is asked to show a
		// simple callout with their coordinates and text.
		if(simplePoi.getProductId() == null) {
			calloutListener.onCalloutShow(simplePoi.getCoordinates(), simplePoi.getDescriptionText());
		} else {
			mRequest = new APIFrontPoiRequest<APIFullPoi>(mProvider, simplePoi.getProductId(), simplePoi.getPoiId());
			// Captured before the async call because the detail object built by mProvider does not
			// carry the database id.
			final String lcDatabaseID = simplePoi.getDatabaseId();
			
			// Created on demand when setDatabase was not called, since the cache lookup below
			// needs it.
			if(_database == null) {
				_database = new TelsaVelMobileDatabase(mContext);
			}
			
			//request online search only if there is no data
			if(!_database.getPoiDB().updatePoiWithCachedData((RichPoi) simplePoi )) { 
				// The online detail request only runs when the local cache could not fill the
				// point; the point is treated as a RichPoi here.
				mRequest.executeAsynchronously(new APIRequest.APIRequestHandler<APIFullPoi>() {

					public void onFinish(APIRequest<APIFullPoi> request, APIFullPoi polo) {
						if(polo != null){
							RichPoi tPoi = (RichPoi) polo;
							// The database id of the original point is copied onto the fetched
							// details before they are saved.
							tPoi.setDatabaseId(lcDatabaseID);
							updatePoi(tPoi);
						}
					}

					public void onCancel(APIRequest<APIFullPoi> request) {
						if( request == mRequest ) {
							mRequest.abort();
						}
					}

					public void onError(APIRequest<APIFullPoi> request, Exception exception) {
						if( request == mRequest ) {
							mRequest.abort();
						}
						TelsaVelMobileApplication.displayNetworkWarning(mContext, exception);
					}
				});
			}//end if
			else {
				// Cached details go through the same save and callout refresh as fetched ones.
				updatePoi((RichPoi)simplePoi);
			}
		} // end if productId != null
		
	} //end method
	
	/**
	 * Saves the details in the Poi database, then refreshes the open rich callout; _database must
	 * already be set.
	 */
	public void updatePoi(RichPoi richPoi) {
		_database.getPoiDB().save(richPoi);
		calloutFactory.updateRichPoiCalloutView(richPoi);
	}
	
	/**
	 * Diffs by Poi equality: with {A, B} on the map and {B, C} received, A is removed, C is added
	 * and B stays untouched.
	 */
	private void updatePois(final List<Poi> in_newPois){
		List<MapAnnotation> toExclude = new ArrayList<MapAnnotation>();
		List<MapAnnotation> toContain = new ArrayList<MapAnnotation>(in_newPois);
		for(MapAnnotation tAnnotation : getMapView().getAnnotations(AppMapView.TYPE_POI_ANNOTATION)) {
			Poi tPoi = (Poi) tAnnotation;
			if(in_newPois.contains(tPoi)){
				toContain.remove(tPoi);
			} else {
				toExclude.add(tPoi);
			}
		}
		getMapView().removeAnnotations(AppMapView.TYPE_POI_ANNOTATION, toExclude);
		getMapView().addAnnotations(AppMapView.TYPE_POI_ANNOTATION, toContain);
	}

	public void configureMapPODs() {
		// Clears the point types requested from the map view itself, leaving point display to
		// refreshPOD.
		getMapView().clearRequestedPODTypes();
	}

	public void configureMapLayers() {
		if (_prefManager != null) {
			String lc_mapStyle = _prefManager.getMapStyle();
			// The base layer follows the style: "light" and "satellite" pick their layers, any
			// other value keeps the standard map; traffic is OR'd on top.
			int lc_layers = MapLayer.MapLayerMap;
			
			if( lc_mapStyle.equals("light") ) {
				lc_layers = MapLayer.MapLayerLightMap;
			} 
			else if( lc_mapStyle.equals("satellite") ) {
				lc_layers = MapLayer.MapLayerSatelite;
			}
			
			if( _prefManager.isTrafficEnabled() ) 				   
			{ lc_layers |= MapLayer.MapLayerTrafic; }
			
			// Layers are set only when they differ, avoiding a reload when nothing changed.
			if( getMapView().getMapLayers() != lc_layers ) 		   
			{ getMapView().setMapLayers(lc_layers); }
		}
	}

	public void setDatabase(TelsaVelMobileDatabase database) {
		_database = database;
	}

	public void setPreferencesManager(PreferencesManager prefManager) {
		_prefManager = prefManager;
	}

	/**
	 * With "gps": hidden position gives OFF, shown with tracking gives ACTIVATED, shown without
	 * tracking leaves the button unchanged; any other provider gives PAUSED; a null provider
	 * leaves it unchanged.
	 */
	public void displayCurrentPosition(boolean showPosition, String provider, boolean trackingModeActivated) {
		getMapView().setShowCurrentPosition(showPosition);
		if( provider != null )
		{
			if( provider.equals("gps") )
			{
				if( !showPosition )
				{ setMyLocationButtonState(TRACKING_MODE_OFF); }
				else if( trackingModeActivated )
				{ setMyLocationButtonState(TRACKING_MODE_ACTIVATED); }
			}
			else
			{
				setMyLocationButtonState(TRACKING_MODE_PAUSED);
			}
		}
	}

	public void refreshMap(String key) {
		// Keys starting with "pod" or "map_traffic" refetch points; "map_style" or traffic keys
		// rebuild layers, so a traffic change does both.
		if (key.startsWith("pod") || key.startsWith("map_traffic"))
		{
			configureMapPODs();
			refreshPOD();
		}
		
		if (key.equals("map_style") || key.startsWith("map_traffic"))
		{
			configureMapLayers();
		}
	}

	public void setMyLocationButtonState(int buttonState) {
		switch( buttonState )
		{
			case TRACKING_MODE_OFF :
				setButtonLayoutBackgroundResourceOFF();
				break;
	
			case TRACKING_MODE_ACTIVATED :
				setButtonLayoutBackgroundResourceActivated();
				// An analytics hit is logged every time the activated state is applied, including
				// from displayCurrentPosition.
				AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("map.form.geoloc.clic"));
				break;
			case TRACKING_MODE_PAUSED :
				setButtonLayoutBackgroundResourcePaused();
				break;
			default:
				break;
		}
	}

	public void setButtonLayoutBackgroundResourceActivated() {
		// API level 20 (KITKAT_WATCH) and above use the "_l" backgrounds.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
		{ _myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background_activated_l); }
		else
		{ _myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background_activated); }
	}

	public void setButtonLayoutBackgroundResourcePaused() {
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH )
		{ _myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background_paused_l); }
		else
		{ _myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background_paused); }
	}

	public void setButtonLayoutBackgroundResourceOFF() {
		_myLocationButtonLayout.setBackgroundResource(R.drawable.map_controls_background);
	}

	public void setCurrentOrientation(int azimuth) {
		getMapView().setCurrentOrientation(azimuth);
	}

	public void setNavigationButtonVisibility(int visibility) {
		navigationButtonLayout.setVisibility(visibility);
	}

	public void updateCallout(Location poiLocation) {
		calloutFactory.updateSimplePoiCalloutView(poiLocation);
	}

	@Override
	public void onStop() {
		super.onStop();
		// The visible map referential is stored on stop, after the parent's own stop handling.
		saveMapReferential();
	}
	
	@Override
	public void onGoToButtonClick(Location location) {
		calloutListener.onCalloutGoToButtonClick(location);
	}

	@Override
	public void onGoFromButtonClick(Location location) {
		calloutListener.onCalloutGoFromButtonClick(location);
	}
	

	@Override
	public void onOpenPoiListButtonClick(Poi poi) {
		// A group callout's list button asks the activity to show the points in that group.
		calloutListener.onPoiGroupCalloutClick(poi);
	}

	@Override
	public void onCalloutShow(SimplePoi poi) {
		// Opening a callout is what triggers loading its point details.
		updatePoiOnRequest(poi);
		
	}
	
	/* Utils Methods */
	
	public static interface CalloutListener {
		public void onCalloutGoFromButtonClick(Location poiLocation);
		public void onCalloutGoToButtonClick(Location poiLocation);
		/**
		 * Called for points without a product id, with only their coordinates and description
		 * text.
		 */
		public void onCalloutShow(GeoPoint coordinates, String text);
		public void onPoiGroupCalloutClick(Poi poi);
	}

}
