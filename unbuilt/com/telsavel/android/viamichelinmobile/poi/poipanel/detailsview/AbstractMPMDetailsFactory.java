/*
 * Shared base for POI panel factories that turns POI details into bus events and links. Subclasses
 * call its helpers from click handlers. Each event helper first records a statistics event, then
 * builds a location or favourite object from the details and posts it on the UI bus. getWebUrl
 * builds a details link from the device language, and loadLinkScreen posts a link for display when
 * one is present.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.homework.CountryLocalBinder;
import com.telsavel.android.viamichelinmobile.poi.poipanel.AddAddressToFavoriteEvent;
import com.telsavel.android.viamichelinmobile.poi.poipanel.LaunchItineraryFromPanelEvent;

import java.util.Locale;

public abstract class AbstractMPMDetailsFactory<D extends MPMPoiDetails> implements DetailsViewFactory<D> {

    /**
     * Only the language part "es" is compared; the country part plays no role.
     */
    private static final Locale SPANISH = new Locale("es", "ES");
    private static final String MICHELIN_DETAILS_PREFIX_URL_FR = "http://www.travelmaps-fr.example/redirect/poi/";
    private static final String MICHELIN_DETAILS_PREFIX_URL_EN = "http://www.travelmaps-en.example/redirect/poi/";
    private static final String MICHELIN_DETAILS_PREFIX_URL_ES = "http://www.travelmaps-es.example/redirect/poi/";
    private static final String MICHELIN_DETAILS_PREFIX_URL_DE = "http://www.travelmaps-de.example/redirect/poi/";
    private static final String MICHELIN_DETAILS_PREFIX_URL_IT = "http://www.travelmaps-it.example/redirect/poi/";

    /**
     * Resolves the ISO country code for favourites from a location built out of the details.
     */
    CountryLocalBinder countryLocalBinder = new CountryLocalBinder();

    public AbstractMPMDetailsFactory() {

    }

    /**
     * Statistics are recorded before the event is posted; the route target is built as an
     * address-type location.
     */
    protected void postLaunchItineraryEvent(MPMPoiDetails mpmPoiDetails) {
        VMMStatisticsHelper.goToClicked(mpmPoiDetails);
        BusUiProvider.getInstance().post(
                new LaunchItineraryFromPanelEvent(createMTPLocationFromMPMDetails(mpmPoiDetails, MTPLocationType.LOCATION_TYPE_ADDRESS)));
    }

    /**
     * Copies name, coordinates, country and formatted address lines into a new location; the POI
     * name goes into the ambiguity description, and the caller sets the type.
     */
    protected MTPLocation createMTPLocationFromMPMDetails(MPMPoiDetails mpmPoiDetails, MTPLocationType locationType) {
        MTPLocation mtpLocation = new MTPLocation();
        mtpLocation.setCountryLabel(mpmPoiDetails.getCountry());
        mtpLocation.setLocationType(locationType);
        mtpLocation.setAmbiguityDescription(mpmPoiDetails.getName());
        mtpLocation.setLatitude(mpmPoiDetails.getLatitude());
        mtpLocation.setLongitude(mpmPoiDetails.getLongitude());
        mtpLocation.setFormattedCity(mpmPoiDetails.getPostalCodeWithCity());
        mtpLocation.setFormattedAddress(mpmPoiDetails.getStreetNumberAndName());
        return mtpLocation;
    }

    protected void postAddAddressToFavoriteEvent(Context context, MPMPoiDetails mpmPoiDetails) {
        VMMStatisticsHelper.addClicked(mpmPoiDetails);
        BusUiProvider.getInstance().post(new AddAddressToFavoriteEvent(createFavoritePoi(context, mpmPoiDetails)));
    }

    /**
     * Builds the favourite in two layers: a location with coordinates, country code, city and
     * address lines, wrapped in a POI item with the POI id, name and POI item type. The street
     * label is the concatenated address of the intermediate location.
     */
    private APIFavoritePOI createFavoritePoi(Context context, MPMPoiDetails addressDetails) {
        APIFavoritePOI favAddress = new APIFavoritePOI();
        APIFavoriteLocation location = new APIFavoriteLocation(addressDetails.getLatitude(), addressDetails.getLongitude());
        MTPLocation mtpLocationFromMPMDetails = createMTPLocationFromMPMDetails(addressDetails, MTPLocationType.LOCATION_TYPE_ADDRESS);
        String isoCountry = countryLocalBinder.getCountryCode(context, mtpLocationFromMPMDetails);
        location.setCountryISOCode(isoCountry);
        location.setCityLabel(addressDetails.getCity());
        location.setCityAddressLine(addressDetails.getPostalCodeWithCity());
        location.setAddressLine(addressDetails.getStreetNumberAndName());
        location.setStreetLabel(LocationUtils.getConcatenatedAddress(mtpLocationFromMPMDetails));
        favAddress.setLocation(location);
        favAddress.setPoiId(addressDetails.getId());
        favAddress.setName(addressDetails.getName());
        favAddress.setItemType(APIFavoriteItem.ItemType.POI);
        return favAddress;
    }

    /**
     * Picks the prefix by comparing the default locale's language, ignoring case, with Italian,
     * German, Spanish and French, and falls back to the English prefix. Example: language "de",
     * type "hotel" and id "42" give the German prefix followed by "hotel/42".
     */
    public static String getWebUrl(MPMPoiDetails mpmPoiDetails, String mpmType) {

        String PREFIX_URL = MICHELIN_DETAILS_PREFIX_URL_EN;

        if (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.ITALIAN.getLanguage()) == 0) {
            PREFIX_URL = MICHELIN_DETAILS_PREFIX_URL_IT;
        }
        else if (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.GERMAN.getLanguage()) == 0) {
            PREFIX_URL = MICHELIN_DETAILS_PREFIX_URL_DE;
        }
        else if (Locale.getDefault().getLanguage().compareToIgnoreCase(SPANISH.getLanguage()) == 0) {
            PREFIX_URL = MICHELIN_DETAILS_PREFIX_URL_ES;
        }
        else if (Locale.getDefault().getLanguage().compareToIgnoreCase(Locale.FRENCH.getLanguage()) == 0) {
            PREFIX_URL = MICHELIN_DETAILS_PREFIX_URL_FR;
        }

        return PREFIX_URL + mpmType + "/" + mpmPoiDetails.getId();
    }

    protected void loadLinkScreen(String mId, String link) {
        // A null or empty link posts nothing, so the panel stays as it is.
        if (!TextUtils.isEmpty(link)) {
            BusUiProvider.getInstance().post(new LoadPoiPanelLinkEvent(mId, link));
        }
    }

}
