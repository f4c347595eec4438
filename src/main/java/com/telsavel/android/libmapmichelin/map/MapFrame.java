package com.telsavel.android.libmapmichelin.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.R;
import com.telsavel.android.libmapmichelin.apijs.MapReferential;

import java.util.ArrayList;
import java.util.List;

/**
 * Composant {@link FrameLayout} incluant un {@link MapView}, des {@link MyZoomControls} et une {@link TextView} pour afficher les copyrights.
 * 
 */
public class MapFrame extends FrameLayout {

	/**
	 * Created by a setUp overload before setUpMapView runs; every other view and listener below is
	 * built around it.
	 */
	private MapView mapView;
	private MyZoomControls zoomControls;
	private TextView copyrightView;
	/**
	 * Shown only while the map reports Bing tiles; see onCopyrightChange.
	 */
	private ImageView bingLogo;
	private LinearLayout controlsLayout;
	private LinearLayout copyrightScaleLayout;
	private MapScaleView scaleView;

	/**
	 * Created at the end of setUpMapView and notified in registration order on each zoom click.
	 */
	private List<MapFrameInteractionListener> interactionListeners;

	/**
	 * Package name of the Context given to the constructor, used to resolve the zoom controls
	 * layout, their ids and their background by name.
	 */
	private String hostApplicationPackageName;

	public MapFrame(Context context) {
		super(context);
		setUp(context);
	}

	public MapFrame(Context context, GeoPoint position, int zoom) {
		super(context);
		setUp(context,position,zoom);
	}

	public MapFrame(Context context, AttributeSet attrs) {
		super(context,attrs);
		// Zoom, latitude and longitude come from indices 0, 1 and 2 of the MapFrame styleable
		// array; each falls back to the default in its get call when the XML omits it.
		TypedArray values = context.getTheme().obtainStyledAttributes(attrs,R.styleable.MapFrame,0,0);
		int zoomLevel = 0;
		GeoPoint position = new GeoPoint(48.841724,2.342621);
		try {
			zoomLevel = values.getInt(0,15);
			float lat = values.getFloat(1,48.841724f);
			float lng = values.getFloat(2,2.342621f);
			position = new GeoPoint(lat,lng);
		} finally {
			// Recycled in finally so the TypedArray is released even if a read throws.
			values.recycle();
		}

		setUp(context,position,zoomLevel);			
	}

	private void setUp(Context context) {
		hostApplicationPackageName = context.getPackageName();
		mapView = new MapView(context);
		setUpMapView();
	}

	private void setUp(Context context, GeoPoint position, int zoom) {
		hostApplicationPackageName = context.getPackageName();
		mapView = new MapView(context,position,zoom);
		setUpMapView();
	}

	/**
	 * Enables each button only if the map accepts the neighbouring level; at zoom 15 the plus
	 * button tests 16 and the minus button tests 14.
	 */
	private void updateZoomControls() {
		zoomControls.setIsZoomInEnabled(mapView.canZoomToLevel(mapView.getZoomLevel()+1));
		zoomControls.setIsZoomOutEnabled(mapView.canZoomToLevel(mapView.getZoomLevel()-1));
	}

	/**
	 * Retourne le {@link TextView} utilisé pour le copyright.
	 * @return TextView
	 */
	public TextView getCopyrightView() {
		return copyrightView;
	}

	/**
	 * Retourne les contrôles de zoom de la carte.
	 * @return MyZoomControls
	 */
	public MyZoomControls getZoomControls() {
		return zoomControls;
	}

	/**
	 * Retourne le layout contenant les contrôles de zoom de la carte.
	 * @return LinearLayout
	 */
	public LinearLayout getControlsLayout() {
		return controlsLayout;
	}

	/**
	 * Retourne le {@link MapView} associé au {@link MapFrame}.
	 * @return MapView
	 */
	public MapView getMapView() {
		return mapView;
	}

	/**
	 * Doit être appelée dans onStart de l'activité incluant le MapFrame.
	 */
	public void onStart() {
		mapView.onStart();	
	}

	/**
	 * Doit être appelée dans onStop de l'activité incluant le MapFrame.
	 */
	public void onStop() {
		mapView.onStop();
	}

	/**
	 * Doit être appelée dans onDestroy de l'activité incluant le MapFrame.
	 */
	public void onDestroy() {
		mapView.onDestroy(getContext());
	}

	/**
	 * Autorise une classe à recevoir des messages lors d'interactions avec la carte.
	 * @param listener l'objet voulant recevoir les messages lors des interactions.
	 */
	public void addInteractionListener(MapFrameInteractionListener listener) {
		// contains uses equals, so registering the same listener twice still leaves one entry and
		// one notification per click.
		if (! interactionListeners.contains(listener)) {
			interactionListeners.add(listener);
		}
	}

