package com.garvetor.nf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.garvetor.nf.errors.MTPError;
import com.garvetor.nf.errors.NoConnectionError;
import com.garvetor.search.MTPSearchManager;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.enums.GeocodedLocationType;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPFrontAddressCompletionRequestBuilder;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The MTP request layer (nf) through the search library's request builders. */
@RunWith(RobolectricTestRunner.class)
public class MTPRequestTest {

    private final List<Object> received = new ArrayList<>();

    @Before
    public void setUp() {
        Locale.setDefault(Locale.FRANCE);
        MTPSearchManager.init(RuntimeEnvironment.getApplication());
        MTPSearchManager.getInstance().setAuthKey("KEY");
        MTPSearchManager.getInstance().setProfile(MTPProfile.Profile.DEV);
    }

    @SuppressWarnings("unchecked")
    private static <T> Response<T> parse(MTPJsonRequest<T> request, String body) {
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    private final GeocodingResponseListener geocodingListener = new GeocodingResponseListener() {
        @Override
        public void onSuccess(GeocodingResponse response) {
            received.add(response);
        }

        @Override
        public void onError(MTPBodyError error) {
            received.add(error);
        }
    };

    @Test
    public void reverseGeocodingRequestIsBuiltAndItsPositionalAnswerRead() {
        MTPJsonRequest request = new MTPReverseGeocodingBuilder()
                .setLatitude("48.85").setLongitude("2.35")
                .setTag("geocoding").setListener(geocodingListener).buildRequest();

        assertEquals("http://dev.maps-service.example:89/smeg/geocoding/rgeocode/2/KEY/2.35:48.85", request.getUrl());
        assertEquals("geocoding", request.getTag());

        Response<GeocodingResponse> response = parse(request,
                "{\"content\":[1,[[\"id1\",3,2.35,48.85,15,\"1 rue de Rivoli\",\"75001 Paris\",\"France\",null,\"75001\",7]]]}");
        request.deliverResponse(response.result);

        GeocodedLocation location = ((GeocodingResponse) received.get(0)).getGeocodingContent().getGeocodedLocations().get(0);
        assertEquals(1, ((GeocodingResponse) received.get(0)).getGeocodingContent().getNbResult());
        assertEquals(GeocodedLocationType.LOCATION_TYPE_ADDRESS, location.getLocationType());
        assertEquals(48.85, location.getLatitude(), 1e-9);
        assertEquals(2.35, location.getLongitude(), 1e-9);
        assertEquals("1 rue de Rivoli", location.getFormattedAddress());
        assertEquals("75001", location.getZipcode());
        assertNull(location.getAmbiguityDescription());
    }

    @Test
    public void completionRequestCarriesItsParametersAndReadsJsonpAndErrorBodies() {
        MTPJsonRequest request = new MTPFrontAddressCompletionRequestBuilder()
                .setAddress("rue d'Ulm").setFavCountry("fra").setHighlight(true)
                .setCompletionResponseListener(new CompletionResponseListener() {
                    @Override
                    public void onSuccess(List<CompletionContent> contents) {
                        received.addAll(contents);
                    }

                    @Override
                    public void onError(MTPBodyError error) {
                        received.add(error);
                    }
                }).buildRequest();

        assertEquals("http://dev.maps-service.example:89/smeg/recoa/rMob/3/KEY/fra"
                + "?obfuscation=false&charset=utf-8&ie=utf-8&query=rue%20d'Ulm&highlight=true&favCountry=fra&nb=20",
                request.getUrl());

        // JSONP answers lose their callback
        Response<Object> ok = parse(request, "cb({\"content\":[{\"cs\":\"Rue d'Ulm, Paris\",\"hl\":[[0,9]]}]})");
        request.deliverResponse(ok.result);
        CompletionContent content = (CompletionContent) received.get(0);
        assertEquals("Rue d'Ulm, Paris", content.getFullAddress());
        assertEquals(9, (int) content.getHighlights()[0][1]);

        // an error sent with HTTP 200 becomes a failure that carries the server's code and message
        Response<Object> fake = parse(request, "{\"error\":{\"code\":12,\"message\":\"Unknown key\"}}");
        assertTrue(!fake.isSuccess());
        request.getErrorListener().onErrorResponse(fake.error);
        MTPBodyError error = (MTPBodyError) received.get(1);
        assertTrue(error instanceof MTPError);
        assertEquals(Integer.valueOf(12), error.getError().getErrorCode());
        assertEquals("Unknown key", error.getError().getErrorMsg());

        // no connection at all
        request.getErrorListener().onErrorResponse(new com.android.volley.NoConnectionError());
        assertTrue(received.get(2) instanceof NoConnectionError);
        assertEquals(Integer.valueOf(400), ((MTPBodyError) received.get(2)).getError().getErrorCode());
    }

    @Test
    public void jsonpEndingWithASemicolonAndApirErrorBodiesAreRead() {
        MTPJsonRequest request = new MTPReverseGeocodingBuilder()
                .setLatitude("48.85").setLongitude("2.35").setListener(geocodingListener).buildRequest();

        Response<GeocodingResponse> ok = parse(request, "cb({\"content\":[0,[]]});");
        assertTrue(ok.isSuccess());

        // an APIR error sent with HTTP 200 carries its code as "errorCode"
        Response<GeocodingResponse> fake = parse(request, "{\"error\":{\"errorCode\":7,\"errorMsg\":\"Bad key\"}}");
        assertTrue(!fake.isSuccess());
        assertEquals(7, fake.error.networkResponse.statusCode);
    }
}
