/*
 * Builds the popup shown when a map annotation is tapped, picking one of four callout views by
 * annotation type and reusing the same view instances for every tap. The provider keeps the
 * selected Poi and the selected Location as shared state. The create methods set that state, the
 * update methods later fill in address text, and the button listeners read it at click time and
 * hand it to the CalloutListener. Callers first call createCalloutView, then, for POIs,
 * updateSimplePoiCalloutView or updateRichPoiCalloutView once the address is known. Tapping the
 * same group or simple POI again returns the view without rebuilding it.
 */
package com.telsavel.android.viamichelinmobile.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.Poi;
import com.telsavel.android.viamichelinmobile.business.PoiAdinmap;
import com.telsavel.android.viamichelinmobile.business.PoiGasStation;
import com.telsavel.android.viamichelinmobile.business.PoiParking;
import com.telsavel.android.viamichelinmobile.business.RichPoi;
import com.telsavel.android.viamichelinmobile.business.SimplePoi;
import com.telsavel.android.viamichelinmobile.view.AnnotationCallOutView;
import com.telsavel.android.viamichelinmobile.view.LocationAnnotationCalloutView;
import com.telsavel.android.viamichelinmobile.view.PoiGroupAnnotationCalloutView;
import com.telsavel.android.viamichelinmobile.view.RichPoiAnnotationCalloutView;
import com.telsavel.android.viamichelinmobile.view.SimplePoiAnnotationCalloutView;
import com.telsavel.android.viamichelinmobile.view.StepMapAnnotation;

/**
 * Creates different types of callouts depending on its annotation type.
 */
public class VMCalloutProvider {

    /**
     * Receives button clicks and the show event; the shown code assigns it only in the
     * constructor.
     */
    private CalloutListener calloutListener;
    private final String currentLocationLabel;
    /**
     * Each of these four views is created once in the constructor and refilled on every selection,
     * so every fill step must first reset what the previous selection left behind.
     */
    private RichPoiAnnotationCalloutView poiCalloutView;
    private SimplePoiAnnotationCalloutView simplePoiCalloutView;
    private PoiGroupAnnotationCalloutView poiGroupCalloutView;
    private LocationAnnotationCalloutView locationCalloutView;
    /**
     * Location handed to the go-from and go-to listeners. Location callouts set it from the step,
     * POI callouts derive it from coordinates, and the update methods overwrite it.
     */
    private Location selectedMapAnnotationLocation;
    /**
     * Last POI shown. It is compared by isSamePoiAsSelected and passed to the POI-list listener.
     */
    private Poi selectedPoi;
    /**
     * These listeners read the selection fields when clicked, not when wired, so a click always
     * acts on the latest selection, which may be null.
     */
    OnClickListener goFromOnClickListener;
    OnClickListener goToOnClickListener;
    OnClickListener goToListPoiOnClickListener;