	/**
	 * Interdit à une classe de recevoir des messages lors d'interactions avec la carte.
	 * @param listener l'objet voulant ne plus recevoir de messages lors des interactions.
	 */
	public void removeInteractionListener(MapFrameInteractionListener listener) {
		interactionListeners.remove(listener);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable state = super.onSaveInstanceState();
		// The framework saves a child's state on its own only when the child has an id, so an
		// id-less map would lose its state; the frame then wraps the map's state inside its own.
		if (mapView.getId() == NO_ID) {
			StateParcelable lc_state = new StateParcelable(state);
			lc_state.mapViewState = mapView.onSaveInstanceState();
			state = lc_state;
		}

		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (mapView.getId() == NO_ID) {
			// Mirrors onSaveInstanceState: with an id-less map the saved state is a
			// StateParcelable, so the superclass gets the unwrapped state and the map gets its
			// own.
			StateParcelable lc_state = (StateParcelable)state;
			super.onRestoreInstanceState(lc_state.getSuperState());
			mapView.onRestoreInstanceState(lc_state.mapViewState);
		} else {
			super.onRestoreInstanceState(state);
		}

	}

	/**
	 * Contient les informations relatives au MapViewState.
	 * 
	 */
	private static class StateParcelable extends View.BaseSavedState {

		/**
		 * State returned by MapView.onSaveInstanceState, carried next to the frame's own state.
		 */
		private Parcelable mapViewState;

		public StateParcelable(Parcelable superState) {
			super(superState);
		}

		private StateParcelable(Parcel in) {
			super(in);
			// Read after the super state, matching the order in writeToParcel, and with
			// MapView.StateParcelable's class loader so that nested type can be rebuilt.
			mapViewState = in.readParcelable(MapView.StateParcelable.class.getClassLoader());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out,flags);
			out.writeParcelable(mapViewState,0);
		}

