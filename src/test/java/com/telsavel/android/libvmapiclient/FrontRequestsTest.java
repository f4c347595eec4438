package com.telsavel.android.libvmapiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.business.manoeuvre.EnterExitCityInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.FlagInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.InformationInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.NearCityInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.NearPoiInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.SlopeInstruction;
import com.telsavel.android.libvmapiclient.business.manoeuvre.TurnInstruction;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.request.APIFrontAddressCompletionListRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryRoadSheetRequest;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryPointsParser;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPoiParser;
import com.telsavel.android.libvmapiclient.front.request.APIFrontLocationListRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPodRequest;
import com.telsavel.android.libvmapiclient.front.request.APIFrontPoiRequest;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.viamichelinmobile.business.RichPoi;
import com.telsavel.android.libvmapiclient.front.request.APIFrontRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;

import android.os.Parcel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import oldserver.OldServers;

/** The front server's jobs through libvmapiclient, as the oldest version's screens ask them. */
@RunWith(RobolectricTestRunner.class)
public class FrontRequestsTest {

    @Before
    public void setUp() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        // what TelsaVelMobileApplication.setupURLs does from the app's settings
        APIURL.defaultUrlBase = OldServers.shared().front.host();
        APIFrontRequest.defaultAuthKey = "KEY";
    }

    private static APILocation location(String address) throws Exception {
        ApiResult<List<APILocation>> result = new ApiResult<>();
        new APIFrontLocationListRequest<APILocation>(address, null, APILocation.class).executeAsynchronously(result);
        return result.await().get(0);
    }

    @Test
    public void typedAddressIsCompletedThenGeocoded() throws Exception {
        // AddressAutoCompleteTextView asks the completion of what is typed, with highlights
        ApiResult<List<APIAddress>> completion = new ApiResult<>();
        new APIFrontAddressCompletionListRequest("orlé", true).executeAsynchronously(completion);
        APIAddress suggestion = completion.await().get(0);
        assertEquals("Orléans, 45000, Centre-Val de Loire, France", suggestion.getAddress());
        assertEquals(0, suggestion.getHighlights().get(0).getRange()[0]);
        assertEquals(4, suggestion.getHighlights().get(0).getRange()[1]);

        ApiResult<List<APIAddress>> street = new ApiResult<>();
        new APIFrontAddressCompletionListRequest("rivo").executeAsynchronously(street);
        APIAddress rivoli = street.await().get(0);
        assertEquals("Rue de Rivoli, 75001 Paris, France", rivoli.getAddress());
        assertTrue(rivoli.getHighlights().isEmpty());

        // the chosen line is then geocoded (CommonActivity)
        APILocation address = location("12 Rue de Rivoli, 75001 Paris, France");
        assertEquals(APILocation.LOCATION_TYPE_ADDRESS, address.getLocationType());
        assertEquals("12 Rue de Rivoli", address.getFormattedAddress());
        assertEquals("75001 Paris", address.getFormattedCity());
        assertEquals(48.86, address.getLatitude(), 0.01);
        assertEquals(2.356, address.getLongitude(), 0.01);

        APILocation city = location("Tours");
        assertEquals(APILocation.LOCATION_TYPE_CITY, city.getLocationType());
        assertEquals("37000 Tours", city.getFormattedCity());
    }

    @Test
    public void unknownPlaceGivesNoLocationAndABadKeyAFrontError() throws Exception {
        ApiResult<List<APILocation>> nowhere = new ApiResult<>();
        new APIFrontLocationListRequest<APILocation>("Atlantis", null, APILocation.class).executeAsynchronously(nowhere);
        assertTrue(nowhere.await().isEmpty());

        APIFrontRequest.defaultAuthKey = "";
        ApiResult<List<APIAddress>> refused = new ApiResult<>();
        new APIFrontAddressCompletionListRequest("tou").executeAsynchronously(refused);
        assertEquals(403, ((APIFrontException) refused.awaitError()).getErrorCode());
    }

    @Test
    public void podsAskedWithABadKeyEndInAFrontError() throws Exception {
        APIFrontRequest.defaultAuthKey = "";
        ApiResult<List<RichPoi>> pods = new ApiResult<>();
        new APIFrontPodRequest<RichPoi>((parser, type) -> new RichPoi(), new APIGeoPoint(48.87, 2.33),
                new APIGeoPoint(48.85, 2.35), 14, APIFrontPodRequest.VMFrontServerPodTypeHotel).executeAsynchronously(pods);
        assertEquals(403, ((APIFrontException) pods.awaitError()).getErrorCode());
    }

    @Test
    public void itineraryAndItsRoadSheet() throws Exception {
        List<APILocation> steps = Arrays.asList(location("Paris"), location("Tours"));
        APIItineraryOptions options = new APIItineraryOptions();

        ApiResult<List<APIItinerary>> list = new ApiResult<>();
        new APIFrontItineraryListRequest<APIItinerary>(steps, options, APIItinerary.class).executeAsynchronously(list);
        List<APIItinerary> itineraries = list.await();
        // the recommended route on the A10 motorway, and the shortest one as an alternative
        assertEquals(2, itineraries.size());
        APIItinerary recommended = itineraries.get(0);
        assertEquals(Arrays.asList("A10"), recommended.getNames());
        assertEquals(257000, recommended.getTotalDistance(), 0.1);
        assertEquals(25.1, recommended.getTollCost(), 0.01);
        assertEquals(Arrays.asList("N20", "D951", "A10"), itineraries.get(1).getNames());
        assertTrue(itineraries.get(1).getTotalDistance() < recommended.getTotalDistance());
        // the trace of the recommended one goes from Paris to Tours, with its distance from the start
        List<APIItineraryPoint> trace = recommended.getItineraryPoints();
        assertEquals(48.8566, trace.get(0).getLatitude(), 1e-5);
        assertEquals(0.6848, trace.get(trace.size() - 1).getLongitude(), 1e-5);
        assertEquals(257000, trace.get(trace.size() - 1).getDistAtCoord(), 1);

        ApiResult<String> roadSheet = new ApiResult<>();
        new APIFrontItineraryRoadSheetRequest(0, steps, options).executeAsynchronously(roadSheet);
        JSONArray rows = new JSONArray(roadSheet.await());
        assertEquals("Leave Paris on A10 towards Orléans", rows.getJSONArray(0).getString(0));
        assertEquals("At Blois, take A10 towards Tours", rows.getJSONArray(2).getString(0));
        assertEquals("Arrive at Tours", rows.getJSONArray(3).getString(0));
        assertEquals(257000, rows.getJSONArray(3).getLong(2));
    }

    @Test
    public void traceDistancesLandOnThePointsTheServerNames() {
        APIFrontItineraryPointsParser parser = new APIFrontItineraryPointsParser();
        List<APIItineraryPoint> trace = new ArrayList<>();
        for (int i = 0; i < 9; i++) trace.add(new APIItineraryPoint(47 + i * 0.01, 1, 3));
        // (0 m, point 0), (1000 m, point 1), (2000 m, point 8), delta coded as the server sends them
        parser.updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(trace, parser.parseItiTrace("??o}@Ao}@M", 0, null, 100000));
        assertEquals(2000, trace.get(8).getDistAtCoord(), 0.01);
    }

    /** What a guidance information is once written to a parcel and read back, as a manoeuvre's informations are. */
    private static InformationInstruction parcelled(InformationInstruction information) {
        Parcel parcel = Parcel.obtain();
        information.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        InformationInstruction read = InformationInstruction.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void guidanceInformationsKeepTheirOwnFieldsThroughAParcel() throws Exception {
        // [type, lon, lat, distAtCoord, endDist, startDist, own fields…], as the guidance answer gives them
        FlagInstruction flag = (FlagInstruction) parcelled(new FlagInstruction(new JSONArray("[\"I_F\",0.68,47.39,100,1200,1000,\"Ferry\"]")));
        assertEquals("Ferry", flag.getDescription());
        assertEquals(47.39, flag.getLatitude(), 1e-9);
        SlopeInstruction slope = (SlopeInstruction) parcelled(new SlopeInstruction(new JSONArray("[\"I_DS\",0.68,47.39,100,1200,1000,2,8]")));
        assertEquals(8, slope.getPercentage());
        assertEquals(2, slope.getPriority());
        TurnInstruction turn = (TurnInstruction) parcelled(new TurnInstruction(new JSONArray("[\"I_DT\",0.68,47.39,100,1200,1000,1,3]")));
        assertEquals(3, turn.getTurnType());
        NearCityInstruction near = (NearCityInstruction) parcelled(new NearCityInstruction(new JSONArray("[\"I_NC\",0.68,47.39,100,1200,1000,\"Tours\"]")));
        assertEquals("Tours", near.getCity());
        EnterExitCityInstruction entering = (EnterExitCityInstruction) parcelled(
                new EnterExitCityInstruction(new JSONArray("[\"I_UZ\",0.68,47.39,100,1200,1000,\"Tours\",true]")));
        assertEquals("Tours", entering.getCity());
        assertTrue(entering.isEntering());
        NearPoiInstruction poi = new NearPoiInstruction();
        poi.set(new JSONArray("[\"I_NP\",0.68,47.39,100,1200,1000,\"Cathédrale Saint-Gatien\"]"));
        assertEquals("Cathédrale Saint-Gatien", ((NearPoiInstruction) parcelled(poi)).getName());
    }

    @Test
    public void itineraryOptionsAndUnreachableSteps() throws Exception {
        List<APILocation> steps = Arrays.asList(location("Paris"), location("Tours"));
        APIItineraryOptions noTolls = new APIItineraryOptions();
        noTolls.setAvoidTolls(true);
        ApiResult<List<APIItinerary>> list = new ApiResult<>();
        new APIFrontItineraryListRequest<APIItinerary>(steps, noTolls, APIItinerary.class).executeAsynchronously(list);
        APIItinerary free = list.await().get(0);
        assertEquals(0, free.getTollCost(), 0);
        assertTrue(!free.getNames().contains("A10") && !free.getNames().contains("A11"));

        APILocation sea = new APILocation();
        sea.setLatitude(46.0);
        sea.setLongitude(-3.0);
        ApiResult<List<APIItinerary>> none = new ApiResult<>();
        new APIFrontItineraryListRequest<APIItinerary>(Arrays.asList(steps.get(0), sea), noTolls, APIItinerary.class)
                .executeAsynchronously(none);
        assertEquals(1002, ((APIFrontException) none.awaitError()).getErrorCode());
    }

    @Test
    public void poisOfAnAreaAndAPoisDetail() throws Exception {
        // the map asks the restaurants and hotels of what it shows, each made a RichPoi
        List<Integer> types = new ArrayList<>();
        ApiResult<List<RichPoi>> pods = new ApiResult<>();
        new APIFrontPodRequest<RichPoi>(new APIFrontPodParser.APIFrontPodParserPodProvider<RichPoi>() {
            @Override
            public RichPoi podForParserOfType(APIFrontPodParser<RichPoi> parser, int type) {
                types.add(type);
                return new RichPoi();
            }
        }, new APIGeoPoint(48.87, 2.33), new APIGeoPoint(48.85, 2.35), 14,
                APIFrontPodRequest.VMFrontServerPodTypeRestaurant | APIFrontPodRequest.VMFrontServerPodTypeHotel)
                .executeAsynchronously(pods);
        List<RichPoi> found = pods.await();
        // two restaurants and a hotel in the box; the sight and the car park are other databases
        assertEquals(3, found.size());
        assertEquals(Arrays.asList(APIFrontPodParser.VMFrontServerPodParserTypeRestaurant,
                APIFrontPodParser.VMFrontServerPodParserTypeRestaurant, APIFrontPodParser.VMFrontServerPodParserTypeHotel), types);
        RichPoi hotel = found.get(2);
        assertEquals("HOTGR", hotel.getDatabaseId());
        assertTrue(hotel.getDescriptionTxt().startsWith("Hôtel du Louvre"));

        // its detail, as the POI list asks it
        ApiResult<RichPoi> detail = new ApiResult<>();
        new APIFrontPoiRequest<RichPoi>(new APIFrontPoiParser.APIFrontPoiParserProvider<RichPoi>() {
            @Override
            public RichPoi apiFullPoiForParser(APIFrontPoiParser<RichPoi> parser, String poiId, String productId) {
                return new RichPoi();
            }
        }, hotel.getProductId(), hotel.getPoiId()).executeAsynchronously(detail);
        RichPoi louvre = detail.await();
        assertEquals("Hôtel du Louvre", louvre.getEncodedName());
        assertEquals("75001 Paris", louvre.getFormattedCityLine());
        assertEquals(4, louvre.getMeta_1());
        assertEquals(2, louvre.getMeta_14());

        ApiResult<RichPoi> unknown = new ApiResult<>();
        new APIFrontPoiRequest<RichPoi>(new APIFrontPoiParser.APIFrontPoiParserProvider<RichPoi>() {
            @Override
            public RichPoi apiFullPoiForParser(APIFrontPoiParser<RichPoi> parser, String poiId, String productId) {
                return new RichPoi();
            }
        }, "41101", "9999").executeAsynchronously(unknown);
        assertTrue(unknown.awaitError() != null);
    }
}