    /**
     * Builds the reusable views with the given context and reads the current-location label once.
     */
    public VMCalloutProvider(CalloutListener calloutListener, Context mContext) throws ClassCastException {
        this.calloutListener = calloutListener;

        goFromOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                VMCalloutProvider.this.calloutListener.onGoFromButtonClick(selectedMapAnnotationLocation);
            }
        };
        goToOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                VMCalloutProvider.this.calloutListener.onGoToButtonClick(selectedMapAnnotationLocation);
            }
        };
        goToListPoiOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                VMCalloutProvider.this.calloutListener.onOpenPoiListButtonClick(selectedPoi);
            }
        };

        poiCalloutView = new RichPoiAnnotationCalloutView(mContext);
        simplePoiCalloutView = new SimplePoiAnnotationCalloutView(mContext);
        poiGroupCalloutView = new PoiGroupAnnotationCalloutView(mContext);
        locationCalloutView = new LocationAnnotationCalloutView(mContext);
        // Used as the title of location callouts whose Location type is 1.
        currentLocationLabel = mContext.getString(R.string.current_location);
    }

    /**
     * Create poi or location callout for the given {@link MapAnnotation}.
     *
     * @param mapAnnotation the map annotation selected
     * @return the callout relative to the current selection
     */
    public AnnotationCallOutView createCalloutView(final MapAnnotation mapAnnotation) {
        // Order matters. The group flag is checked first, so a grouped RichPoi or SimplePoi still
        // gets the group callout. RichPoi is tested before SimplePoi because a RichPoi is also a
        // SimplePoi. For POI types, an analytics hit carrying the database id is sent before the
        // view is built.
        if (mapAnnotation != null) {
            if (mapAnnotation instanceof Poi && ((Poi) mapAnnotation).isGroupAnnotation()) {
                AnalyticsEventBroadcast
                        .getInstance()
                        .hit(Hit.createLogWithParameters("poi.annotation.clic", VMStatisticsTags.getPoiClic(((Poi) mapAnnotation).getDatabaseId())));
                return createGroupAnnotationCalloutView(mapAnnotation);
            } else if (mapAnnotation instanceof RichPoi) {
                AnalyticsEventBroadcast
                        .getInstance()
                        .hit(Hit.createLogWithParameters("poi.annotation.clic", VMStatisticsTags.getPoiClic(((RichPoi) mapAnnotation).getDatabaseId())));
                return createRichPoiAnnotationCalloutView((RichPoi) mapAnnotation);
            } else if (mapAnnotation instanceof SimplePoi) {
                AnalyticsEventBroadcast
                        .getInstance()
                        .hit(Hit.createLogWithParameters("poi.annotation.clic", VMStatisticsTags.getPoiClic(((SimplePoi) mapAnnotation).getDatabaseId())));
                return createSimplePoiAnnotationCalloutView((SimplePoi) mapAnnotation);
            } else if (mapAnnotation instanceof StepMapAnnotation) {
                Log.i("there","there");
                return createLocationAnnotationCalloutView((StepMapAnnotation) mapAnnotation);
            }

        }
        // Reached for a null annotation or any type not matched above; the caller gets no callout.
        return null;
    }

    private PoiGroupAnnotationCalloutView createGroupAnnotationCalloutView(final MapAnnotation mapAnnotation) {
        if(mapAnnotation != null) {
            Poi annotation = ((Poi) mapAnnotation);

            // The number text is rebuilt only for a different POI; the same POI returns the view
            // as last filled.
            if (!isSamePoiAsSelected(annotation)) {
                poiGroupCalloutView.setPoiNumber("");
                selectedPoi = annotation;
                poiGroupCalloutView.setPoiNumber(mapAnnotation.getDescriptionText());
                // These three POI kinds lose the list link: the listener is removed and the icon
                // hidden. All other kinds get the link back, since the reused view may hold either
                // state.
                if(annotation instanceof PoiGasStation || annotation instanceof PoiParking || annotation instanceof PoiAdinmap) {
                    poiGroupCalloutView.getGoToListLinearLayout().setOnClickListener(null);
                    poiGroupCalloutView.setGoToListImageViewVisibility(View.GONE);
                } else {
                    poiGroupCalloutView.getGoToListLinearLayout().setOnClickListener(goToListPoiOnClickListener);
                    poiGroupCalloutView.setGoToListImageViewVisibility(View.VISIBLE);
                }
            }
        }
        return poiGroupCalloutView;
    }

    private LocationAnnotationCalloutView createLocationAnnotationCalloutView(final StepMapAnnotation stepMapAnnotationPoi) {

        // Clears the text and makes the subtitle visible again, because initSubtitle may have
        // hidden it for an earlier step.
        locationCalloutView.setTitle("");
        locationCalloutView.setSubTitle("");
        locationCalloutView.setSubtitleVisible(View.VISIBLE);

        if (stepMapAnnotationPoi != null) {
            // This is the location the go buttons will act on when they are clicked.
            selectedMapAnnotationLocation = stepMapAnnotationPoi.getLocation();

            initButtonsVisibility(stepMapAnnotationPoi);

            initTitle(stepMapAnnotationPoi);

            initSubtitle(stepMapAnnotationPoi);
        }

        return locationCalloutView;
    }

    private SimplePoiAnnotationCalloutView createSimplePoiAnnotationCalloutView(final SimplePoi simplePoi) {

        // On the same POI, the view is returned unchanged and onCalloutShow is not sent again.
        if (! isSamePoiAsSelected(simplePoi)) {
            initPoiCalloutView(simplePoi, this.simplePoiCalloutView);
        }

        return this.simplePoiCalloutView;
    }

    private RichPoiAnnotationCalloutView createRichPoiAnnotationCalloutView(final RichPoi richPoi) {
        // Rich POIs are always refilled, with no same-POI check. initPoiCalloutView sets the
        // location again from the POI.
        selectedMapAnnotationLocation = null;
        initPoiCalloutView(richPoi, poiCalloutView);
        return this.poiCalloutView;
    }

    /**
     * Hides the buttons until updatePoiCallout receives an address, and rewires both go buttons on
     * whichever view is passed. It then records the POI, derives its Location, and notifies the
     * listener that the callout is showing.
     */
    private void initPoiCalloutView(final SimplePoi simplePoi, final SimplePoiAnnotationCalloutView calloutView) {
        calloutView.setTitle("");
        calloutView.setAddress("");

        calloutView.setButtonsVisibility(View.GONE);
        setGoToAnFromToListener(calloutView);
        if(simplePoi != null)
        {
            selectedPoi = simplePoi;
            selectedMapAnnotationLocation = mapAnnotationToLocation(simplePoi);
            calloutView.setUnderlineColor(simplePoi.getHeaderBackgroundColorResourceId());
            calloutView.setTitle(simplePoi.getDescriptionText());
            calloutListener.onCalloutShow(simplePoi);
        }
    }

    /**
     * The buttons become visible only when an address is present; otherwise they stay as
     * initPoiCalloutView left them. A null city is joined as "", so address "12 Main St" with city
     * null gives "12 Main St" + NL.
     */
    private void updatePoiCallout(final String formattedAddress, final String formattedCity, final SimplePoiAnnotationCalloutView calloutView)
    {
        calloutView.setAddress("");
        if(formattedAddress != null){
            calloutView.setButtonsVisibility(View.VISIBLE);
            calloutView.setAddress(getPoiAddress(formattedAddress, formattedCity != null ? formattedCity : ""));
        }
    }

    /**
     * Update callout view with poi address.
     *
     * @param poiLocation the poi to update
     */
    public void updateSimplePoiCalloutView(final Location poiLocation) {
        // Mutates the caller's Location to type 2, the same type mapAnnotationToLocation gives.
        // poiLocation must not be null.
        poiLocation.setLocationType(2);
        selectedMapAnnotationLocation = poiLocation;
        updatePoiCallout(poiLocation.getFormattedAddress(), poiLocation.getFormattedCity(), simplePoiCalloutView);
    }

    /**
     * Update callout view with poi address.
     *
     * @param poi the poi to update
     */
    public void updateRichPoiCalloutView(final RichPoi poi) {
        if(poi != null) {
            // Replaces the location derived at creation with one built from the possibly more
            // complete POI.
            selectedMapAnnotationLocation = mapAnnotationToLocation(poi);
            updatePoiCallout(poi.getFormattedAddressLine(), poi.getFormattedCityLine(), poiCalloutView);
            // Images are replaced only when a list is present; otherwise the previous images stay
            // on the reused view.
            if (poi.getMetaValueImageNames() != null) {
                poiCalloutView.setTitleImages(poi.getMetaValueImageNames());
            }
        }
    }

    private void setGoToAnFromToListener(final SimplePoiAnnotationCalloutView simplePoiAnnotationCalloutView) {
        simplePoiAnnotationCalloutView.getGoFromButton().setOnClickListener(goFromOnClickListener);
        simplePoiAnnotationCalloutView.getGoToButton().setOnClickListener(goToOnClickListener);
    }

    private boolean isSamePoiAsSelected(final Poi poi) {
        // True only when both POIs and both database ids are non-null, the ids are equal and the
        // coordinates are equal.
        return !(selectedPoi == null || selectedPoi.getDatabaseId() == null || poi == null || poi.getDatabaseId() == null || !selectedPoi.getDatabaseId().equals(poi.getDatabaseId()) || !selectedPoi.getCoordinates().equals(poi.getCoordinates()));
    }

    private void initSubtitle(final StepMapAnnotation stepMapAnnotationPoi) {
        // A subtitle made only of whitespace counts as empty and hides the subtitle row.
        if(stepMapAnnotationPoi.getSubtitle() != null && stepMapAnnotationPoi.getSubtitle().trim().length() > 0) {
            locationCalloutView.setSubTitle(stepMapAnnotationPoi.getSubtitle());
        } else {
            locationCalloutView.setSubtitleVisible(View.GONE);
        }
    }

    private void initTitle(final StepMapAnnotation stepMapAnnotationPoi) {
        if(stepMapAnnotationPoi.getLocation().getType() == 1) {
            locationCalloutView.setTitle(currentLocationLabel);
        } else {
            locationCalloutView.setTitle(stepMapAnnotationPoi.getTitle());
        }
    }

    private void initButtonsVisibility(final StepMapAnnotation stepMapAnnotationPoi) {
        // Only step type 3 gets working go buttons. Other types also have their listeners removed,
        // so the reused view keeps none from an earlier step.
        if(stepMapAnnotationPoi.getStepType() == 3) {
            locationCalloutView.setButtonsVisibility(View.VISIBLE);
            locationCalloutView.getGoFromButton().setOnClickListener(goFromOnClickListener);
            locationCalloutView.getGoToButton().setOnClickListener(goToOnClickListener);
        } else {
            locationCalloutView.setButtonsVisibility(View.GONE);
            locationCalloutView.getGoFromButton().setOnClickListener(null);
            locationCalloutView.getGoToButton().setOnClickListener(null);
        }
    }

    /**
     * The result is formattedAddress, then TelsaVelMobileApplication.NL, then formattedCity,
     * joined in that order.
     */
    private static String getPoiAddress(String formattedAddress, String formattedCity) {
        return formattedAddress + TelsaVelMobileApplication.NL + formattedCity;
    }


    /**
     * Copies coordinates and text into a new type-2 Location, turning each null text field into
     * "".
     */
    private Location mapAnnotationToLocation(final SimplePoi poi) {
        Location location = new Location();
        location.setLatitude(poi.getCoordinates().getLatitude());
        location.setLongitude(poi.getCoordinates().getLongitude());
        location.setLocationType(2);

        if (poi.getDescriptionText() == null) {
            location.setAmbiguityDescription("");
        } else {
            location.setAmbiguityDescription(poi.getDescriptionText());
        }

        if (poi.getFormattedCityLine() == null) {
            location.setFormattedCity("");
        } else {
            location.setFormattedCity(poi.getFormattedCityLine());
        }

        if (poi.getFormattedAddressLine() == null) {
            location.setFormattedAddress("");
        } else {
            location.setFormattedAddress(poi.getFormattedAddressLine());
        }
        return location;
    }

    /**
     *  Callback on callout events.
     */
    public interface CalloutListener {
        void onGoFromButtonClick(Location location);
        void onGoToButtonClick(Location location);
        void onOpenPoiListButtonClick(Poi selectedPoi);
        void onCalloutShow(SimplePoi simplePoi);
    }
}