		/**
		 * Android finds CREATOR by reflection when rebuilding the state from a Parcel, so no code
		 * here refers to it.
		 */
		@SuppressWarnings("unused")
		public static final Parcelable.Creator<StateParcelable> CREATOR = new Parcelable.Creator<StateParcelable>() {			
			@Override
			public StateParcelable createFromParcel(Parcel source) {
				return new StateParcelable(source);
			}

			@Override
			public StateParcelable[] newArray(int size) {
				return new StateParcelable[size];
			}
		};

	}

	/**
	 * Configure le MapView et construit les vues de copyright, d'échelle et de zoom affichées sur la carte.
	 */
	public void setUpMapView() {

		// Every map move refreshes the zoom buttons, including moves started by the buttons
		// themselves.
		mapView.addMotionListener(new MapView.MapViewMotionListener() {

			@Override
			public void onMapViewMovedToPosition(MapView mapView, GeoPoint position,int zoomLevel) {
				updateZoomControls();
			}

		});	

		mapView.addInfoListener(new MapView.MapViewInfoListener() {

			@Override
			public void onNetworkError(MapView mapView, Exception e) {
			}	

			@Override
			public void onReferentialChange(MapView mapView) {
				List<MapReferential> lcReferentials = mapView.getReferentials();
				if (lcReferentials.size() > 0) {
					scaleView.setReferential(lcReferentials.get(0));
				} else {
					scaleView.setReferential(null);
				}
			}

			@Override
			public void onCopyrightChange(MapView mapView) {
				copyrightView.setText(mapView.getMapCopyright());
				if (mapView.areTilesFromBing()) {
					bingLogo.setVisibility(ImageView.VISIBLE);
				} else {
					bingLogo.setVisibility(ImageView.GONE);
				}
			}

		});
		
		mapView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		copyrightView = new TextView(getContext());
		LinearLayout.LayoutParams lc_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,0.5f);
		lc_layoutParams.gravity = Gravity.CENTER_VERTICAL;
		lc_layoutParams.leftMargin = 2;
		copyrightView.setLayoutParams(lc_layoutParams);
		copyrightView.setGravity(Gravity.CENTER_HORIZONTAL);
		copyrightView.setTextColor(Color.rgb(94,94,94));
		copyrightView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

		zoomControls = new MyZoomControls(getContext());
		// Inflates the host's zoom_controls layout and finds its zoom_in and zoom_out buttons;
		// this must come before the click listeners below, which attach only to buttons found
		// here.
		zoomControls.setLayoutResource(getResources().getIdentifier("zoom_controls","layout",hostApplicationPackageName));
		zoomControls.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));		
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listeners hear of the click before moveToPosition is called, so the map still
				// reports the old zoom level to them.
				if (interactionListeners.size() > 0) {
					for (MapFrameInteractionListener currentListener : interactionListeners) {
						currentListener.onZoomInClick(MapFrame.this);
					}
				}
				// Asks for one level higher at the current centre; the buttons' enabled state is
				// updated afterwards by the motion listener, not here.
				mapView.moveToPosition(mapView.getPosition(), mapView.getZoomLevel()+1, true);
			}
			
		});
		
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (interactionListeners.size() > 0) {
					for (MapFrameInteractionListener currentListener : interactionListeners) {
						currentListener.onZoomOutClick(MapFrame.this);
					}
				}
				mapView.moveToPosition(mapView.getPosition(), mapView.getZoomLevel()-1, true);
			}
		});
		zoomControls.setBackgroundResource(getResources().getIdentifier("map_controls_background","drawable",hostApplicationPackageName));
	
		// Converts the 54 by 18 dp logo size to pixels; at density 2.0 this gives 108 by 36 px.
		int logoHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,18,getResources().getDisplayMetrics());
		int logoWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,54,getResources().getDisplayMetrics());
		FrameLayout.LayoutParams bingLogoLayoutParams = new FrameLayout.LayoutParams(logoWidth,logoHeight);
		bingLogo = new ImageView(getContext());
		bingLogo.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("logo_bing","drawable",getContext().getPackageName())));
		bingLogo.setLayoutParams(bingLogoLayoutParams);
		
		scaleView = new MapScaleView(getContext());
		scaleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		
		//Le layout dans lequel présenter :
		//logo Bing / copyright / scale
		copyrightScaleLayout = new LinearLayout(getContext());
		FrameLayout.LayoutParams lc_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		lc_params.gravity = Gravity.BOTTOM;
		copyrightScaleLayout.setLayoutParams(lc_params);
		copyrightScaleLayout.setOrientation(LinearLayout.HORIZONTAL);
		copyrightScaleLayout.addView(bingLogo);
		copyrightScaleLayout.addView(copyrightView);
		copyrightScaleLayout.addView(scaleView);
		
		controlsLayout = new LinearLayout(getContext());
		FrameLayout.LayoutParams lc_params1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Right edge, vertically centred over the map.
		lc_params1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		controlsLayout.setLayoutParams(lc_params1);
		controlsLayout.setOrientation(LinearLayout.VERTICAL);
		controlsLayout.addView(zoomControls);
		
		//On ajoute tout au MapFrame
		addView(mapView);
		addView(mapView.getAnnotationCalloutView());
		addView(copyrightScaleLayout);
		addView(controlsLayout);

		interactionListeners = new ArrayList<MapFrameInteractionListener>();
	}

	/**
	 * Les contrôles de zoom plus et moins de la carte.
	 * 
	 */
	private class MyZoomControls extends LinearLayout {

		/**
		 * Stay null when the inflated layout lacks the zoom_in or zoom_out id, and every setter
		 * below then does nothing for that button.
		 */
		protected View mZoomIn;
		protected View mZoomOut;

		public MyZoomControls(Context context) {
			this(context,null);
		}

		public MyZoomControls(Context context, AttributeSet attrs) {
			super(context,attrs);
			setFocusable(false);
		}

		public void setLayoutResource(int id) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot true makes the inflated views children of this control, so findViewById
			// below searches them.
			inflater.inflate(id,this,true);

			int idIn = getResources().getIdentifier("zoom_in","id",hostApplicationPackageName);
			mZoomIn = findViewById(idIn);
			mZoomOut = findViewById(getResources().getIdentifier("zoom_out","id", hostApplicationPackageName));			
		}

		public void setOnZoomInClickListener(OnClickListener listener) {
			if (mZoomIn != null) {
				mZoomIn.setOnClickListener(listener);
			}
		}

		public void setOnZoomOutClickListener(OnClickListener listener) {
			if (mZoomOut != null) {
				mZoomOut.setOnClickListener(listener);
			}
		}

		public void setIsZoomInEnabled(boolean isEnabled) {
			if (mZoomIn != null) {
				mZoomIn.setEnabled(isEnabled);
			}
		}

		public void setIsZoomOutEnabled(boolean isEnabled) {
			if (mZoomOut != null) {
				mZoomOut.setEnabled(isEnabled);
			}
		}

	}

	/**
	 * Autorise la réception de messages lors des clics sur les contrôles de zoom de la carte.
	 * 
	 */
	public interface MapFrameInteractionListener {

		/**
		 * Called from the zoom-in button's click handler, before the map zooms.
		 */
		public void onZoomInClick(MapFrame mapFrame);

		public void onZoomOutClick(MapFrame mapFrame);

	}
	
	/**
	 * Charge le MapReferential de l'application si il existe
	 * 
	 * @return boolen si s'est bien passé
	 */
	public boolean loadMapReferential(){
		// Delegates to the MapView with this frame's Context and returns the map's own success
		// flag.
		boolean loadSuccess = mapView.loadReferential(getContext());
		return loadSuccess;
	}
	
	/**
	 * Enregistre le MapReferential
	 */
	public boolean saveMapReferential(){
		boolean saveSuccess = mapView.saveReferential(getContext());
		return saveSuccess;
	}

}
