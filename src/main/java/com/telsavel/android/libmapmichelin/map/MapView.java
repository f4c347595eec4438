/*
 * Renders a pannable, zoomable tiled map on a SurfaceView, with itineraries, annotations, the
 * current position and a callout drawn over the tiles. Touch gestures move a pixel center point
 * inside the first referential's pixel space. When a gesture ends, the center is turned back into
 * a geographic position and a new referential list is requested from the REST API; the response
 * replaces the referentials, clamps the zoom and recomputes the center point. A DrawingThread
 * sleeps until a full redraw or a single-tile redraw is flagged, and tile bitmaps arrive
 * asynchronously from TileBitmapProvider, matched through pendingRequests. The SurfaceHolder is
 * the lock for state shared by the UI thread, the drawing thread and the request callbacks, and
 * listener notifications are posted to the main-thread handler.
 */
package com.telsavel.android.libmapmichelin.map;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.R;
import com.telsavel.android.libmapmichelin.apijs.MapLayer;
import com.telsavel.android.libmapmichelin.apijs.MapReferential;
import com.telsavel.android.libmapmichelin.apijs.MicrosoftMetaDataRequest;
import com.telsavel.android.libmapmichelin.network.ConnectionChangeReceiver;
import com.telsavel.android.libmapmichelin.tile.TileBitmap;
import com.telsavel.android.libmapmichelin.tile.TileBitmapProvider;
import com.telsavel.android.libmapmichelin.tile.TileBitmapRequest;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestMapReferentialRequest;
import com.telsavel.android.libvmapiclient.business.APIGeoPosition;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map View Implementation
 */
@SuppressLint("NewApi")
public class MapView extends SurfaceView implements SurfaceHolder.Callback,
		TileBitmapProvider.TileBitmapProviderListener {
	//Tag
	private static final String TAG = MapView.class.getSimpleName();
	//File name to enable the referential to be backup
	private static final String FILENAME = "map_referential_save";
	//Saving key for the referential
	public static final String MAP_REFERENTIALS = "MAP_REFERENTIALS";
	//Timeout value to execute request
	private static final int REQUEST_TIMEOUT = 30000;
	//Minimum Zoom level fixed to 5
	private static final int MIN_ZOOM = 5;
	//Maximum Zoom level fixed to 16
	private static final int MAX_ZOOM = 16;
	//Minimum zoom level for Bing tiles, fixed to 14
	private static final int BING_MIN_ZOOM_LEVEL = 14;
	//Default map center's point
	public static final double DEFAULT_CENTER_LATITUDE = 48.841724;
	/**
	 * Default center used by the context-only constructor and as the fallback for the XML
	 * constructor; GeoPoint is built latitude first everywhere in this class.
	 */
	public static final double DEFAULT_CENTER_LONGITUDE = 2.342621;
	//Default zoom level
	public static final int DEFAULT_ZOOM_LEVEL = 15;
	//view port times
	private static final int VIEWPORT_TIMES_BIGGER = 4;
	// Itinerary style
	//Alpha selected path
	private static final int ALPHA_SELECTED_TRACE = 150;
	//Alpha unselected path
	private static final int ALPHA_UNSELECTED_TRACE = 200;
	
	//Screen scale factor
	private float screenScaleFactor;
	//Background color for map
	private Drawable mapBackgound;
	//Matrix for canvas scale
	private Matrix canvasScaleFactorMatrix;
	//Tile size fixed to 256
	private final int tileSize = 256;
	//Provides tile bitmaps
	private TileBitmapProvider tileBitmapProvider;
	//Load the different tiles
	private MapTileSet tileSet;
	//Pending tile bitmap requests
	private List<TileBitmapRequest> pendingRequests;
	//Map w/ current referentials for the API
	private List<MapReferential> mapReferentials;
	//Bit mask of MapLayer values
	private int mapLayers;
	
	/*
	 * Used during a scrolling/scalling/double tap on a zoom level ( before
	 * receiving the new map with the new referential)
	 */
	/*
	 * Position of the center of the MapView relative to the tileset canvas
	 */
	private Point centerPoint;
	/*
	 * Real center of mapView (reference coordinate system)
	 */
	private GeoPoint position;
	/*
	 * Current referential to show/Required Zoom Level
	 */
	private int zoomLevel;
	/*
	 * Max zoom level possible for the current referential;
	 */
	private int currentMaxZoomLevel = MAX_ZOOM;
	/*
	 * Min zoom level possible for the current referential;
	 */
	private int currentMinZoomLevel = MIN_ZOOM;
	/*
	 * Default max zoom level; If the current referential's maxZoomLevel is >
	 * default max zoom level then default max zoom level is applied
	 */
	private int maxZoomLevel = MAX_ZOOM;
	/*
	 * Default min zoom level; If the current referential's minZoomLevel is <
	 * default min zoom level then default min zoom level is applied
	 */
	private int minZoomLevel = MIN_ZOOM;
	//Opacity of each layer
	private final HashMap<Integer, Integer> mapReferentialsInit = 
			new HashMap<Integer, Integer>();
	//Tile environment for referential
	private final HashMap<Integer, String> mapReferentialsTileEnv = 
			new HashMap<Integer, String>();
	//POD types 
	private List<String> requestedPODTypes;
	// Gesture detection
	private GestureDetector gestureDetector;
	// Touch listener of the view
	private View.OnTouchListener gestureListener;
	// Multi Touch enable
	private ScaleGestureDetector scaleGestureDetector;
	// Multi Touch scaling matrix
	private Matrix scallingMatrix;
	// Indicates the current scroll state //WHILE
	private boolean isScrolling = false;
	// Indicates the current scale state // DURING MOVES
	private boolean isScalling = false;
	//Paint related to the selected itineraries 
	private Paint selectedItineraryPointsPaint;
	//Paint related to the unselected itineraries 
	private Paint unselectedItineraryPointsPaint;
	//Paint related to the contour of the selected itineraries
	private Paint contourSelectedItineraryPointsPaint;
	//Current itinerary
	private APIItinerary itinerary;
	//Current point of the itinerary
	private APIGeoPosition currentItineraryPoint;
	//Current list of available itineraries
	private List<List<APIItineraryPoint>> itinerariesPoints;
	//List of point objects
	private List<MapAnnotation> allAnnotations;
	//Map w/ the different annotations categories (TRAFFIC, FUEL, PARKING...)
	private Map<String, List<MapAnnotation>> annotationsMap;
	//Listeners on motion events
	private List<MapViewMotionListener> motionListeners;
	//Listener on touch events
	private List<MapViewInteractionListener> interactionListeners;
	//Listener on network events
	private List<MapViewInfoListener> infoListeners;
	//Listener on annotation events 
	private List<MapAnnotationSelectionListener> annotationSelectionListeners;
	//Pending map referential request
	private APIRestMapReferentialRequest<MapReferential> apiRestMapReferentialRequest;
	//View of the selected annotation
	private MapAnnotationView selectedAnnotationView;
	//Map w/ the different views of the annotations
	private Map<MapAnnotation, MapAnnotationView> annotationViews;
	//Container of the annotation callout
	private MapViewCalloutView annotationCalloutView;
	//Anchor part of the view
	private MapCalloutAnchorView annotationCalloutAnchorView;
	//Callout drawable
	private MapCalloutDrawable calloutDrawable;
	//Current location drawable
	private MapCurrentLocationDrawable currentLocation;
	//Current precision
	private double currentPrecision;
	// Azimuth
	private int azimuth;
	//Implements the {@link MapAnnotationViewProvider}
	private MapAnnotationViewProvider annotationViewProvider;
	
	/**
	 * The Rect, Path and Point fields below are scratch objects reused on every draw to avoid
	 * allocation. They are written by the drawing methods under the holder lock, so their values
	 * are only meaningful during the draw that just set them.
	 */
	private final Rect boundsRect = new Rect();
	/**
	 * Tile frame grown by VIEWPORT_TIMES_BIGGER view sizes on each side. Tiles lying outside it
	 * may be recycled for new grid positions, so tiles near the screen survive short scrolls.
	 */
	private final Rect viewPortRect = new Rect();
	/**
	 * Frame of one tile in view coordinates (dp, relative to the view's top-left corner); it
	 * becomes the tile's bounds before the tile draws itself.
	 */
	private final Rect tileFrameRect = new Rect();
	/**
	 * Path rebuilt from scratch for each itinerary trace and stroked into the overlay bitmap.
	 */
	private final Path itiPath = new Path();
	/**
	 * Position of the view's top-left corner in the first referential's pixel space; subtracting
	 * it turns a referential pixel into view dp. Several draw methods rewrite it from centerPoint
	 * before use.
	 */
	private final Point drawScreenOffset = new Point();
	/**
	 * Visible area in referential pixel space; itinerary segments are tested against it to skip
	 * the leading run of points that lie off-screen.
	 */
	private final Rect drawRect = new Rect();
	/**
	 * Bounding box of one itinerary segment, in referential pixels.
	 */
	private final Rect itiPointBounds = new Rect();
	/**
	 * Square around the current itinerary point in view coordinates, filled by drawItinerary.
	 */
	private final Rect currentItineraryPointBounds = new Rect();
	/**
	 * Bounds of one annotation view in view coordinates, copied into that view with setBounds.
	 */
	private final Rect poiBounds = new Rect();
	/**
	 * Bounds of the drawn callout in view coordinates, also used for the one-shot fit check after
	 * a selection.
	 */
	private final Rect calloutBounds = new Rect();
	/**
	 * Square for the current-location drawable, sized from the reported precision.
	 */
	private final Rect currentPositionBounds = new Rect();
	
	/**
	 * One-shot flag raised when an annotation with a description is selected; drawPoiCallout
	 * clears it on its next pass and, if the callout then sticks out of the margins, scrolls the
	 * map by the overflow.
	 */
	private boolean checkCalloutFitInBounds = false;
	
	// Current position
	private GeoPoint currentPosition;
	// Whether the current position is shown
	private boolean showCurrentPosition;
	//South East point
	private GeoPoint seFitLocation;
	//North West point
	private GeoPoint nwFitLocation;
	// Background drawable of the tiles
	private Drawable backgroundTile;
	
	//Specific thread 
	private DrawingThread drawingThread;
	//Handler of the main thread
	private Handler mainThreadHandler;
	//Listen the connexion events
	private ConnectionChangeReceiver connectionChangeReceiver;
	//Used alongside  {@link ConnectionChangeReceiver}
	private ConnectionChangeReceiver.ConnectionChangeListener connectionChangeListener;
	
	/*
	 * Taking care of every possible use of the itineraries to modify any kind
	 * of render; 
	 * They are focused on the general look of the itineraries
	 */
	
	//Get the paint related to selected itineraries
	public Paint getSelectedItineraryPointsPaint() {
		return selectedItineraryPointsPaint;
	}
	//Set the paint related to selected itineraries
	public void setSelectedItineraryPointsPaint(
			Paint selectedItineraryPointsPaint) {
		// The new paint is picked up on the next overlay redraw; no refresh is requested here.
		this.selectedItineraryPointsPaint = selectedItineraryPointsPaint;
	}
	
	//Get the paint related to unselected itineraries
	public Paint getUnselectedItineraryPointsPaint() {
		return unselectedItineraryPointsPaint;
	}
	
	//Set the paint related to unselected itineraries
	public void setUnselectedItineraryPointsPaint(
			Paint unselectedItineraryPointsPaint) {
		this.unselectedItineraryPointsPaint = unselectedItineraryPointsPaint;
	}
	
	/**Setting up the map with the usual parameters
	 * @param ctx Application context
	 * @param geoPoint Coordinates of the center of the map
	 * @param zoomLevel Main zoom level
	 */
	private void setUpMap(Context ctx, GeoPoint geoPoint, int zoomLevel) {
			// Every listener list, annotation map and drawable is created here, so each
			// constructor must run setUpMap before any public method is used.
			annotationSelectionListeners = new ArrayList<>();
			motionListeners = new ArrayList<>();
			infoListeners = new ArrayList<>();
			interactionListeners = new ArrayList<>();
			annotationsMap = new HashMap<>();
			allAnnotations = new ArrayList<>();
			annotationViews = new HashMap<>();
			calloutDrawable = new MapCalloutDrawable();
			currentLocation = new MapCurrentLocationDrawable(getContext());
			requestedPODTypes = new ArrayList<>();
			// Registering as the holder callback is what drives surfaceCreated, surfaceChanged and
			// surfaceDestroyed, which start and stop the drawing thread.
			getHolder().addCallback(this);
			mapBackgound = new ColorDrawable(Color.rgb(196, 222, 245));

			// Display density. Most internal geometry is kept in dp (screen pixels divided by this
			// value) and converted back to pixels only through canvasScaleFactorMatrix.
			screenScaleFactor = getContext().getResources().getDisplayMetrics().density;

			// this matrix does only screen/canvas scale (concat the canvas at
			// the canva start)
			canvasScaleFactorMatrix = new Matrix();
			// Everything drawn after this matrix is concatenated is in dp. With density 2, a
			// 256-unit tile covers 512 screen pixels.
			canvasScaleFactorMatrix
					.preScale(screenScaleFactor, screenScaleFactor);

			azimuth = 0;
			// Default values
			position = geoPoint;
			// This zoom is only a request; updateMapReferential replaces it with the zoom of the
			// first referential in each response, clamped to the allowed range.
			this.zoomLevel = zoomLevel;

			// Default layer mask: map and traffic bits combined with OR.
			mapLayers = MapLayer.MapLayerMap | MapLayer.MapLayerTrafic;

			gestureDetector = new GestureDetector(new MapViewGestureDetector());
			gestureListener = new TouchListener();
			// The pinch detector exists only on API level 8 and above, so scaleGestureDetector can
			// stay null on older systems.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				scaleGestureDetector = new ScaleGestureDetector(getContext(),
						new MapViewMultitouchDetector());
			}
			
			setOnTouchListener(gestureListener);

			tileSet = new MapTileSet();
			// The provider calls back into onBitmapLoaded, onBitmapFailLoading and
			// onBitmapCancelLoading, because this view is passed in as its listener.
			tileBitmapProvider = new TileBitmapProvider(getContext(), this);

			pendingRequests = new ArrayList<>();

			// A Handler built with no argument binds to the looper of the constructing thread.
			// Listener notifications and callout layout are posted through it so they run there
			// and not on the drawing thread or a request thread.
			mainThreadHandler = new Handler();

			// The selected itinerary is stroked twice, first with the contour paint and then with
			// this paint on top, while alternative traces use only the unselected paint.
			selectedItineraryPointsPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
			selectedItineraryPointsPaint.setColor(
					Color.argb(ALPHA_SELECTED_TRACE, 148, 0, 211));
			selectedItineraryPointsPaint.setStyle(Paint.Style.STROKE);
			selectedItineraryPointsPaint.setAntiAlias(true);

			unselectedItineraryPointsPaint = new Paint(
					Paint.FILTER_BITMAP_FLAG);
			unselectedItineraryPointsPaint.setColor(
					Color.argb(ALPHA_UNSELECTED_TRACE, 217, 99, 176));
			unselectedItineraryPointsPaint.setStyle(Paint.Style.STROKE);

			contourSelectedItineraryPointsPaint = new Paint(
					Paint.FILTER_BITMAP_FLAG);
			contourSelectedItineraryPointsPaint.setColor(
					Color.argb(ALPHA_UNSELECTED_TRACE, 217, 99, 176));
			contourSelectedItineraryPointsPaint.setStyle(Paint.Style.STROKE);
			
			unselectedItineraryPointsPaint.setAntiAlias(true);

			// Below density 1, stroke widths and corner radii are scaled down by the density.
			// Otherwise they stay fixed in dp, and the canvas matrix scales them. Example: at
			// density 0.75 the selected stroke is 12 * 0.75 = 9.
			if (screenScaleFactor < 1)
			{
				selectedItineraryPointsPaint
						.setStrokeWidth(12 * screenScaleFactor);
				selectedItineraryPointsPaint
						.setPathEffect(new CornerPathEffect(6
								* screenScaleFactor));

				unselectedItineraryPointsPaint
						.setStrokeWidth(8 * screenScaleFactor);
				unselectedItineraryPointsPaint
						.setPathEffect(new CornerPathEffect(4
								* screenScaleFactor));

				contourSelectedItineraryPointsPaint
						.setStrokeWidth(8 * screenScaleFactor);
				contourSelectedItineraryPointsPaint
						.setPathEffect(new CornerPathEffect(4
								* screenScaleFactor));
			} else
			{
				selectedItineraryPointsPaint.setStrokeWidth(12);
				selectedItineraryPointsPaint
						.setPathEffect(new CornerPathEffect(6));

				unselectedItineraryPointsPaint.setStrokeWidth(8);
				unselectedItineraryPointsPaint
						.setPathEffect(new CornerPathEffect(4));

				contourSelectedItineraryPointsPaint.setStrokeWidth(8);
				contourSelectedItineraryPointsPaint
						.setPathEffect(new CornerPathEffect(4));
			}
			// After the density branch the contour paint is overridden again: its alpha becomes
			// ALPHA_SELECTED_TRACE and its width 6 whatever the density.
			contourSelectedItineraryPointsPaint
					.setAlpha(ALPHA_SELECTED_TRACE);
			contourSelectedItineraryPointsPaint.setStrokeWidth(6);
	

			// Translation applied to the cached overlay bitmap while the user scrolls, so overlays
			// follow the map without being redrawn; drawBitmapLayer resets it whenever the overlay
			// content is redrawn.
			bitmapLayerMatrix = new Matrix();

			// Container for a custom callout view. It starts GONE, fills its parent, and is
			// exposed through getAnnotationCalloutView instead of being added to a parent here.
			annotationCalloutView = new MapViewCalloutView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			annotationCalloutView.setLayoutParams(params);
			annotationCalloutView.setVisibility(View.GONE);

			MapCalloutAnchorView lcAnchorView = new MapCalloutAnchorView(
					getContext());
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lcAnchorView.setLayoutParams(params2);
			// The anchor goes in at child index 0; MapViewCalloutView treats child 0 as the anchor
			// when there are two children.
			setAnnotationCalloutAnchorView(lcAnchorView);
			// Registers a connectivity receiver on ctx; onDestroy must be called with a context
			// able to unregister it.
			setConnectionChangeReceiver(ctx);
		}
	
		/**Set up the color of the line
		 * @param color
		 */
		public void setContourSelectedLineColor(int color) {
			// setColor replaces the alpha as well, so the ALPHA_SELECTED_TRACE alpha set during
			// setup is lost unless the given color carries it.
			contourSelectedItineraryPointsPaint.setColor(color);
		}

		/**Define the effect based on the style
		 * @param styleOfPoints
		 */
		public void setContourSelectedLineEffect(PathEffect styleOfPoints) {
			contourSelectedItineraryPointsPaint.setPathEffect(styleOfPoints);
	
		}

		/**Set up the line for selected steps
		 * @param colorOfPoints
		 */
		public void setSelectedLineColor(int colorOfPoints) {
			selectedItineraryPointsPaint.setColor(colorOfPoints);

		}

		/**Set up the syle concerning any given steps of the 
		 * current itineraries
		 * @param styleOfPoints
		 */
		public void setSelectedLineEffect(PathEffect styleOfPoints) {
			selectedItineraryPointsPaint.setPathEffect(styleOfPoints);

		}
	
		/**Set up the reception
		 * @param ctx
		 */
		private void setConnectionChangeReceiver(Context ctx)
		{
			// When the network comes back, the position is recomputed from the current center
			// point and a fresh referential is requested, reloading the map after a loss of
			// connectivity.
			connectionChangeReceiver = new ConnectionChangeReceiver();
			connectionChangeListener = new ConnectionChangeReceiver.ConnectionChangeListener()
			{
	
				@Override
				public void onNetworkAvailable()
				{
					// Passing the current values as the old ones means a move is notified only if
					// converting centerPoint back through the referential gives a position
					// different from the stored one.
					int oldZoomLevel = zoomLevel;
					GeoPoint oldPosition = position;
					updatePosition(oldPosition, oldZoomLevel);
					refreshMapReferential();
				}
	
			};
			connectionChangeReceiver.setConnectionChangeListener(
					connectionChangeListener, ctx);
	
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver is registered on the given context for connectivity changes and stays
			// registered until onDestroy.
			ctx.registerReceiver(connectionChangeReceiver, filter);
		}
	
	/**Compute the map scaling
	 * @return
	 */
	private float computeZoomScreenScale()
	{
		// Maps the full view rectangle through the pinch matrix and divides widths; for a uniform
		// scale about any focus this gives the scale itself. Example: postScale(2, 2, fx, fy)
		// makes the width double, so the result is 2. It reads scallingMatrix, so callers use it
		// only while a pinch matrix exists.
		RectF lc_rectScreen = new RectF(0, 0, getWidth(), getHeight());
		RectF lc_rectScreen2 = new RectF(lc_rectScreen);
		scallingMatrix.mapRect(lc_rectScreen2);
		return lc_rectScreen2.width() / getWidth();
	}
	
	
	/**
	 * scroll on the map
	 * 
	 * @param distanceX
	 * @param distanceY
	 */
	private void handleScroll(float distanceX, float distanceY)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			if (centerPoint != null)
			{
				// Scroll distances come in screen pixels. Dividing by the density, and during a
				// pinch also by the current pinch scale, keeps the map under the finger. Example:
				// density 2, pinch scale 2, a 40-pixel drag moves centerPoint by 10 units.
				float lc_factor = screenScaleFactor;
				if (isScalling)
					lc_factor *= computeZoomScreenScale();
				int dx = Math.round(distanceX / lc_factor);
				int dy = Math.round(distanceY / lc_factor);
	
				// The center point moves by the scroll distance while the cached overlay moves the
				// opposite way, so drawn overlays stay aligned with the tiles until the next full
				// overlay redraw.
				centerPoint.offset(dx, dy);
				bitmapLayerMatrix.postTranslate(-dx, -dy);
				// Keeps a visible custom callout aligned with the overlay translation just
				// applied.
				layoutAnnotationCallout();
			}
		}
		// needRefresh only raises a flag on the drawing thread, so it is called after the lock is
		// released.
		needRefresh();
	}
	
	/**
	 * zoom on the map
	 * 
	 * @param x
	 *            : coordinates relatively to the upper-left corner of MapView
	 * @param y
	 *            : coordinates relatively to the upper-left corner of MapView
	 */
	private void handleDoubleTap(float x, float y)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Zooms in by one level only when that level is inside the current allowed range;
			// otherwise the double tap does nothing.
			if (centerPoint != null && canZoomToLevel(zoomLevel + 1))
			{
				int oldZoomLevel = zoomLevel;
				GeoPoint oldPosition = position;
				int newZoomLevel = zoomLevel + 1;
				zoomLevel = newZoomLevel;
				// Offset from the view center to the tap point, in dp. Example: width 1080 px,
				// density 2, tap at x = 600 gives round((600 - 540) / 2) = 30.
				int dx = Math
						.round((x - getWidth() / 2.0f) / screenScaleFactor);
				int dy = Math
						.round((y - getHeight() / 2.0f) / screenScaleFactor);
				centerPoint.offset(dx, dy);
				// The referential list is still the old one here, so updatePosition converts the
				// shifted center at the old scale and the tapped location becomes the new
				// position; the request that follows asks for zoomLevel + 1 around it.
				updatePosition(oldPosition, oldZoomLevel);
				refreshMapReferential();
			}
		}
	}

	/**
	 * confirm from scroll
	 * 
	 */
	private void handleScrollFinished()
	{
		// Commits a finished scroll: the geographic position is derived from the moved center
		// point and a new referential is requested for it. TouchListener clears isScrolling first,
		// so that response is not discarded.
		int oldZoomLevel = zoomLevel;
		GeoPoint oldPosition = position;
		updatePosition(oldPosition, oldZoomLevel);
		refreshMapReferential();
	}
	
	/**
	 * Apply a custom referential.
	 * 
	 * @param mapReferentialsParcel
	 */
	public void updateMapReferentialFromParcel(ArrayList<MapReferential> mapReferentialsParcel)
	{
		// The list is stored as given: it is not sorted, zoom is not clamped and centerPoint is
		// not recomputed, unlike updateMapReferential.
		if (mapReferentialsParcel != null)
			this.mapReferentials = mapReferentialsParcel;
	}
	
	/**
	 * Utils method to load mapReferential
	 * 
	 * @param bundle
	 */
	public void loadMapReferentialsFromBundle(Bundle bundle)
	{
		// getParcelableArrayList returns null when the key is absent, which leaves mapReferentials
		// null.
		if (bundle != null)
			mapReferentials = bundle.getParcelableArrayList(MAP_REFERENTIALS);
	}

	/**
	 * Utils method for saving the current referentials
	 * 
	 * @param bundle
	 */
	public void saveMapReferentialsToBundle(Bundle bundle)
	{
		// The cast requires mapReferentials to be an ArrayList or null.
		if (bundle != null)
			bundle.putParcelableArrayList(MAP_REFERENTIALS,
					(ArrayList<MapReferential>) mapReferentials);
	}

	/**
	 * New referentials obtained (which have been created by the API)
	 * 
	 * @param mapReferentials
	 */
	private void updateMapReferential(List<MapReferential> mapReferentials)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// The values before the update are captured so notifyOnMoveIfNeeded can tell whether
			// zoom or position changed once the new referential is applied.
			int oldZoomLevel = zoomLevel;
			GeoPoint oldPosition = position;

			// After a pinch, onScaleEnd leaves a preview matrix scaling the old tiles; it is
			// dropped once the referential for the new zoom arrives, unless another pinch is under
			// way.
			if (!isScalling)
				scallingMatrix = null;

			// Fit corners are used by one request only; clearing them makes later requests use the
			// explicit zoom level.
			nwFitLocation = null;
			seFitLocation = null;

			// With only traffic selected, refreshMapReferential also asks for the map layer; here
			// the element at index 0 of the response, taken in the order received and before
			// sorting, is removed.
			if (mapLayers == MapLayer.MapLayerTrafic
					&& mapReferentials != null && mapReferentials.size() > 1)
				// if selected just Traffic, and map shown, remove it
				mapReferentials.remove(0);

			// For satellite tiles at zoom 14 or above, the first referential's pixel center is
			// recomputed with geoToPixel at getOptimalDetail() + 1; x is read from the result's
			// longitude field and y from its latitude field.
			if (areTilesFromBing() && mapReferentials != null
					&& mapReferentials.size() > 0)
			{
				MapReferential mapRef = mapReferentials.get(0);
				int optimalDetail = mapRef.getOptimalDetail();
				mapRef.setxPixelCenter(mapRef
						.geoToPixel(mapRef.getLongitude(), mapRef.getLatitude(),
								optimalDetail + 1).getLongitude());
				mapRef.setyPixelCenter(mapRef
						.geoToPixel(mapRef.getLongitude(), mapRef.getLatitude(),
								optimalDetail + 1).getLatitude());
			}
			
			// Two ways of discarding tiles: a change in the number of layers recycles every tile
			// at once, and a different map name on the first referential recycles them after the
			// center point has been recomputed.
			boolean referentialChanged = false;
			
			if (this.mapReferentials != null && this.mapReferentials.size() > 0
					&& mapReferentials != null && mapReferentials.size() > 0)
			{
				if (this.mapReferentials.size() != mapReferentials.size())
					tileSet.recycleAllTiles();

				if (!this.mapReferentials.get(0).getMapName()
						.equals(mapReferentials.get(0).getMapName()))
					referentialChanged = true;
				else
					referentialChanged = false;
			}

			// Sorting ascending by layer index makes index 0 the lowest layer. Every projection
			// (geo2Pixel, pixelToGeo) uses element 0, and tiles request layers in this order. The
			// passed list itself is sorted and then kept.
			Collections.sort(mapReferentials, new Comparator<MapReferential>()
			{
				@Override
				public int compare(MapReferential object1,
						MapReferential object2)
				{
					return object1.getLayerIndex() - object2.getLayerIndex();
				}
			});
			this.mapReferentials = mapReferentials;

			// The zoom is clamped twice: the referential's own range is narrowed to the view's
			// range, then the zoom is clamped into the result. Example: referential range 3..18
			// with zoom 17, view range 5..16, gives range 5..16 and zoom 16.
			if (mapReferentials.size() > 0)
			{
				MapReferential lc_referential = mapReferentials.get(0);

				currentMinZoomLevel = lc_referential.getMinZoomLevel();
				currentMaxZoomLevel = lc_referential.getMaxZoomLevel();
				zoomLevel = lc_referential.getZoomLevel();
				if (currentMaxZoomLevel > maxZoomLevel)
					currentMaxZoomLevel = maxZoomLevel;
				if (currentMinZoomLevel < minZoomLevel)
					currentMinZoomLevel = minZoomLevel;
				if (zoomLevel < currentMinZoomLevel)
					zoomLevel = currentMinZoomLevel;
				if (zoomLevel > currentMaxZoomLevel)
					zoomLevel = currentMaxZoomLevel;

			} else
			{
				// An empty response restores the view's limits only; zoomLevel and centerPoint
				// keep their previous values, because updateCenterPoint needs at least one
				// referential.
				currentMinZoomLevel = minZoomLevel;
				currentMaxZoomLevel = maxZoomLevel;
			}

			// Recomputes centerPoint from the geographic position in the new referential's pixel
			// space, and notifies motion listeners if zoom or position changed.
			updateCenterPoint(oldPosition, oldZoomLevel);
			
			if(referentialChanged)
				tileSet.recycleAllTiles();
			}

			// These run after the holder lock is released: the redraw only sets a flag and both
			// notifications are posted to the main thread.
			needRefresh();
			notifyOnCopyrightChanged();
			notifyOnReferentialChanged();
		}	
	/**
	 *  refresh the current map referential
	 */
	private void refreshMapReferential()
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Until surfaceCreated has run, no request is sent; surfaceChanged calls this method
			// again once the surface has a size.
			if (isSurfaceCreated)
			{
				// Only the latest request stays in flight. The callbacks compare identity with
				// this field, so an older request that still completes does not clear a newer one.
				if (apiRestMapReferentialRequest != null)
				{
					apiRestMapReferentialRequest.abort();
					apiRestMapReferentialRequest = null;
				}

				// The view size is sent in dp, matching the pixel space the referentials are drawn
				// in.
				int lc_width = (int) (getWidth() / screenScaleFactor);
				int lc_height = (int) (getHeight() / screenScaleFactor);
				int lc_layers = mapLayers;
				// Traffic alone is requested together with the map layer. Example: mapLayers ==
				// MapLayerTrafic gives lc_layers == MapLayerTrafic | MapLayerMap, and
				// updateMapReferential then drops the extra referential.
				if (lc_layers == MapLayer.MapLayerTrafic)
					lc_layers |= MapLayer.MapLayerMap;

				// With both fit corners set, the request carries the corners instead of a zoom
				// level, and the zoom is taken from the response's first referential.
				if (nwFitLocation != null && seFitLocation != null)
				{
					apiRestMapReferentialRequest = new APIRestMapReferentialRequest<MapReferential>(
							lc_width, lc_height, position, nwFitLocation,
							seFitLocation, lc_layers, MapReferential.class);
				} else
				{
					apiRestMapReferentialRequest = new APIRestMapReferentialRequest<MapReferential>(
							lc_width, lc_height, position, zoomLevel,
							lc_layers, MapReferential.class);
				}

				apiRestMapReferentialRequest
						.executeAsynchronously(new APIRequest.APIRequestHandler<List<MapReferential>>()
						{

							@Override
							public void onFinish(
									APIRequest<List<MapReferential>> request,
									List<MapReferential> responseObject)
							{
								// The callback thread is not fixed by this code, so shared state
								// is again guarded by the holder lock.
								SurfaceHolder holder = getHolder();
								synchronized (holder)
								{
									// The field is cleared only if it still holds this request; a
									// newer request started since then stays in place.
									if (apiRestMapReferentialRequest == request)
										apiRestMapReferentialRequest = null;
									// the response is ignored while the user
									// is scrolling
									if (!isScrolling)
										updateMapReferential(responseObject);
								}
							}

							@Override
							public void onCancel(
									APIRequest<List<MapReferential>> request)
							{
							}

							@Override
							public void onError(
									APIRequest<List<MapReferential>> request,
									Exception exception)
							{
								// Errors are reported through notifyOnNetworkError, which posts to
								// the main thread; the map keeps its current referentials.
								notifyOnNetworkError(exception);
								SurfaceHolder holder = getHolder();
								synchronized (holder)
								{
									if (apiRestMapReferentialRequest == request)
										apiRestMapReferentialRequest = null;
								}

							}
						});

			}
		}
	}

	/**
	 * Update map reference center
	 * 
	 * @param oldPosition
	 * @param oldZoomLevel
	 */
	private void updateCenterPoint(GeoPoint oldPosition, int oldZoomLevel)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			if (mapReferentials != null && mapReferentials.size() > 0
					&& position != null)
			{
				// geo2Pixel returns pixel coordinates packed in a GeoPoint, x in the longitude
				// field and y in the latitude field; both are rounded to build the integer center
				// point.
				GeoPoint lc_point = mapReferentials.get(0).geo2Pixel(
						position.getLongitude(), position.getLatitude());
				centerPoint = new Point((int) Math.round(lc_point
						.getLongitude()),
						(int) Math.round(lc_point.getLatitude()));
				notifyOnMoveIfNeeded(oldPosition, oldZoomLevel);
			}
		}
	}

	/**
	 * @param oldPosition
	 * @param oldZoomLevel
	 */
	private void updatePosition(GeoPoint oldPosition, int oldZoomLevel)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			if (mapReferentials != null && mapReferentials.size() > 0
					&& centerPoint != null)
			{
				// Inverse of updateCenterPoint: the pixel center is converted back to a geographic
				// position through the first referential.
				position = mapReferentials.get(0).pixelToGeo(centerPoint.x,
						centerPoint.y);
				notifyOnMoveIfNeeded(oldPosition, oldZoomLevel);
			}
		}
	}

	/**
	 * Refresh View.
	 */
	private void needRefresh()
	{
		// Before surfaceCreated and after surfaceDestroyed there is no drawing thread, so the
		// request is dropped; surfaceCreated schedules a full redraw itself.
		if (drawingThread != null)
			drawingThread.setNeedRedraw();
	}

	/**
	 *  Refresh a specific tile
	 */
	private void needRefresh(MapTile tile)
	{
		// Queues a redraw of one tile; a pending full redraw takes precedence in DrawingThread.
		if (drawingThread != null)
			drawingThread.setNeedRedrawTile(tile);
	}

	/**
	 * Draw Map
	 */
	private void drawMap()
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Runs on the drawing thread. lockCanvas can return null when the surface is not
			// available, in which case the frame is skipped.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null)
			{
				// The background is drawn in raw pixels before any matrix; then the dp matrix and
				// the pinch preview matrix are stacked, and the canvas is restored before posting.
				mapBackgound.draw(canvas);
				canvas.save();
				canvas.concat(canvasScaleFactorMatrix);

				if (scallingMatrix != null)
					canvas.concat(scallingMatrix);

				if (centerPoint != null)
					drawMap(canvas);
				canvas.restore();
				holder.unlockCanvasAndPost(canvas);
			}
		}

	}
	
	
	/**
	 * @param in_canvas
	 */
	private void drawMap(Canvas in_canvas)
	{
		if (centerPoint != null)
		{

			Rect lc_viewPort = drawTileMap(in_canvas, -1);
			// Overlay content is re-rendered only when no gesture is active; during scroll or
			// pinch the cached overlay bitmap is drawn through bitmapLayerMatrix.
			boolean redrawBitmapContent = !isScalling && !isScrolling; 
			drawBitmapLayer(in_canvas, lc_viewPort, redrawBitmapContent);
		}
	}

	
	/**
	 *   Trace map tiles
	 */
	private Rect drawTileMap(Canvas in_canvas, int limitToLayerIndex)
	{
		Rect viewPortRect = null;

		if (centerPoint != null)
		{
			Point lc_center = centerPoint;

			// Drawing offset to align point centerGeo to center of map (tile)
			int lc_tileSize = tileSize;
			int lc_width = getIntrinsicWidth();
			int lc_height = getIntrinsicHeight();
			// Offset of the view's top-left corner in referential pixels. Example: center (1000,
			// 700) and view 400 x 300 dp give (800, 550).
			drawScreenOffset.set(Math.round(lc_center.x - lc_width / 2f),
					Math.round(lc_center.y - lc_height / 2f));
			
			boundsRect.set(
					drawScreenOffset.x, drawScreenOffset.y,
					drawScreenOffset.x + lc_width,
					drawScreenOffset.y + lc_height);
			
			// With the example above, the recycle area runs from 800 - 1600 = -800 to 1200 + 1600
			// = 2800 horizontally, four view widths beyond each side.
			this.viewPortRect.set(
					boundsRect.left - lc_width*VIEWPORT_TIMES_BIGGER,
					boundsRect.top - lc_height*VIEWPORT_TIMES_BIGGER,
					boundsRect.right + lc_width*VIEWPORT_TIMES_BIGGER,
					boundsRect.bottom + lc_height*VIEWPORT_TIMES_BIGGER);
			
			viewPortRect = this.viewPortRect;

			// Start coordinates are snapped down to the 256 grid. Example: 800 - 800 % 256 = 768
			// and 550 - 550 % 256 = 512, so with limits 1200 and 850 the columns 768 and 1024 and
			// the rows 512 and 768 are drawn.
			int lc_xmin = Math.round(drawScreenOffset.x
					- drawScreenOffset.x
					% lc_tileSize);
			int lc_xmax = Math.round(drawScreenOffset.x
					+ boundsRect.width());
			int lc_ymin = Math.round(drawScreenOffset.y
					- drawScreenOffset.y
					% lc_tileSize);
			int lc_ymax = Math.round(drawScreenOffset.y
					+ boundsRect.height());

			for (int i = lc_xmin; i < lc_xmax; i += lc_tileSize)
				for (int j = lc_ymin; j < lc_ymax; j += lc_tileSize)
				{
					// Converts the tile's grid origin from referential pixels into view dp by
					// subtracting the screen offset.
					tileFrameRect.set(
							i - drawScreenOffset.x,
							j - drawScreenOffset.y,
							i - drawScreenOffset.x + lc_tileSize,
							j - drawScreenOffset.y + lc_tileSize);
					
					drawTileAtPosition(in_canvas, limitToLayerIndex, this.viewPortRect, tileFrameRect, i, j);
				}

			// Streamed tiles are handed to the provider only when the user is not scrolling.
			if (!isScrolling)
			{
				tileBitmapProvider.processStreamedTiles();
			}
		} else
		{
			// With no center point yet, only the background is drawn and null is returned as the
			// viewport.
			if (mapBackgound != null)
				mapBackgound.draw(in_canvas);
		}
		return viewPortRect;
	}
	
	/**
	 * @param canvas
	 * @param limitToLayerIndex
	 * @param viewPort
	 * @param tileFrame
	 * @param i
	 * @param j
	 */
	private void drawTileAtPosition(Canvas canvas, int limitToLayerIndex,
			Rect viewPort, Rect tileFrame, int i, int j)
	{
		// Tiles are looked up by their grid origin in referential pixels, the same i and j as the
		// loop in drawTileMap.
		MapTile tile = tileSet.tileAtPosition(i, j);
		int lc_numberOfLayers = mapReferentials.size();

		if (tile == null)//no tile managed yet!
		{
			// A missing tile is taken from the tiles outside the recycle area before a new one is
			// created, which bounds the number of tiles kept.
			tile = tileSet.recycleTileOutOfBounds(viewPort);//get a recycled tile from outside the viewport frame
			if (tile == null)//no tile has been recycled
				tile = tileSet.createTile(tileSize);//create one
			else //reused a tile, clean drawable cache
			{
				// A reused tile drops its old bitmaps. Each pending request for it is removed from
				// pendingRequests before cancelling, so a late onBitmapLoaded for it is ignored
				// because contains fails.
				tile.getLayerTileBitmaps().clear();
				//discard pending requests for the recycled tile
				for (int lc_layerIndex = 0; lc_layerIndex < lc_numberOfLayers; lc_layerIndex++)
				{
					TileBitmapRequest lc_bitmapRequest = pendingRequestForTile(
							tile, lc_layerIndex);
					if (lc_bitmapRequest != null)
					{
						synchronized (pendingRequests)
						{
							pendingRequests.remove(lc_bitmapRequest);
						}
						tileBitmapProvider
								.cancelRequestBitmap(lc_bitmapRequest);
					}
				}
			}
			
			//Update tile position
			tile.setX(i);
			tile.setY(j);
			
			// Layer count and background are set only when a tile is assigned to a grid position,
			// so a later setBackgroundTile reaches only tiles assigned afterwards.
			tile.setNumberOfLayers(lc_numberOfLayers);
			tile.setBackground(backgroundTile);
		}
		
		
		// No bitmap is requested during a scroll or pinch; the redraw after the gesture requests
		// what is missing.
		if (!isScrolling && !isScalling){
			// check if all layers are loaded to do a request...
			for (int lc_layerIndex = 0; lc_layerIndex < lc_numberOfLayers; lc_layerIndex++)
			{
				MapReferential lc_referential = mapReferentials.get(lc_layerIndex);

				// Overrides the tile environment when one is set for the layer
				if(mapReferentialsTileEnv.containsKey(lc_referential.getLayer()))
				{
					// A tile environment set with setReferentialTileEnv for this layer value is
					// written into the referential object itself before any request is built from
					// it.
					lc_referential.setDefaultTileEnv(
							mapReferentialsTileEnv.get(lc_referential.getLayer()));
				}
				TileBitmap lc_tileBitmap = tile.getLayerTileBitmaps().get(
						lc_layerIndex);
				// Layer Opacity from the Point of view of the user
				int value = 255; 
				// Opacity defaults to 255 unless setLayerOpacity stored a value for this layer;
				// the key is the referential's getLayer(), not its index in the list.
				if(mapReferentialsInit.containsKey(lc_referential.getLayer()))
				{
					value = mapReferentialsInit.get(lc_referential.getLayer());
				}
				tile.setOpacity(lc_layerIndex, value);

				// A bitmap is requested when the layer has none or when it is older than the
				// referential's time to live. Example: TTL 60000 ms and a bitmap loaded 90 s ago
				// gives a tile time below now - 60000, so it is requested again.
				if (lc_tileBitmap == null
						|| lc_tileBitmap.getTileTime() < System
								.currentTimeMillis()
								- lc_referential.getTimeToLive())
				{
					TileBitmapRequest lc_bitmapRequest = pendingRequestForTile(
							tile, lc_layerIndex);
					// At most one request per tile and layer is kept pending, so repeated redraws
					// do not stack requests.
					if (lc_bitmapRequest == null)
					{
						lc_bitmapRequest = new TileBitmapRequest(lc_referential,
								tile, lc_layerIndex);

						synchronized (pendingRequests)
						{
							pendingRequests.add(lc_bitmapRequest);
						}
						tileBitmapProvider.requestBitmap(lc_bitmapRequest);
					}
				}
			}
		}
		
		// Bounds are set on every draw, because a tile keeps its grid position while the screen
		// offset changes.
		tile.setBounds(tileFrame);
		
		// A negative index draws every layer; getSnapshotOfSizeForCurrentLayer passes 0 to draw
		// the first layer only.
		if (limitToLayerIndex < 0)
		{
			
			tile.draw(canvas);
		} else
		{
			tile.drawLayer(canvas, limitToLayerIndex);
		}
	}
	
	/**
	 * Overlay bitmap the size of the view in dp; null means it is recreated, and fully redrawn, on
	 * the next draw.
	 */
	private Bitmap bitmapLayer;
	private Canvas bitmapLayerCanvas;
	/**
	 * See the assignment in setUpMap: translation applied to the cached overlay during scrolling.
	 */
	private Matrix bitmapLayerMatrix;
	/**
	 * Static paint shared by every instance; it only sets bitmap filtering when the overlay is
	 * drawn.
	 */
	private static final Paint itineraryBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	
	private void drawBitmapLayer(Canvas canvas, Rect viewPort, boolean redrawContent)
	{
		boolean hasItinerary = itinerary != null 
				&& itinerary.getItineraryPoints() != null
				&& itinerary.getItineraryPoints().size() > 0;
		
		boolean hasPois = allAnnotations != null
				&& allAnnotations.size() > 0;
		
		boolean hasCurrentPosition = showCurrentPosition
				&& currentPosition != null;
		
		// The overlay is drawn only when there is a referential to project with and at least one
		// of an itinerary, annotations or a shown current position.
		boolean itCouldBeDrawn = mapReferentials != null
				&& mapReferentials.size() > 0
				&& (hasItinerary || hasPois || hasCurrentPosition);
		
		if (itCouldBeDrawn)
		{
			boolean lcRedrawContent = redrawContent;
			// After recycleBitmapLayer (surface change, surface destroyed, itinerary cleared), the
			// bitmap is rebuilt at the current view size in dp and its content must be redrawn
			// even mid-gesture.
			if (bitmapLayer == null)
			{// the scalling .has been consumed, create a new bitmap for the new
				// size
				int w = Math.round(getWidth() / screenScaleFactor);
				int h = Math.round(getHeight() / screenScaleFactor);
				bitmapLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				// Density 1 keeps the canvas from rescaling the bitmap when drawing it, so one
				// bitmap pixel maps to one dp unit under the canvas matrix.
				bitmapLayer.setDensity(1); // Density 1 avoid bilinear scaling
												// of the canvas
				bitmapLayerCanvas = new Canvas(bitmapLayer);

				lcRedrawContent = true;
			}
			
			if (lcRedrawContent)
			{//A new content as been computed have to re-draw canvas item (text, images) on the canvas
				
				// Later steps draw on top of earlier ones: itineraries at the bottom, then the
				// current position, then annotations, then the drawn callout.
				bitmapLayer.eraseColor(Color.TRANSPARENT);
				
				drawItinerary(viewPort);
				drawCurrentPosition(viewPort);
				drawPoiLayer(viewPort);
				drawPoiCallout();
				
				// The new content matches the current center point, so the scroll translation is
				// reset.
				bitmapLayerMatrix.reset();
			}
			
			// redrawTile calls this with redrawContent false, so the cached overlay is redrawn
			// over a freshly drawn tile.
			canvas.save();
			canvas.concat(bitmapLayerMatrix);
			canvas.drawBitmap(bitmapLayer, 0, 0, itineraryBitmapPaint);
			canvas.restore();
		}	
	}

	/**
	 * Draw Itineraries
	 */
	private void drawItinerary(Rect viewPort)
	{
		boolean hasItinerary = itinerary != null && 
				itinerary.getItineraryPoints() != null
				&& itinerary.getItineraryPoints().size() > 0;
		
		if(hasItinerary)
		{
			if (mapReferentials != null && mapReferentials.size() > 0)
			{
				// Points are filtered by zoom: with a polyline level count of 4, max zoom 16 and
				// zoom 8, the reference level is (int) (5 - 4 / 16 * 8) = 3, and only points with
				// a zoom range of 3 or more are kept; at zoom 16 it falls to 1.
				int lcRefLevel = (int) (itinerary.getPolylineLevelCount() + 1
						- ((double) itinerary.getPolylineLevelCount() /
								(double) maxZoomLevel
								* (double) zoomLevel));
				int lc_width = getIntrinsicWidth();
				int lc_height = getIntrinsicHeight();
				// Screen offset and visible area are recomputed here from centerPoint, because
				// drawItineraryTrace reads both fields.
				drawScreenOffset.set(Math.round(centerPoint.x - lc_width / 2f),
						Math.round(centerPoint.y - lc_height / 2f));
				drawRect.set(drawScreenOffset.x, drawScreenOffset.y,
						drawScreenOffset.x + lc_width, drawScreenOffset.y
								+ lc_height);

				if (currentItineraryPoint != null)
				{
					GeoPoint lc_point = mapReferentials.get(0).geo2Pixel(
							currentItineraryPoint.getLongitude(),
							currentItineraryPoint.getLatitude());
					// Radius derived from the first referential's getPsp(); the square is shifted
					// into view coordinates just below.
					double lcRadius = (720.0 / mapReferentials.get(0).getPsp() / 2);
					currentItineraryPointBounds.left = (int) Math
							.round(lc_point.getLongitude() - lcRadius);
					currentItineraryPointBounds.top = (int) Math.round(lc_point
							.getLatitude() - lcRadius);
					currentItineraryPointBounds.right = (int) Math.round(lc_point
							.getLongitude() + lcRadius);
					currentItineraryPointBounds.bottom = (int) Math.round(lc_point
							.getLatitude() + lcRadius);
					currentItineraryPointBounds.offset(-drawScreenOffset.x,
						-drawScreenOffset.y);
				}

				if (itinerariesPoints != null)
				{

					// Alpha and width of the alternative-trace paint are reset to 200 and 8 before
					// these traces, replacing what setUpMap or a setter gave the paint.
					unselectedItineraryPointsPaint
							.setAlpha(ALPHA_UNSELECTED_TRACE);
					unselectedItineraryPointsPaint.setStrokeWidth(8);

					for (int i = 0; i < itinerariesPoints.size(); i++)
					{
						drawItineraryTrace(lcRefLevel,
								itinerariesPoints.get(i), 
								false);
						drawRect.set(
								drawScreenOffset.x, drawScreenOffset.y,
								drawScreenOffset.x + lc_width, drawScreenOffset.y
								+ lc_height);// keeps drawRect at the visible
												// area for the next trace
					}
				}

				// The selected itinerary is traced last so it is drawn above the alternatives.
				drawItineraryTrace(lcRefLevel, itinerary.getItineraryPoints(), true);
			}
		}
	}
	
	/**
	 * @param refLevel
	 * @param points
	 * @param isSelectedItinerary
	 */
	private void drawItineraryTrace(int refLevel, List<APIItineraryPoint> points,
			boolean isSelectedItinerary)
	{
		// Builds one path, skipping the leading run of points outside the visible area.
		// lc_drawPrevPoint marks a skipped point to emit before the next visible segment, and
		// lc_firstPoint chooses moveTo or lineTo.
		GeoPoint lc_prevPxPoint = null;
		boolean lc_drawPrevPoint = false;
		boolean lc_drawCurrentPoint = false;
		boolean lc_firstPoint = true;
		itiPath.reset();
		for (APIItineraryPoint lcItiPoint : points)
		{
			// Only points whose zoom range reaches the reference level take part, including for
			// the segment tests.
			if (lcItiPoint.getZoomLevelRange() >= refLevel)
			{
				GeoPoint lc_currentPxPoint = mapReferentials.get(0).geo2Pixel(
						lcItiPoint.getLongitude(), lcItiPoint.getLatitude());

				// The first kept point is drawn only if it lies inside the visible area; otherwise
				// it is held as the start of the first segment that enters it.
				if (lc_prevPxPoint == null)
				{
					if (drawRect.contains(
							(int) Math.round(lc_currentPxPoint.getLongitude()),
							(int) Math.round(lc_currentPxPoint.getLatitude())))
					{
						lc_drawCurrentPoint = true;
					} else
					{
						lc_drawCurrentPoint = false;
						lc_drawPrevPoint = true;
					}
				} else
				{
					// Bounding box of the segment from the previous kept point. A segment that
					// crosses the view with both ends outside still intersects it.
					itiPointBounds.set(
							(int) Math.min(
									Math.round(lc_prevPxPoint.getLongitude()),
									Math.round(lc_currentPxPoint.getLongitude())),
							(int) Math.min(
									Math.round(lc_prevPxPoint.getLatitude()),
									Math.round(lc_currentPxPoint.getLatitude())),
							(int) Math.max(
									Math.round(lc_prevPxPoint.getLongitude()),
									Math.round(lc_currentPxPoint.getLongitude())),
							(int) Math.max(
									Math.round(lc_prevPxPoint.getLatitude()),
									Math.round(lc_currentPxPoint.getLatitude())));

					// When a segment reaches the view after skipped points, its start point is
					// emitted first so the line enters from off-screen.
					if (Rect.intersects(this.drawRect, itiPointBounds))
					{
						if (lc_drawPrevPoint)
						{
							if (lc_firstPoint)
							{
								itiPath.moveTo(
										(float) (lc_prevPxPoint.getLongitude() - drawScreenOffset.x),
										(float) (lc_prevPxPoint.getLatitude() - drawScreenOffset.y));
							} else
							{
								itiPath.lineTo(
										(float) (lc_prevPxPoint.getLongitude() - drawScreenOffset.x),
										(float) (lc_prevPxPoint.getLatitude() - drawScreenOffset.y));
							}
							lc_firstPoint = false;
						}

						lc_drawPrevPoint = false;
						lc_drawCurrentPoint = true;
					} else
					{
						// lc_drawCurrentPoint is never cleared once set, so after the first
						// visible segment every later point is appended whatever its position.
						lc_drawPrevPoint = true;
					}
				}

				// Example: points A and B off-screen, segment B to C crossing the view: A is
				// skipped, B starts the path with moveTo, and C follows with lineTo.
				if (lc_drawCurrentPoint)
				{
					if (lc_firstPoint)
					{
						itiPath.moveTo(
								(float) (
										lc_currentPxPoint.getLongitude() 
										- drawScreenOffset.x),
								(float) (
										lc_currentPxPoint.getLatitude() 
										- drawScreenOffset.y));
					} else
					{
						itiPath.lineTo(
								(float) (
										lc_currentPxPoint.getLongitude() 
										- drawScreenOffset.x),
								(float) (
										lc_currentPxPoint.getLatitude() 
										- drawScreenOffset.y));
					}
					lc_firstPoint = false;

				}

				lc_prevPxPoint = lc_currentPxPoint;
			}
		}
		// The contour is stroked first and the main stroke over it.
		if (isSelectedItinerary)
		{
			bitmapLayerCanvas.drawPath(this.itiPath, contourSelectedItineraryPointsPaint);
			bitmapLayerCanvas.drawPath(this.itiPath, selectedItineraryPointsPaint);
		} else
		{
			bitmapLayerCanvas.drawPath(this.itiPath, unselectedItineraryPointsPaint);
		}
	}
	
	/**
	 * draw POI layer
	 * @param lc_viewPort
	 */
	private void drawPoiLayer(Rect lc_viewPort)
	{
		int lc_width = getIntrinsicWidth();
		int lc_height = getIntrinsicHeight();
		// Recomputed because drawItinerary and drawCurrentPosition also write the offset field.
		drawScreenOffset.set(
				Math.round(centerPoint.x - lc_width / 2f),
				Math.round(centerPoint.y - lc_height / 2f));
		
		// List order is drawing order, so later annotations cover earlier ones; handleTouchUp
		// moves a selected annotation to the end.
		for (MapAnnotation annotation : allAnnotations)
		{
			GeoPoint lc_coordinate = annotation.getCoordinates();
			MapAnnotationView lc_annotationView = annotationViews.get(annotation);

			if (mapReferentials != null && mapReferentials.size() > 0)
			{
				GeoPoint lc_point = mapReferentials.get(0).geo2Pixel(lc_coordinate.getLongitude(),
					lc_coordinate.getLatitude());
			
				// Views are created lazily on first draw and cached in annotationViews: a MapPoi
				// gets a MapPoiView, and any other annotation gets the provider's view when a
				// provider is set. Without a view the annotation is neither drawn nor selectable.
				if (lc_annotationView == null)
				{
					if (annotation instanceof MapPoi)
						{
							lc_annotationView = new MapPoiView(getContext(),
							"test");
						}
					else
						if (annotationViewProvider != null){
						lc_annotationView = annotationViewProvider
								.annotationViewForAnnotation(this, annotation);
						}
					if (lc_annotationView != null)
					{
						lc_annotationView.setAnnotation(annotation);
						annotationViews.put(annotation, lc_annotationView);
						lc_annotationView.setAnnotation(annotation);
					}
				}
				
				if (lc_annotationView != null)
				{
					// Bounds are centered on the projected point, moved into view coordinates,
					// then shifted by the view's own center offsets. Example: point (1000, 700),
					// offset (800, 550), view 20 x 30 gives (190, 135, 210, 165) before that
					// shift.
					poiBounds.set(
							(int) Math.round(
									lc_point.getLongitude() 
									- lc_annotationView.getWidth() / 2f),
							(int) Math.round(
									lc_point.getLatitude() 
									- lc_annotationView.getHeight() / 2f),
									(int) Math.round(
											lc_point.getLongitude() 
											+ lc_annotationView.getWidth() / 2f),
									(int) Math.round(
											lc_point.getLatitude() 
											+ lc_annotationView.getHeight() / 2f));
					
					this.poiBounds.offset(-drawScreenOffset.x, -drawScreenOffset.y);
					this.poiBounds.offset(lc_annotationView.getCenterXOffset(),
							lc_annotationView.getCenterYOffset());
					lc_annotationView.setBounds(poiBounds);
				}
			}

			if (lc_annotationView != null)
			{
				// Views whose bounds miss the canvas clip are skipped; when no referential exists,
				// a view keeps the bounds from its last projection.
				if (bitmapLayerCanvas.getClipBounds().intersect(lc_annotationView
						.getBounds()))
				{
					lc_annotationView.draw(bitmapLayerCanvas);
				}
			}

		}
	}
	
	/**
	 *  Draw callout when user click on POI object
	 */
	private void drawPoiCallout()
	{
		// The callout is drawn into the overlay only while the custom callout container is not
		// visible, so the two forms are never shown together.
		if (selectedAnnotationView != null
				&& annotationCalloutView.getVisibility() != View.VISIBLE)
		{
			int lc_width = getIntrinsicWidth();
			Rect lc_annotationBounds = selectedAnnotationView.getBounds();

			if (calloutDrawable.isNeedLayout())
			{
				// Callout width is the view width in dp minus both margins, capped at
				// CALLOUT_MAX_WIDTH. Example: a 400 dp view gives 380, capped to 300.
				int lc_calloutWidth = lc_width - CALLOUT_MARGIN
						* 2;

				if (lc_calloutWidth > CALLOUT_MAX_WIDTH)
					lc_calloutWidth = CALLOUT_MAX_WIDTH;
				calloutDrawable.relayout(lc_calloutWidth);
			}

			int lc_calloutHeight = calloutDrawable.getPreferedHeight();
			int lc_calloutWidth = calloutDrawable.getPreferedWidth();
			// Centered horizontally over the annotation, with its bottom edge on the annotation's
			// top edge, before the view's callout offsets are added.
			calloutBounds
					.set(
							Math.round(lc_annotationBounds.left
									- lc_calloutWidth / 2f
									+ lc_annotationBounds.width() / 2f),
							lc_annotationBounds.top - lc_calloutHeight,
							Math.round(lc_annotationBounds.right
									+ lc_calloutWidth / 2f
									- lc_annotationBounds.width() / 2f),
							lc_annotationBounds.top);
			
			calloutBounds.offset(selectedAnnotationView.getCalloutXOffset(),
					selectedAnnotationView.getCalloutYOffset());
			
			// The anchor offset pushes the callout back inside the margins. Example: left = -20
			// with margin 10 gives offset -30, and shifting by +30 puts the left edge at 10.
			// Example: right = 420 in a 400 dp view gives offset 30 and right edge 390.
			int lc_anchorOffset = 0;
			final int calloutMargin = CALLOUT_MARGIN;			
			
			//Bounds adjustments
			if (calloutBounds.left < calloutMargin)//adjust to be in bounds
					lc_anchorOffset = -(calloutMargin - calloutBounds.left);
			if (calloutBounds.right > lc_width - calloutMargin)
					lc_anchorOffset = -(lc_width - calloutBounds.right - calloutMargin);

			// The offset is limited to what the drawable allows for this width; when the limit
			// applies, the callout stays partly outside the margins.
			int lc_maxOffset = MapCalloutDrawable.getAbsoluteMaxAnchorOffset(calloutBounds.width());
			//adjust to be in bounds, anchor needed
			if (lc_anchorOffset > lc_maxOffset)
				lc_anchorOffset = lc_maxOffset;
			if (lc_anchorOffset < -lc_maxOffset)
				lc_anchorOffset = -lc_maxOffset;
			
			calloutBounds.offset(-lc_anchorOffset, 0);							
			
			calloutDrawable.setAnchorOffset(lc_anchorOffset);
			calloutDrawable.setBounds(calloutBounds);
			calloutDrawable.draw(bitmapLayerCanvas);
			
			// On the first draw after a selection, any remaining overflow is measured: a left edge
			// 4 dp from the side gives dx = 4 - 10 = -6, and a top edge over the margin gives a
			// negative dy.
			if(checkCalloutFitInBounds){
				checkCalloutFitInBounds = false;
				
				int lc_dx = 0;
				int lc_dy = 0;
				
				//Bounds adjustments
				if (calloutBounds.left < calloutMargin)// adjust to be in bounds
						lc_dx = (calloutBounds.left - calloutMargin);
				if (calloutBounds.right > lc_width - calloutMargin)
						lc_dx = (calloutBounds.right - lc_width + calloutMargin);
				if (calloutBounds.top < calloutMargin)// adjust to be in bounds
						lc_dy = (calloutBounds.top - calloutMargin);
				if (lc_dx != 0 || lc_dy != 0)
				{					
					final int lc_finalDx = lc_dx;
					final int lc_finalDy = lc_dy;
					// The correction scroll is posted to the main thread instead of being run
					// during the current draw.
					mainThreadHandler.post(new Runnable()
					{
						public void run()
						{
							handleScroll(lc_finalDx, lc_finalDy);
						}
					});
				}
			}
		}
	}
	
	/**
	 *   Repaint Callout 
	 */
	private void layoutAnnotationCallout()
	{
		if (selectedAnnotationView != null
				&& annotationCalloutView.getVisibility() == View.VISIBLE)
		{
			Rect lc_annotationBounds = selectedAnnotationView.getBounds();
			float[] lcValues = new float[9];
			bitmapLayerMatrix.getValues(lcValues);
			// Anchor position in screen pixels: the annotation's top edge and horizontal center in
			// overlay dp, plus the overlay's current translation and the callout offsets, times
			// the density. Example: top 100, translation -20, density 2 gives 160.
			int lcAnchorBottom = Math
					.round((lc_annotationBounds.top + 
							lcValues[Matrix.MTRANS_Y] + 
							selectedAnnotationView
							.getCalloutYOffset())
							* screenScaleFactor);
			
			int lcAnchorCenterX = Math.round((lc_annotationBounds.left
					+ lcValues[Matrix.MTRANS_X] + 
					lc_annotationBounds.width() / 2 + selectedAnnotationView
					.getCalloutXOffset())
					* screenScaleFactor);

			final int lcFinalAnchorBottom = lcAnchorBottom;
			final int lcFinalAnchorCenterX = lcAnchorCenterX;

			Runnable lcRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					annotationCalloutView.anchorBottom = lcFinalAnchorBottom;
					annotationCalloutView.anchorCenterX = lcFinalAnchorCenterX;
					//Recalculate sizes and positions of child views and of 
					//the view itself.
					annotationCalloutView.requestLayout();
				}
			};

			// Views must be touched on the thread owning the main handler, so the layout update
			// runs at once there and is posted from any other thread.
			if (mainThreadHandler.getLooper().getThread() != Thread
					.currentThread())
			{
				mainThreadHandler.post(lcRunnable);
			} else
			{
				lcRunnable.run();
			}
		}
	}
	
	/**
	 * @param in_viewPort
	 */
	private void drawCurrentPosition(Rect in_viewPort)
	{
		boolean positionCondition = showCurrentPosition && currentPosition != null;

		if (positionCondition)
		{
			int lc_width = getIntrinsicWidth();
			int lc_height = getIntrinsicHeight();
			drawScreenOffset.set(
					(int) Math.round(centerPoint.x - lc_width / 2.0),
					(int) Math.round(centerPoint.y - lc_height / 2.0));

			if (mapReferentials != null && mapReferentials.size() > 0)
			{
				GeoPoint lc_point = mapReferentials.get(0).geo2Pixel(
						currentPosition.getLongitude(),
						currentPosition.getLatitude());

				// The radius is the horizontal pixel distance between the position and a second
				// point from MapReferential.coordinatesFromCoordinates with 90 and the precision;
				// it never goes below 10, so a small or zero precision still shows a visible
				// marker.
				int lc_currentPositionRadius = 0;
				if (currentPrecision > 0)
				{
					GeoPoint lc_newPosition = MapReferential.coordinatesFromCoordinates(
							currentPosition, 90d, currentPrecision);
					GeoPoint lc_newPoint = mapReferentials.get(0).geo2Pixel(
							lc_newPosition.getLongitude(),
							lc_newPosition.getLatitude());
					lc_currentPositionRadius = (int) Math.round(lc_newPoint
							.getLongitude() - lc_point.getLongitude());
				}
				if (lc_currentPositionRadius < 10)
					lc_currentPositionRadius = 10;
				currentPositionBounds.set(
						(int) lc_point.getLongitude() - lc_currentPositionRadius,
						(int) lc_point.getLatitude() - lc_currentPositionRadius,
						(int) lc_point.getLongitude() + lc_currentPositionRadius,
						(int) lc_point.getLatitude() + lc_currentPositionRadius);

				currentPositionBounds.offset(-drawScreenOffset.x, -drawScreenOffset.y);
				
				currentLocation.setBounds(currentPositionBounds);
				currentLocation.setAzimuth(azimuth);
			}
			// The drawable is drawn even with no referential, using the bounds and azimuth from
			// its last projection.
			currentLocation.draw(bitmapLayerCanvas);
		}
	}

	/**
	 * Redraw TILE
	 */
	private void redrawTile(MapTile tile)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			/**
			 * BITMAP CANVAS is the size of the Surface only if there is no
			 * bitmap request pending (ex: draw(tile + Bitmap1) != draw(tile) +
			 * draw(Bitmap1) ) Method: compute the size of the bitmap on the
			 * canvas and redraw only this surface
			 */
			Rect lc_bounds = new Rect(tile.getBounds());
			// Tile bounds in dp are mapped through the same density and pinch matrices as the
			// canvas, giving the screen rectangle to lock.
			RectF lc_canvasBounds = new RectF(lc_bounds);
			canvasScaleFactorMatrix.mapRect(lc_canvasBounds);
			if (scallingMatrix != null)
				scallingMatrix.mapRect(lc_canvasBounds);

			Rect lcCanvasRect = new Rect(Math.round(lc_canvasBounds.left),
					Math.round(lc_canvasBounds.top),
					Math.round(lc_canvasBounds.right),
					Math.round(lc_canvasBounds.bottom));

			Rect lcOriginalCanvasRect = new Rect(lcCanvasRect);

			// lockCanvas may enlarge the dirty rectangle passed in. A copy of the requested
			// rectangle is kept to detect that.
			final Canvas canvas = holder.lockCanvas(lcCanvasRect);
			if (canvas != null)
			{
				// If the locked area grew beyond the tile, pixels outside the tile would not be
				// repainted, so a full redraw is requested instead; the canvas is still posted
				// below.
				if (lcOriginalCanvasRect.contains(lcCanvasRect))
				{
					canvas.save();
					canvas.concat(canvasScaleFactorMatrix);

					if (scallingMatrix != null)
						canvas.concat(scallingMatrix);

					tile.draw(canvas);
					// The cached overlay is drawn over the tile without re-rendering it, so tile
					// loads do not cover itineraries or annotations.
					drawBitmapLayer(canvas, lc_bounds, false);
					canvas.restore();
				} else
					// Should avoid out of bounds (if multi-touch is required,
					// or a big tile is required )
					needRefresh();
				holder.unlockCanvasAndPost(canvas);

			}
		}

	}
	
	/**
	 * Get the pending request for a specific tile
	 * @param tile
	 * @param layerIndex
	 * @return
	 */
	private TileBitmapRequest pendingRequestForTile(MapTile tile, int layerIndex)
	{
		// Linear search by tile identity and layer index, under the list's own monitor because
		// provider callbacks use the same list.
		synchronized (pendingRequests)
		{
			for (TileBitmapRequest request : pendingRequests)
			{
				if (request.getMapTile() == tile
						&& request.getLayerIndex() == layerIndex)
					return request;
			}
		}
		return null;
	}
	//Send message after user action on the map view
	private void notifyOnMove()
	{
		// Passing null and 0 makes the zoom comparison succeed for any non-zero zoom level,
		// forcing a notification.
		notifyOnMoveIfNeeded(null, 0);
	}
	
	/**
	 * notifyOnMoveIfNeeded
	 * 
	 * @param oldPosition
	 * @param oldZoomLevel
	 */
	private void notifyOnMoveIfNeeded(final GeoPoint oldPosition,
			final int oldZoomLevel)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Listeners are notified when the zoom changed, when there was no old position, or
			// when the position differs by equals.
			if ((zoomLevel != oldZoomLevel)
					|| (oldPosition == null && position != null)
					|| (!oldPosition.equals(position)))
			{

				if (motionListeners.size() > 0)
				{
					// The runnable reads position and zoomLevel when it runs, so listeners get the
					// latest values rather than those at the time of posting.
					mainThreadHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (motionListeners.size() > 0)
							{
								for (MapViewMotionListener motionListener : motionListeners)
									motionListener.onMapViewMovedToPosition(
											MapView.this, position, zoomLevel);
							}
						}
					});
				}
			}
		}
	}
	//Notify on select
	private void notifyAnnotationSelected(final MapAnnotation inAnnotation)
	{
		// Selection callbacks always run on the main thread, whatever thread changed the
		// selection.
		mainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

				if (annotationSelectionListeners.size() > 0)
				{
					for (MapAnnotationSelectionListener annotationSelectionListener : annotationSelectionListeners)
					{
						annotationSelectionListener.mapViewDidSelectAnnotation(
								MapView.this, inAnnotation);
					}
				}
			}
		});
	}
	//Notify on unselect
	private void notifyAnnotationDeselected(final MapAnnotation inAnnotation)
	{
		mainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (annotationSelectionListeners.size() > 0)
				{
					for (MapAnnotationSelectionListener annotationSelectionListener : annotationSelectionListeners)
					{
						annotationSelectionListener
								.mapViewDidDeselectAnnotation(MapView.this,
										inAnnotation);
					}
				}
			}
		});
	}
	//Notify on network issues (timeout, no connectivity)
	private void notifyOnNetworkError(final Exception exception)
	{
		mainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (infoListeners.size() > 0)
				{
					for (MapViewInfoListener infoListener : infoListeners)
						infoListener.onNetworkError(MapView.this, exception);
				}
			}
		});
	}
	//Send message to listener: referential copyright has changed
	private void notifyOnCopyrightChanged()
	{
		mainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (infoListeners.size() > 0)
				{
					for (MapViewInfoListener infoListener : infoListeners)
						infoListener.onCopyrightChange(MapView.this);
				}
			}
		});
	}
	//Send message to listener: referential has changed
	private void notifyOnReferentialChanged()
	{
		mainThreadHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (infoListeners.size() > 0)
				{
					for (MapViewInfoListener infoListener : infoListeners)
						infoListener.onReferentialChange(MapView.this);
				}
			}
		});
	}
	//Manage scroll/scalling
	private class TouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean consumed = true;

			SurfaceHolder holder = getHolder();

			if (interactionListeners.size() > 0)
			{
				// A copy of the list is iterated so a listener may remove itself from inside its
				// callback.
				for (MapViewInteractionListener interactionListener : new ArrayList<>(interactionListeners))
					interactionListener.onUserInteraction(MapView.this);
			}

			// the scale detector gets every event except single-pointer moves
			if ((scaleGestureDetector != null && event
					.getAction() != MotionEvent.ACTION_MOVE)
					|| event.getPointerCount() > 1)
				scaleGestureDetector.onTouchEvent(event);

			boolean lc_isScalling;
			synchronized (holder)
			{
				// The pinch flag is written by the scale detector callbacks under the holder lock,
				// so it is read under the same lock.
				lc_isScalling = isScalling;
			}

			// During a pinch the gesture detector is skipped entirely; otherwise events it does
			// not consume fall through to the ACTION_UP handling below.
			if (lc_isScalling || !gestureDetector.onTouchEvent(event))
			{
				// ACTION_UP either commits a scroll or, when no scroll took place, is handled as a
				// tap for annotation selection.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					synchronized (holder)
					{
						if (isScrolling)
						{
							isScrolling = false;
							handleScrollFinished();
						}
						else
							handleTouchUp(event);
					}
				}
				
				// Returning false tells the view system the event was not consumed by the gesture
				// detector.
				consumed = false;
			}
			
			return consumed;
		}
	}
	@TargetApi(Build.VERSION_CODES.FROYO) //scalling handle
	private class MapViewMultitouchDetector
			implements
				ScaleGestureDetector.OnScaleGestureListener
	{

		/**
		 * Focus in dp, fixed when the pinch starts; every step of the preview scales around this
		 * point.
		 */
		private float focusX;
		private float focusY;
		private float scaleFactor;
		private float scaleFactorApplied;

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{

			// The product of every step's factor since the pinch began; onScaleEnd turns it into a
			// change of zoom level.
			float lc_newScaleFactorApplied = scaleFactorApplied
					* detector.getScaleFactor();

			scaleFactorApplied = lc_newScaleFactorApplied;

			boolean lc_applyScale = true;

			// At the max zoom the preview stops growing past 1.5, and at the min zoom it stops
			// shrinking below 2/3; the product keeps accumulating either way.
			if (zoomLevel == currentMaxZoomLevel && lc_newScaleFactorApplied > 1.5)
				lc_applyScale = false;
			if (zoomLevel == currentMinZoomLevel && lc_newScaleFactorApplied < 2d / 3d)
				lc_applyScale = false;

			if (lc_applyScale)
			{
				scaleFactor = detector.getScaleFactor();
			
				SurfaceHolder holder = getHolder();
				synchronized (holder)
				{
					// The matrix can already have been dropped by updateMapReferential, hence the
					// null check.
					if (scallingMatrix != null){
						scallingMatrix.postScale(scaleFactor, scaleFactor,
								focusX, focusY);
					}// should avoid use of scallingMatrix after the OnScale
						// finish(monitor needed)
				}
				needRefresh();
			}

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// Each pinch starts from factor 1 and an identity preview matrix.
			scaleFactor = 1;
			scaleFactorApplied = scaleFactor;
			focusX = Math.round(detector.getFocusX() / screenScaleFactor);
			focusY = Math.round(detector.getFocusY() / screenScaleFactor);

			SurfaceHolder holder = getHolder();
			synchronized (holder)
			{
				isScalling = true;
				scallingMatrix = new Matrix();
			}

			needRefresh();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			SurfaceHolder holder = getHolder();
			synchronized (holder)
			{
				int oldZoomLevel = zoomLevel;
				GeoPoint oldPosition = position;
				isScalling = false;

				// The accumulated pinch factor chooses the level: a factor of 2 gives log2(2) = 1
				// level in, 1.25 is under 1.5 so the zoom is kept, 0.5 gives one level out.
				float lc_scale = scaleFactorApplied;

				// A product between 2/3 and 1.5 keeps the current zoom and drops the preview;
				// outside that range the level changes by round(log2(product)), clamped to the
				// allowed range.
				if ((lc_scale > 1.5) || (lc_scale < 2d / 3d))
				// should wait > 1,5 zoomIn for 1 Zoom Level!
				{

					if (lc_scale > 1)
					{
						int lc_zoomDiff = (int) Math
								.round(Math.log(lc_scale) / Math.log(2));
						if (lc_zoomDiff < 0)
							lc_zoomDiff = 0;

						zoomLevel = zoomLevel + lc_zoomDiff;

						if (zoomLevel > currentMaxZoomLevel)
							zoomLevel = currentMaxZoomLevel;
					} else
					{
						int lc_zoomDiff = -(int) Math
								.round(Math.log(lc_scale) / Math.log(2));
						if (lc_zoomDiff < 0)
							lc_zoomDiff = 0;

						zoomLevel = zoomLevel - lc_zoomDiff;
						if (zoomLevel < currentMinZoomLevel)
							zoomLevel = currentMinZoomLevel;
					}

					float lc_screenCenterX = getWidth() / screenScaleFactor / 2;

					float lc_screenCenterY = getHeight() / screenScaleFactor / 2;
					RectF lc_rectScreen = new RectF(0, 0, getWidth()
							/ screenScaleFactor, getHeight()
							/ screenScaleFactor);

					// Inverting the preview shows which map area now fills the screen. Example:
					// scale 2 about (100, 100) on a 400 x 300 dp view maps the screen back to (50,
					// 50, 250, 200), center (150, 125), so centerPoint moves by (-50, -25).
					Matrix lc_invScallingMatrix = new Matrix();

					scallingMatrix.invert(lc_invScallingMatrix);
					lc_invScallingMatrix.mapRect(lc_rectScreen);

					int lc_offsetx = Math.round(lc_rectScreen.centerX()
							- lc_screenCenterX);
					int lc_offsety = Math.round(lc_rectScreen.centerY()
							- lc_screenCenterY);

					if (centerPoint != null)
						centerPoint.offset(lc_offsetx, lc_offsety);
					else
						Log.d(TAG, "centerPoint is NULL");

					// The new preview scales the old tiles about the screen center by the total
					// pinch scale, so the zoomed look stays until the new referential arrives and
					// updateMapReferential clears it.
					float lc_screenScale = computeZoomScreenScale();

					scallingMatrix = new Matrix();
					scallingMatrix.postScale(lc_screenScale, lc_screenScale,
							lc_screenCenterX, lc_screenCenterY);

					// The referential list is still the old one, so the shifted center is
					// converted at the old scale before the new zoom is requested.
					updatePosition(oldPosition, oldZoomLevel);

					refreshMapReferential();

				} else
				{
					// No level change: the preview is removed and the map redraws at its original
					// scale.
					scallingMatrix = null;
				}
			}
			needRefresh();
		}
	}
	//Handles scroll, double tap and down gestures
	private class MapViewGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY)
		{

			SurfaceHolder holder = getHolder();
			synchronized (holder)
			{
				// isScrolling stays true until ACTION_UP reaches TouchListener, which is also
				// where the scroll is committed.
				isScrolling = true;
			}

			handleScroll(distanceX, distanceY);
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			handleDoubleTap(e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			// Returning true for the down event is what makes the touch listener report it
			// consumed, so the following moves and taps reach the gesture detector.
			return true;
		}
	}
	//Manage call out
	private class MapViewCalloutView extends ViewGroup
	{
		/**
		 * Anchor point in screen pixels, set by layoutAnnotationCallout before requestLayout.
		 */
		protected int anchorCenterX = 0;
		protected int anchorBottom = 0;

		public MapViewCalloutView(Context context)
		{
			super(context);
		}

		private View getUserView()
		{
			// With two children, child 1 is the user view and child 0 the anchor; with one child,
			// that child is returned as the user view.
			int count = getChildCount();
			View v = count > 1
					? getChildAt(1)
					: count > 0 ? getChildAt(0) : null;

			return v;
		}

		private View getArchorView()
		{
			int count = getChildCount();
			View v = count > 1 ? getChildAt(0) : null;

			return v;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Children are measured with the parent's specs, while the container's own size comes
			// from its suggested minimum resolved against those specs.
			int maxWidth = 0;
			int maxHeight = 0;

			View userView = getUserView();
			if (userView != null)
			{
				measureChild(userView, widthMeasureSpec, heightMeasureSpec);
			}
			View arrowView = getArchorView();
			if (arrowView != null)
			{
				measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
			}

			maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
			maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

			setMeasuredDimension(
					resolveSize(maxWidth, widthMeasureSpec),
					resolveSize(maxHeight, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			View arrowView = getArchorView();
			if (arrowView != null)
			{
				// The anchor is centered on anchorCenterX with its bottom edge on anchorBottom.
				int lcLeft = anchorCenterX - arrowView.getMeasuredWidth() / 2;
				int lcTop = anchorBottom - arrowView.getMeasuredHeight();
				int lcRight = lcLeft + arrowView.getMeasuredWidth();
				int lcBottom = lcTop + arrowView.getMeasuredHeight();
				arrowView.layout(lcLeft, lcTop, lcRight, lcBottom);
			}

			View userView = getUserView();
			if (userView != null)
			{
				// The user view sits above the anchor. Each horizontal clamp below overrides the
				// previous one: keep it on screen, keep its left edge left of the anchor, keep it
				// inside the width, keep its right edge right of the anchor.
				int lcLeft = anchorCenterX - userView.getMeasuredWidth() / 2;
				int lcTop = anchorBottom
						- userView.getMeasuredHeight()
						- (arrowView != null ? arrowView.getMeasuredHeight()
								: 0);
				// A negative left edge becomes a 5 dp inset in pixels.
				if (lcLeft < 0)
					lcLeft = Math.round(5 * screenScaleFactor);
				if (lcLeft > anchorCenterX
						- (arrowView != null ? arrowView.getMeasuredHeight() / 2
								: 0)
						- Math.round(10 * screenScaleFactor))
				{
					lcLeft = anchorCenterX
							- (arrowView != null ? arrowView
									.getMeasuredHeight() / 2 : 0)
							- Math.round(10 * screenScaleFactor);
				}
				// A view running past the right edge is pulled back to end 5 dp inside it.
				if (lcLeft + userView.getMeasuredWidth() > getWidth())
				{
					lcLeft = getWidth()
							- userView.getMeasuredWidth()
							- Math.round(5 * screenScaleFactor);
				}

				int lcRight = lcLeft + userView.getMeasuredWidth();

				// The last clamp wins when the view cannot satisfy every rule, so the anchor
				// always falls within the view's span.
				if (lcRight < anchorCenterX
						+ (arrowView != null ? arrowView.getMeasuredHeight() / 2
								: 0)
						+ Math.round(10 * screenScaleFactor))
				{
					lcLeft = anchorCenterX
							+ (arrowView != null ? arrowView
									.getMeasuredHeight() / 2 : 0)
							+ Math.round(10 * screenScaleFactor)
							- userView.getMeasuredWidth();
				}
				lcRight = lcLeft + userView.getMeasuredWidth();

				int lcBottom = lcTop + userView.getMeasuredHeight();

				userView.layout(lcLeft, lcTop, lcRight, lcBottom);
			}
		}
	}
	//Listener on annotations
	public interface MapAnnotationSelectionListener
	{
		/**
		 * Called on the main thread through the handler; a reselection first delivers a deselect
		 * for the previous annotation.
		 */
		public void mapViewDidSelectAnnotation(MapView mapView,
				MapAnnotation inAnnotation);

		public void mapViewDidDeselectAnnotation(MapView mapView,
				MapAnnotation inAnnotation);
	}
	
	//Listener on motion
	public interface MapViewMotionListener
	{
		/**
		 * Receives the position and zoom current when the posted runnable runs.
		 */
		public void onMapViewMovedToPosition(MapView mapView, GeoPoint position,
												int zoomLevel);
	}
	//Listen on information 
	public interface MapViewInfoListener
	{
		/**
		 * All three callbacks are posted to the main thread.
		 */
		public void onCopyrightChange(MapView mapView);
		public void onReferentialChange(MapView mapView);
		public void onNetworkError(MapView mapView, Exception exception);
	}
	//Listen on interaction
	public interface MapViewInteractionListener
	{
		public void onUserInteraction(MapView ml_mapView);
	}
	
	public interface MapAnnotationViewProvider
	{
		/**
		 * Asked once per non-MapPoi annotation, on its first draw; the result is cached, and
		 * returning null keeps the annotation hidden and unselectable.
		 */
		public MapAnnotationView annotationViewForAnnotation(MapView mapView,
				MapAnnotation inAnnotation);

		/**
		 * Asked on selection when the view can show a callout; a non-null view replaces the drawn
		 * callout, and null leaves only the drawn one.
		 */
		public View annotationCalloutViewForAnnotation(MapView mapView,
				MapAnnotation inAnnotation);
	}

	/**
	 * Constructor of the class
	 */
	public MapView(Context ctx)
	{
		super(ctx);
		setUpMap(ctx, new GeoPoint(DEFAULT_CENTER_LATITUDE,
				DEFAULT_CENTER_LONGITUDE), DEFAULT_ZOOM_LEVEL);
	}

	/**
	 * Constructor of the class
	 */
	public MapView(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);

		// Zoom, latitude and longitude are read by position 0, 1 and 2 from the MapFrame
		// styleable.
		TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MapFrame, 0, 0);

		position = new GeoPoint(DEFAULT_CENTER_LATITUDE,
				DEFAULT_CENTER_LONGITUDE);
		zoomLevel = DEFAULT_ZOOM_LEVEL;

		try
		{
			// Attribute defaults match the fields preset above, so missing attributes keep the
			// default center and zoom.
			zoomLevel = a.getInt(0,
					DEFAULT_ZOOM_LEVEL);
			float latitude = a.getFloat(1,
					(float) DEFAULT_CENTER_LATITUDE);
			float longitude = a.getFloat(2,
					(float) DEFAULT_CENTER_LONGITUDE);
			position = new GeoPoint(latitude, longitude);
		} finally
		{
			a.recycle();
		}
		setUpMap(ctx, position, zoomLevel);
	}

	/**
	 * Constructor of the class
	 */
	public MapView(Context ctx, GeoPoint defaultCenterPoint, int initialZoomLevel)
	{
		super(ctx);
		// These fields are set again in setUpMap from the same arguments.
		position = defaultCenterPoint;
		zoomLevel = initialZoomLevel;
		setUpMap(ctx, position, zoomLevel);
	}

	/**
	 * Saved state of the map
	 */
	public static class StateParcelable extends View.BaseSavedState {

		private GeoPoint position;
		private int zoomLevel;
		private int mapLayers;
		private double currentPrecision;
		private GeoPoint currentPosition;
		private boolean showCurrentPosition;
		
		public StateParcelable(Parcelable superState)
		{
			super(superState);
		}
		/**
		 * Reads back in exactly the order writeToParcel wrote: position, zoom, layers, the two
		 * flags, current position and precision. Any change to one side must change the other.
		 */
		private StateParcelable(Parcel in) {
			super(in);
			double lc_latitude = in.readDouble();
			double lc_longitude = in.readDouble();
			position = new GeoPoint(lc_latitude, lc_longitude);
			zoomLevel = in.readInt();
			mapLayers = in.readInt();
			boolean[] lc_booleans = new boolean[2];
			// readBooleanArray requires an array of the written length, two here.
			in.readBooleanArray(lc_booleans);
			lc_latitude = in.readDouble();
			lc_longitude = in.readDouble();
			currentPrecision = in.readDouble();
			if (lc_booleans[0])
				currentPosition = new GeoPoint(lc_latitude, lc_longitude);
			showCurrentPosition = lc_booleans[1];
		}

		@Override
		public void writeToParcel(Parcel out, int flags)
		{
			super.writeToParcel(out, flags);
			// position must not be null when the state is saved.
			out.writeDouble(position.getLatitude());
			out.writeDouble(position.getLongitude());
			out.writeInt(zoomLevel);
			out.writeInt(mapLayers);
			// The first flag records whether a current position exists; when it is false, the
			// zeros written next are read but ignored.
			out.writeBooleanArray(new boolean[] { currentPosition != null, showCurrentPosition });
			out.writeDouble(currentPosition != null
					? currentPosition.getLatitude()
					: 0);
			out.writeDouble(currentPosition != null
					? currentPosition.getLongitude()
					: 0);
			out.writeDouble(currentPrecision);
		}

		public static final Parcelable.Creator<StateParcelable> CREATOR = new Parcelable.Creator<StateParcelable>()
		{
			@Override
			public StateParcelable createFromParcel(Parcel in)
			{
				return new StateParcelable(in);
			}

			@Override
			public StateParcelable[] newArray(int size)
			{
				return new StateParcelable[size];
			}
		};

	}

	/**
	 * Save map's values and state
	 */
	@Override
	protected Parcelable onSaveInstanceState()
	{

		// Referentials are not part of this state; saveMapReferentialsToBundle and
		// loadMapReferentialsFromBundle handle them separately.
		Parcelable superState = super.onSaveInstanceState();
		StateParcelable lc_state = new StateParcelable(superState);
		lc_state.zoomLevel = this.zoomLevel;
		lc_state.position = this.position;
		lc_state.mapLayers = this.mapLayers;
		lc_state.showCurrentPosition = this.showCurrentPosition;
		lc_state.currentPosition = this.currentPosition;
		lc_state.currentPrecision = this.currentPrecision;

		return lc_state;
	}

	/**
	 * Restore map's values and state
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		// Values are only stored; centerPoint is not recomputed and nothing is requested until a
		// later call such as refreshMapReferential from surfaceChanged.
		StateParcelable lc_state = (StateParcelable) state;
		super.onRestoreInstanceState(lc_state.getSuperState());
		this.mapLayers = lc_state.mapLayers;
		this.position = lc_state.position;
		this.zoomLevel = lc_state.zoomLevel;
		this.currentPosition = lc_state.currentPosition;
		this.showCurrentPosition = lc_state.showCurrentPosition;
		this.currentPrecision = lc_state.currentPrecision;
	}

	// MapAnnotation callout margin in dp
	private static int CALLOUT_MARGIN = 10;

	// MapAnnotation callout max width in dp
	private static int CALLOUT_MAX_WIDTH = 300;

	public boolean areTilesFromBing()
	{
		// True when the satellite bit is set and the zoom is at least 14. Example: satellite at
		// zoom 15 gives true, at zoom 13 false.
		return (this.mapLayers & MapLayer.MapLayerSatelite) == MapLayer.MapLayerSatelite
				&& zoomLevel >= BING_MIN_ZOOM_LEVEL;
	}

	private void requestBingTileURL()
	{
		// Fetches tile metadata; a result is handed to the tile provider, failures go to the info
		// listeners and cancellation is ignored.
		MicrosoftMetaDataRequest request = new MicrosoftMetaDataRequest();
		request.executeAsynchronously(new APIRequest.APIRequestHandler<MicrosoftMetaData>()
		{

			@Override
			public void onCancel(APIRequest<MicrosoftMetaData> request)
			{
					
			}

			@Override
			public void onError(APIRequest<MicrosoftMetaData> request,
					Exception exception)
			{
				notifyOnNetworkError(exception);
				
			}

			@Override
			public void onFinish(APIRequest<MicrosoftMetaData> request,
					MicrosoftMetaData responseObject)
			{

				// The provider may not exist yet, and a null response leaves its metadata
				// unchanged.
				if (responseObject != null && tileBitmapProvider != null)
				{
					tileBitmapProvider.setMsMetaData(responseObject);
				}
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// On a size change: the background follows the new frame, listeners get a forced move
		// notification, a referential is requested for the new size, and the overlay bitmap is
		// dropped so it is rebuilt at that size.
		updateMapBackgroundBounds();
		notifyOnMove();
		refreshMapReferential();
		recycleBitmapLayer();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is raised before the thread starts, so refreshMapReferential calls from
		// surfaceChanged are no longer ignored.
		isSurfaceCreated = true;
		recycleBitmapLayer();
		drawingThread = new DrawingThread();

		drawingThread.setName(drawingThread.getClass().getSimpleName());
		drawingThread.start();

		updateMapBackgroundBounds();
		needRefresh(); // ensure to draw when surfaceChanged occurs AND when
						// mapReferential does not change

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Interrupting wakes the thread from wait, and joining ensures no draw touches the surface
		// after this method returns.
		drawingThread.interrupt();
		
		try {
			// If joining is interrupted, the error is logged and the thread reference is still
			// cleared below.
			drawingThread.join();
		} catch (InterruptedException e) {
			Log.e(TAG, e.getClass().getSimpleName(), e);
		}
		
		// The overlay bitmap is released with the surface, and the flag is cleared last.
		recycleBitmapLayer();
		drawingThread = null;
		isSurfaceCreated = false;
	}

	private boolean isSurfaceCreated = false;

	private class DrawingThread extends Thread
	{
		/**
		 * A full redraw supersedes any queued tile redraws; both fields are guarded by the
		 * thread's own monitor.
		 */
		private boolean needRedraw = false;
		private final List<MapTile> tileToRedraw = new ArrayList<MapTile>();

		@Override
		public void run()
		{
			while (!isInterrupted())
			{
				synchronized (this)
				{
					// Waits only while no work is flagged; an interrupt caught during wait is
					// re-raised so the outer loop ends.
					while (!isInterrupted() && !needRedraw
							&& tileToRedraw.size() == 0)
					{
						try
						{
							wait();
						} catch (InterruptedException e)
						{
							// Re-setting the interrupt status makes both loop conditions see it.
							interrupt();
						}
					}
				}

				boolean lc_needRedraw = false;
				MapTile lc_mapTile = null;

				synchronized (this)
				{
					lc_needRedraw = needRedraw;
					needRedraw = false;

					// A full redraw empties the tile queue; otherwise one tile is taken per pass,
					// first in first out.
					if (lc_needRedraw)
					{
						tileToRedraw.clear();
						// Consume the redraw() needs
					} else if (tileToRedraw.size() > 0)
					{
						// Process the first tile pushed in the list
						lc_mapTile = tileToRedraw.get(0);
						tileToRedraw.remove(0);
					}
				}

				// Drawing happens outside the thread's monitor, so callers of setNeedRedraw are
				// not blocked during a draw, which takes the holder lock instead.
				if (lc_needRedraw)
					drawMap();
				else if (lc_mapTile != null)
				{
					redrawTile(lc_mapTile);
				}
			}
		}

		/**
		 * redraw() the 'canvas' and flush result
		 */
		public void setNeedRedraw()
		{
			synchronized (this)
			{
				needRedraw = true;
				notify();
			}
		}

		/**
		 * draw() only 'tile' to 'component' region of the 'canvas' and flush
		 * result
		 * 
		 * @param tile
		 */
		public void setNeedRedrawTile(MapTile tile)
		{
			synchronized (this)
			{
				// A tile is queued at most once; notify is called even if it was already queued.
				if (!tileToRedraw.contains(tile))
				{
					tileToRedraw.add(tile);
				}

				notify();
			}
		}

	}

	@Override
	public void onBitmapLoaded(
			TileBitmapRequest request,
			TileBitmap tileBitmap)
	{
		synchronized (pendingRequests)
		{
			// A result is accepted only while its request is still pending; requests removed when
			// a tile was recycled are ignored, so stale bitmaps never reach a reused tile.
			if (pendingRequests.contains(request))
			{
				pendingRequests.remove(request);

				// Stored under the layer index, then only that tile's screen area is redrawn.
				request.getMapTile().getLayerTileBitmaps()
						.put(request.getLayerIndex(), tileBitmap);
				// Re-draw only the part concerned by the mapTile
				needRefresh(request.getMapTile());
			}
		}

	}

	@Override
	public void onBitmapFailLoading(TileBitmapRequest request)
	{
		synchronized (pendingRequests)
		{
			// Removing the failed request lets the next draw request that layer again, since it
			// still has no bitmap.
			pendingRequests.remove(request);

		}

	}

	@Override
	public void onBitmapCancelLoading(TileBitmapRequest request)
	{
		synchronized (pendingRequests)
		{
			pendingRequests.remove(request);
		}
	}

	/**
	 * Return if current referential can be zoom to this level
	 * 
	 * @param in_zoomLevel
	 * @return
	 */
	public boolean canZoomToLevel(int in_zoomLevel)
	{
		// Both limits are inclusive: with range 5..16, zooms 5 and 16 are accepted and 17 is
		// refused.
		return in_zoomLevel <= currentMaxZoomLevel
				&& in_zoomLevel >= currentMinZoomLevel;
	}

	public GeoPoint getPosition()
	{
		return position;
	}

	public int getZoomLevel()
	{
		return zoomLevel;
	}

	public boolean isShowCompass()
	{
		return this.currentLocation.isShowCompass();
	}

	public void setShowCompass(boolean showCompass)
	{
		this.currentLocation.setShowCompass(showCompass);
	}

	public void clearRequestedPODTypes()
	{
		// Annotations are removed before the type list is cleared, because removal goes through
		// the stored types.
		removeAnnotations(this.requestedPODTypes);
		this.requestedPODTypes.clear();
	}

	public void addRequestedPODType(String in_type)
	{
		this.requestedPODTypes.add(in_type);
	}
	
	public void removeRequestedPODType(String in_type)
	{
		// Removes the annotations of one type, using the list form of removeAnnotations.
		List<String> lc_types = new ArrayList<String>();
		lc_types.add(in_type);
		removeAnnotations(lc_types);
		this.requestedPODTypes.remove(in_type);
	}

	public List<String> getRequestedPODTypes()
	{
		// A copy is returned, so callers cannot change the stored types through it.
		return new ArrayList<String>(this.requestedPODTypes);
	}
	
	public void addMotionListener(MapViewMotionListener motionListener)
	{
		// Adding a listener already present has no effect.
		if (!motionListeners.contains(motionListener))
			motionListeners.add(motionListener);
	}

	public void removeMotionListener(MapViewMotionListener motionListener)
	{
		motionListeners.remove(motionListener);
	}
	
	public void addInfoListener(MapViewInfoListener infoListener)
	{
		if (!infoListeners.contains(infoListener))
			infoListeners.add(infoListener);
	}

	public void addInteractionListener(MapViewInteractionListener interactionListener)
	{
		if (!interactionListeners.contains(interactionListener))
			interactionListeners.add(interactionListener);
	}

	public void removeInteractionListener(MapViewInteractionListener interactionListener)
	{
		interactionListeners.remove(interactionListener);
	}

	public void removeInfoListener(MapViewInfoListener infoListener)
	{
		infoListeners.remove(infoListener);
	}

	public void addAnnotationSelectionListener(
			MapAnnotationSelectionListener listener)
	{
		if (!annotationSelectionListeners.contains(listener))
			annotationSelectionListeners.add(listener);
	}

	/**
	 * This overload removes an annotation selection listener.
	 */
	public void removeMotionListener(MapAnnotationSelectionListener listener)
	{
		annotationSelectionListeners.remove(listener);
	}

	public MapAnnotationViewProvider getAnnotationViewProvider()
	{
		return annotationViewProvider;
	}

	public void setAnnotationViewProvider(
			MapAnnotationViewProvider annotationViewProvider)
	{
		this.annotationViewProvider = annotationViewProvider;

	}

	/**
	 * @param inType
	 * @return
	 */
	public List<MapAnnotation> getAnnotations(String inType)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Returns a copy, or an empty list for an unknown type.
			List<MapAnnotation> lcAnnotations = annotationsMap.get(inType);
			return lcAnnotations != null ? new ArrayList<MapAnnotation>(
					lcAnnotations) : new ArrayList<MapAnnotation>();
		}
	}

	public void addAnnotations(String type,
			Collection<? extends MapAnnotation> annotations)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Annotations go both into their type's list and into the flat list used for drawing
			// and hit testing; duplicates are not checked.
			List<MapAnnotation> lcAnnotations = annotationsMap.get(type);
			if (lcAnnotations == null)
			{
				lcAnnotations = new ArrayList<MapAnnotation>();
				annotationsMap.put(type, lcAnnotations);
			}
			// Views for these annotations are created on their first draw.
			lcAnnotations.addAll(annotations);
			allAnnotations.addAll(annotations);
		}
		needRefresh();
	}

	public void removeAnnotations(String type,
			Collection<? extends MapAnnotation> annotations)
	{

		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			List<MapAnnotation> lcAnnotations = annotationsMap.get(type);

			if (lcAnnotations != null)
			{
				// Nothing happens for an unknown type; otherwise the annotations leave both lists
				// and their cached views.
				lcAnnotations.removeAll(annotations);
				allAnnotations.removeAll(annotations);

				for (MapAnnotation annotation : annotations)
				{
					annotationViews.remove(annotation);
					// Removing the selected annotation, by identity, clears the selection, which
					// hides the callout and notifies a deselect.
					if (selectedAnnotationView != null
							&& selectedAnnotationView.getAnnotation() == annotation)
					{
						setSelectedAnnotationView(null);
					}
				}

			}
		}
		needRefresh();
	}

	private void removeAnnotations(List<String> in_types)
	{
		for (String lcType : in_types)
		{
			// Per type, the MapPoi annotations whose own type is in the given list are collected;
			// other annotation classes stay.
			List<MapAnnotation> poisToRemove = new ArrayList<MapAnnotation>();

			List<MapAnnotation> lcAnnotations = annotationsMap.get(lcType);
			if (lcAnnotations != null)
			{
				for (MapAnnotation annotation : lcAnnotations)
				{
					if (annotation instanceof MapPoi)
					{
						MapPoi tmpPoi = (MapPoi) annotation;
						// A POI is removed only when its own getType() value is also in the list,
						// not merely because it sits under that key.
						if (in_types.contains(tmpPoi.getType()))
						{
							poisToRemove.add(tmpPoi);
						}
					}
				}

				// Removal runs after the loop, since changing lcAnnotations while iterating it
				// would throw ConcurrentModificationException.
				removeAnnotations(lcType, poisToRemove);

			}
		}
	}

	public APIItinerary getItinerary()
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			return itinerary;
		}
	}
	
	public void addItineraryPointsList(List<APIItineraryPoint> pointsList)
	{
		synchronized (getHolder())
		{
		if(itinerariesPoints == null)
		{
			 itinerariesPoints = new ArrayList<List<APIItineraryPoint>>();
		}
		
		itinerariesPoints.add(pointsList);
		}
		
		needRefresh();
	}
	
	public void removeItineraryPointsLists()
	{	
		synchronized (getHolder())
		{
		// Clears the alternative traces but requests no redraw; they disappear on the next redraw.
		if(itinerariesPoints != null)
		{
			itinerariesPoints.clear();
		}
		}	
	}
	
	public List<APIItineraryPoint> getItineraryTrace(int itineraryIndex)
	{
		List<APIItineraryPoint> points = null;
		// Returns null for an index at or past the end, and for a missing or empty trace.
		if(itinerariesPoints != null && itinerariesPoints.size() > itineraryIndex)
		{
			points = itinerariesPoints.get(itineraryIndex);
			if(points == null || points.size() <= 0)
			{
				points = null;
			}
		}
		return points;
	}
	
	public int getItinerariesTraceListSize()
	{
		// -1 means no trace list was ever added, whereas 0 means it was cleared.
		return itinerariesPoints!=null?itinerariesPoints.size():-1;
	}

	/**
	 * @param itinerary
	 */
	public void setItinerary(APIItinerary itinerary)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			this.itinerary = itinerary;
			// Clearing the itinerary drops the overlay bitmap and the current itinerary point too.
			if (itinerary == null)
			{
				recycleBitmapLayer();
				setCurrentItineraryPoint(null);
			}
		}

		needRefresh();
	}

	public APIGeoPosition getCurrentItineraryPoint()
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			return currentItineraryPoint;
		}
	}
	
	public void setCurrentItineraryPoint(APIGeoPosition currentItineraryPoint)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			this.currentItineraryPoint = currentItineraryPoint;
		}

		needRefresh();
	}

	public void moveToCurrentPosition()
	{
		if (showCurrentPosition && currentPosition != null)
		{
			moveToPosition(currentPosition, zoomLevel, true);
		}
	}

	public void moveToPosition(GeoPoint position, int zoomLevel, boolean animated)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Saves the current values for updateCenterPoint; the center is updated after the new
			// position and zoom are stored.
			int oldZoomLevel = this.zoomLevel;
			GeoPoint oldPosition = this.position;

			this.position = position;
			// A zoom outside the allowed range is ignored and the current zoom kept.
			if (canZoomToLevel(zoomLevel))
				this.zoomLevel = zoomLevel;
			updateCenterPoint(oldPosition, oldZoomLevel);
			// Fit corners are cleared so the request below uses the zoom level.
			nwFitLocation = null;
			seFitLocation = null;
			needRefresh();
			refreshMapReferential();
		}
	}

	public void moveToPosition(GeoPoint position, GeoPoint nwFitLocation,
			GeoPoint seFitLocation, boolean animated)
	{
		SurfaceHolder holder = getHolder();

		synchronized (holder)
		{
			int oldZoomLevel = zoomLevel;
			GeoPoint oldPosition = this.position;
			this.position = position;
			// With both corners set, the request carries them and the zoom comes from the
			// response; centerPoint is recomputed first in the current pixel space.
			this.nwFitLocation = nwFitLocation;
			this.seFitLocation = seFitLocation;
			updateCenterPoint(oldPosition, oldZoomLevel);

			needRefresh();
			refreshMapReferential();
		}

	}

	public Point geoToPixel(double longitude, double latitude)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			Point point = null;
			if (mapReferentials != null && mapReferentials.size() > 0)
			{
				// Result is in the first referential's pixel space, truncated to ints, not in view
				// coordinates; null before the first referential.
				GeoPoint lcPoint = mapReferentials.get(0).geo2Pixel(longitude,
						latitude);
				point = new Point((int) lcPoint.getLongitude(),
						(int) lcPoint.getLatitude());
			}

			return point;
		}
	}

	public GeoPoint pixelToGeo(int x, int y)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			GeoPoint point = null;

			if (mapReferentials != null && mapReferentials.size() > 0)
			{
				point = mapReferentials.get(0).pixelToGeo(x, y);
			}

			return point;
		}
	}

	public List<MapReferential> getReferentials()
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// The live list is returned, not a copy.
			return mapReferentials;
		}
	}

	public int getMapLayers()
	{
		return mapLayers;
	}

	public void setMapLayers(int mapLayers)
	{
		// Every tile is recycled, and a new referential is requested for the new mask.
		this.mapLayers = mapLayers;
		synchronized (getHolder())
		{
			// Tile recycling runs under the holder lock because the drawing thread reads the tile
			// set under it.
			tileSet.recycleAllTiles();
		}

		refreshMapReferential();
		// The satellite layer also needs tile metadata, fetched asynchronously.
		if ((MapLayer.MapLayerSatelite & mapLayers) == MapLayer.MapLayerSatelite)
		{
			requestBingTileURL();
		}
	}

	public GeoPoint getCurrentPosition()
	{
		return currentPosition;
	}

	public void setCurrentPosition(GeoPoint currentPosition, double currentPrecision)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			this.currentPosition = currentPosition;
			this.currentPrecision = currentPrecision;
		}
		needRefresh();
	}
	
	public void setCurrentPosition(double longitude, double latitude, double currentPrecision)
	{
		// Arguments come longitude first, but GeoPoint is built latitude first.
		GeoPoint myLocation = new GeoPoint(latitude, longitude);
		setCurrentPosition(myLocation, currentPrecision);
	}

	public void setCurrentOrientation(int azimuth)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			this.azimuth = azimuth;
		}
		needRefresh();
	}

	public int getMaxZoomLevel()
	{
		return maxZoomLevel;
	}

	public void setMaxZoomLevel(int maxZoomLevel)
	{
		this.maxZoomLevel = maxZoomLevel;
		// The current range is widened or narrowed at once, but zoomLevel itself is not clamped
		// until the next referential arrives; the forced notification reports the unchanged
		// position.
		this.currentMaxZoomLevel = maxZoomLevel;
		needRefresh();
		// Null and 0 force a motion notification for any non-zero zoom.
		notifyOnMoveIfNeeded(null, 0);
	}

	public int getMinZoomLevel()
	{
		return minZoomLevel;
	}

	public void setMinZoomLevel(int minZoomLevel)
	{
		this.minZoomLevel = minZoomLevel;
		this.currentMinZoomLevel = minZoomLevel;
		needRefresh();
		notifyOnMoveIfNeeded(null, 0);
	}

	public boolean isShowCurrentPosition()
	{
		return showCurrentPosition;
	}

	public double getCurrentPrecision() {
		return currentPrecision;
	}
	
	public void setCurrentPrecision(double currentPrecision) {
		// Stored without lock or redraw; it is used from the next overlay redraw.
		this.currentPrecision = currentPrecision;
	}
	
	public void setShowCurrentPosition(boolean showCurrentPosition)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			this.showCurrentPosition = showCurrentPosition;
		}
		needRefresh();
	}

	/**
	 * Generate an MapView Screenshot from the current MapView
	 * 
	 * @param in_width
	 * @param in_height
	 * @return
	 */
	public Bitmap getSnapshotOfSize(int in_width, int in_height)
	{
		Bitmap lc_bitmap = null;

		// Returns null unless the map layer bit is set in the mask.
		if ((mapLayers & MapLayer.MapLayerMap) == MapLayer.MapLayerMap)
			lc_bitmap = getSnapshotOfSizeForCurrentLayer(in_width, in_height);

		return lc_bitmap;
	}

	/**
	 * Generate an MapView Screenshot from the current MapView
	 * 
	 * @param in_width
	 * @param in_height
	 * @return
	 */
	public Bitmap getSnapshotOfSizeForCurrentLayer(int in_width, int in_height)
	{
		// The requested size is in dp and the bitmap in pixels. Example: 200 x 200 at density 2
		// gives a 400 x 400 bitmap.
		int scaledWidth = Math.round(in_width * screenScaleFactor);
		int scaledHeight = Math.round(in_height * screenScaleFactor);
		Bitmap lc_bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight,
				Bitmap.Config.ARGB_8888);

		Canvas lc_canvas = new Canvas(lc_bitmap);

		int lc_width = getIntrinsicWidth();
		int lc_height = getIntrinsicHeight();

		float lc_xScale = (float) scaledWidth / (float) lc_width;
		float lc_yScale = (float) scaledHeight / (float) lc_height;
		// The larger scale makes the map cover the whole bitmap, cropping the other axis around
		// the center.
		float lc_scale = Math.max(lc_xScale, lc_yScale);

		// portion coordinates to keep (relatively of the tileset)

		Matrix lc_matrix = new Matrix();
		// Centers the cropped part. Example: view 400 x 300 dp, bitmap 400 x 400: scale 4/3,
		// visible width 300 dp, so x shifts by -50 * 4/3 and y by 0.
		lc_matrix.preTranslate(
				-Math.round((lc_width - (float) scaledWidth / lc_scale)
						/ (float) 2)
						* lc_scale,
				-Math.round((lc_height - (float) scaledHeight / lc_scale)
						/ (float) 2)
						* lc_scale);

		lc_matrix.preScale(lc_scale, lc_scale);

		lc_canvas.setMatrix(lc_matrix);

		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Only layer 0 of the tiles loaded so far is drawn, without overlays, under the holder
			// lock since drawTileMap shares scratch fields with the drawing thread.
			drawTileMap(lc_canvas, 0);
		}
		return lc_bitmap;
	}

	/**
	 * Update partially the cache
	 */
	public void refreshMap(int layers)
	{
		if (mapReferentials != null && mapReferentials.size() > 0)
		{
			List<Integer> lc_layers = new ArrayList<Integer>(
					mapReferentials.size());
			for (int i = 0; i < mapReferentials.size(); i++)
			{
				MapReferential lc_referential = mapReferentials.get(i);
				// A referential matches when all bits of its layer index are inside the mask.
				// Example: mask 3 matches index 2 but not 4, and index 0 always matches.
				if ((lc_referential.getLayerIndex() & layers) == lc_referential
						.getLayerIndex())
				{
					lc_layers.add(i);
				}
			}

			SurfaceHolder holder = getHolder();
			synchronized (holder)// guards against concurrent changes of the
									// tile set
			{
				List<MapTile> lc_tiles = tileSet.getTiles();
				for (MapTile lc_tile : lc_tiles)
				{
					Map<Integer, TileBitmap> lc_tileBitmaps = lc_tile
							.getLayerTileBitmaps();

					for (Integer lc_layerIndex : lc_layers)
					{
						// Removing a layer's bitmap makes the next draw request it again for every
						// tile.
						lc_tileBitmaps.remove(lc_layerIndex);
					}
				}
			}

			needRefresh();
		}
	}

	/**
	 * Joins every referential copyright with a space (U+0020)
	 * @return
	 */
	public String getMapCopyright()
	{
		String copyright = null;

		if (mapReferentials != null && mapReferentials.size() > 0)
		{
			StringBuilder lcBuilder = new StringBuilder(mapReferentials.get(0)
					.getCopyright());
			for (int i = 1; i < mapReferentials.size(); i++)
			{
				lcBuilder.append(" ").append(
						mapReferentials.get(i).getCopyright());
			}

			copyright = lcBuilder.toString();
		}

		return copyright;
	}

	public void onStart()
	{
		tileBitmapProvider.startProcessing();
		// Restarting also clears any selection, hiding the callout.
		setSelectedAnnotation(null);
	}

	public void onStop()
	{
		tileBitmapProvider.stopProcessing();
	}
	
	/**
	 * To call before dropping the MapView instance. Unregisters the
	 * connectivity receiver
	 */
	public void onDestroy(Context ctx)
	{		
		// Unregistering needs a context that can remove the receiver; both fields are cleared so
		// later connectivity events are not handled.
		if(connectionChangeReceiver != null)
			ctx.unregisterReceiver(connectionChangeReceiver);
		
		connectionChangeReceiver = null;
		connectionChangeListener = null;
	}

	protected boolean saveReferential(Context ctx)
	{
		FileOutputStream fos = null;
		try
		{
			fos = ctx.openFileOutput(FILENAME,
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			// Only the first referential is written; with none, an empty object stream is still
			// written and true returned.
			if (mapReferentials != null && !mapReferentials.isEmpty()
					&& mapReferentials.get(0) != null)
				os.writeObject(mapReferentials.get(0));
			// Closing the object stream also closes fos; the close in finally then only logs any
			// error.
			os.close();
			return true;
		} catch (IOException e)
		{
			Log.e(TAG, e.getMessage());
			return false;
		} finally
		{
			closeStream(fos);
		}
	}

	protected boolean loadReferential(Context ctx)
	{
		boolean referentialLoaded = false;
		FileInputStream fos = null;
		try
		{
			fos = ctx.openFileInput(FILENAME);
			ObjectInputStream os = new ObjectInputStream(fos);
			// A fresh list is created when none exists.
			if (mapReferentials == null)
				mapReferentials = new ArrayList<MapReferential>();
			// When referentials are already present, the file is not read and true is returned.
			if (mapReferentials.size() > 0)
			{
				referentialLoaded = true;
			} else
			{
				MapReferential mapRef = (MapReferential) os.readObject();
				mapReferentials.add(mapRef);
				referentialLoaded = true;
			}
			os.close();
		} catch (IOException e)
		{
			Log.e(TAG, "IOException", e);
			// Any read failure leaves mapReferentials null, not as it was before the call.
			mapReferentials = null;
			referentialLoaded = false;
		} catch (ClassNotFoundException e)
		{
			Log.e(TAG, "ClassNotFoundException", e);
			mapReferentials = null;
			referentialLoaded = false;
		} finally
		{
			closeStream(fos);
		}
		return referentialLoaded;
	}

	private static void closeStream(Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				// Close errors are logged and swallowed, so callers never see them.
				stream.close();
			} catch (IOException e)
			{
				Log.e(TAG, "IOException", e);
			}
		}
	}

	/**
	 * @return Returns the width of MapView in density-independent pixels
	 */
	public int getIntrinsicWidth()
	{
		// Rounded dp width. Example: 1080 px at density 2.625 gives 411.
		return Math.round(getWidth() / screenScaleFactor);
	}

	/**
	 * @return Returns the height of MapView in density-independent pixels
	 */
	public int getIntrinsicHeight()
	{
		return Math.round(getHeight() / screenScaleFactor);
	}

	/**
	 * North West Top Left Corner
	 */
	public GeoPoint getTopLeftCornerPoint()
	{
		// Converts the screen corner through the first referential; before the first referential,
		// centerPoint is null and (0, 0) is returned.
		return centerPoint != null
				? this.mapReferentials.get(0).pixelToGeo(
						centerPoint.x - getIntrinsicWidth() / 2,
						centerPoint.y - getIntrinsicHeight() / 2)
				: new GeoPoint(0, 0);
	}

	public GeoPoint getBottomRightCornerPoint()
	{
		return centerPoint != null
				? this.mapReferentials.get(0).pixelToGeo(
						centerPoint.x + getIntrinsicWidth() / 2,
						centerPoint.y + getIntrinsicHeight() / 2)
				: new GeoPoint(0, 0);
	}

	public MapAnnotation getSelectedAnnotation()
	{

		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			return selectedAnnotationView != null
					? selectedAnnotationView.getAnnotation()
					: null;
		}
	}

	public void setSelectedAnnotation(MapAnnotation annotation)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			if (annotation != null)
			{
				// Only annotations that already have a view, meaning they have been drawn once,
				// can be selected; others are ignored.
				MapAnnotationView lc_view = annotationViews.get(annotation);
				if (lc_view != null)
				{
					setSelectedAnnotationView(lc_view);
				}
			} else
			{
				setSelectedAnnotationView(null);
			}
		}
	}

	private void handleTouchUp(MotionEvent event)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			boolean lc_handled = false;

			// Touch position in dp, the unit of the annotation view bounds.
			int lc_x = (int) (event.getX() / screenScaleFactor);
			int lc_y = (int) (event.getY() / screenScaleFactor);

			// The first hit in list order wins; views that cannot show a callout are not hit
			// tested.
			for (int i = 0; i < allAnnotations.size(); i++)
			{
				MapAnnotation lc_annotation = allAnnotations.get(i);
				MapAnnotationView lc_view = annotationViews.get(lc_annotation);

				if (lc_view != null && lc_view.canShowCallout())
				{
					if (lc_view.getBounds().contains(lc_x, lc_y))
					{
						setSelectedAnnotationView(lc_view);
						lc_handled = true;

						// place the annotation at the end of the list so it is
						// drawn above all else
						allAnnotations.remove(lc_annotation);
						allAnnotations.add(lc_annotation);
						break;
					}
				}
			}

			// A tap away from every selectable annotation clears the selection.
			if (!lc_handled && selectedAnnotationView != null)
			{
				setSelectedAnnotationView(null);
			}

			// Repositions the custom callout after the selection change.
			layoutAnnotationCallout();
		}

	}

	/**
	 * Set Selected MapAnnotationView
	 * 
	 * @param in_annotationView
	 */
	private void setSelectedAnnotationView(MapAnnotationView in_annotationView)
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// The previous annotation gets a deselect callback even when the same one is selected
			// again.
			if (selectedAnnotationView != null)
			{
				notifyAnnotationDeselected(selectedAnnotationView
						.getAnnotation());
			}

			// The container is reset each time: hidden, emptied, and given back only its anchor at
			// index 0.
			this.annotationCalloutView.setVisibility(View.GONE);
			this.annotationCalloutView.removeAllViews();

			// With the anchor as the only child, a custom callout view added later becomes child
			// 1.
			if (annotationCalloutAnchorView != null)
				annotationCalloutView.addView(annotationCalloutAnchorView);

			selectedAnnotationView = in_annotationView;

			if (in_annotationView != null)
			{
				String lcDescriptionText = selectedAnnotationView
						.getAnnotation().getDescriptionText();

				if (lcDescriptionText != null)
				{
					
					// A description feeds the drawn callout and triggers the one-shot fit check on
					// the next draw.
					checkCalloutFitInBounds = true;
					calloutDrawable.setDescriptionText(lcDescriptionText);
				}

				// A custom callout view from the provider makes the container visible, and
				// drawPoiCallout then skips the drawn callout.
				if (selectedAnnotationView.canShowCallout())
				{
					View lcView = null;
					if (annotationViewProvider != null)
						lcView = annotationViewProvider
								.annotationCalloutViewForAnnotation(this,
										selectedAnnotationView.getAnnotation());

					if (lcView != null)
					{
						annotationCalloutView.addView(lcView);

						annotationCalloutView.setVisibility(View.VISIBLE);

						layoutAnnotationCallout();

					}
				}

				notifyAnnotationSelected(selectedAnnotationView.getAnnotation());
			}
			needRefresh();
		}
	}

	private void recycleBitmapLayer()
	{
		SurfaceHolder holder = getHolder();
		synchronized (holder)
		{
			// Recycling frees the pixel memory; the null fields make drawBitmapLayer rebuild the
			// bitmap on its next call.
			if (bitmapLayer != null)
				bitmapLayer.recycle();
			bitmapLayer = null;
			bitmapLayerCanvas = null;
		}
	}

	public ViewGroup getAnnotationCalloutView()
	{
		return annotationCalloutView;
	}

	public MapCalloutAnchorView getAnnotationCalloutAnchorView()
	{
		return annotationCalloutAnchorView;
	}

	/**
	 * <p>
	 * set a custom annotationCalloutAnchorView.
	 * </p>
	 * 
	 * @param annotationCalloutAnchorView
	 */
	public void setAnnotationCalloutAnchorView(
			MapCalloutAnchorView annotationCalloutAnchorView)
	{
		this.annotationCalloutAnchorView = annotationCalloutAnchorView;
		// Adds the view at index 0 without removing the previous anchor; setSelectedAnnotationView
		// rebuilds the children from the current anchor on the next selection.
		annotationCalloutView.addView(annotationCalloutAnchorView, 0);
	}

	public void setBackgroundTile(int backgroundTileId)
	{
		// The drawable is given to tiles only when they are assigned to a grid position, so tiles
		// already placed keep their old background.
		this.backgroundTile = getContext().getResources().getDrawable(
				backgroundTileId);

	}

	/**
	 * Update the bounds of the map background
	 */
	protected void updateMapBackgroundBounds()
	{
		if (mapBackgound != null)
		{
			SurfaceHolder holder = getHolder();
			synchronized (holder)
			{
				// Bounds use the surface frame in pixels, because the background is drawn before
				// the dp matrix is applied.
				mapBackgound.setBounds(holder.getSurfaceFrame());
			}
		}
	}

	public Drawable getMapBackgound()
	{
		return mapBackgound;
	}

	public void setMapBackgound(Drawable mapBackgound)
	{
		this.mapBackgound = mapBackgound;

		updateMapBackgroundBounds();

	}

	/**
	 * @param layer
	 * @param opacity
	 */
	public void setLayerOpacity(int layer, int opacity)
	{
		// Opacity is keyed by the referential's layer value and applied when tiles are next drawn
		// outside a gesture; no redraw is requested here.
		if(this.mapReferentialsInit.containsKey(layer))
		{
			this.mapReferentialsInit.remove(layer);
		}
		this.mapReferentialsInit.put(layer, opacity);
	}

	/**
	 * @param layer
	 * @param tileenv
	 */
	public void setReferentialTileEnv(int layer, String tileenv)
	{
		// The environment overrides a referential's default when its tiles are next requested;
		// tiles already loaded are kept.
		if(this.mapReferentialsTileEnv.containsKey(layer))
		{
			this.mapReferentialsTileEnv.remove(layer);
		}
		this.mapReferentialsTileEnv.put(layer, tileenv);
	}

	/**
	 * @param zoomLevel
	 */
	public void setInitialZoomLevel(int zoomLevel)
	{
		// Stores the zoom only, with no clamping and no request; it is used by the next
		// referential request.
		this.zoomLevel = zoomLevel;
	}
}
