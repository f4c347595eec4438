package com.garvetor.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPProfile;
import com.garvetor.nf.MTPRequestManager;
import com.garvetor.nf.MTPResponseListener;
import android.net.Uri;

import com.garvetor.poi.mr.business.MRCountry;
import com.garvetor.poi.mr.business.MRDatasheet;
import com.garvetor.poi.mr.business.MRRequestResponse;
import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.MichelinStars;
import com.garvetor.poi.mr.request.MRPoiRequestBuilder;
import com.garvetor.poi.mr.request.MRPoiRequestFiltersBuilder;
import com.garvetor.poi.mr.xml.business.Access;
import com.garvetor.poi.mr.xml.business.BillDiscountVoucher;
import com.garvetor.poi.mr.xml.business.GM21MenuItem;
import com.garvetor.poi.mr.xml.business.Prices;
import com.garvetor.poi.mr.xml.business.SpecialMenuVoucher;
import com.garvetor.poi.mr.xml.business.Voucher;
import com.garvetor.poi.mr.xml.enums.PackType;
import com.garvetor.poi.mr.xml.parser.MenuXMLParser;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConf;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapConfRequestResponse;
import com.garvetor.poi.vm.business.AdInMap.VMAdInMapContents;
import com.garvetor.poi.vm.business.VMPod;
import com.garvetor.poi.vm.listener.VMAdInMapConfResponseListener;
import com.garvetor.poi.vm.mpm.adinmap.AdInMapParams;
import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMDetailsFields;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoisAreaListener;
import com.garvetor.poi.vm.mpm.common.request.MPMPoiDetailsRequestBuilder;
import com.garvetor.poi.vm.mpm.common.request.MPMPoisAreaRequestBuilder;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.models.Language;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantDetails;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantParams;
import com.garvetor.poi.vm.request.VMAdInMapConfRequestBuilder;
import com.garvetor.android.navigation.ui.common.alert.facade.AlertCategoryFacade;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.viamichelinmobile.poi.PoiTrafficObservable;
import com.telsavel.android.viamichelinmobile.poi.poipanel.MPMPoiDetailVisitor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

/** The older POI SDK (com.garvetor.poi) against the replacement POI, traffic and partner servers. */
@RunWith(RobolectricTestRunner.class)
public class MTPPoiRequestTest {

    private StubServers servers;
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        servers = StubServers.start();
        MTPUrlConf.PoiBaseUrls dev = MTPUrlConf.getBaseUrlsByProfile(MTPProfile.Profile.DEV);
        dev.poiCritURL = servers.poi.baseUrl() + "/apir";
        dev.apirBaseURL = servers.poi.baseUrl() + "/apir";
        dev.staticBaseURL = servers.partner.baseUrl();
        dev.mrPoiBaseUrl = servers.poi.baseUrl() + "/apir";
        Locale.setDefault(Locale.FRANCE);
        MTPPoiManager.init().setProfile(MTPProfile.Profile.DEV).setAuthKey("KEY");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private void send(MTPJsonRequest request) {
        MTPRequestManager.getInstance().addRequestToQueue(RuntimeEnvironment.getApplication(), request);
        waitForAnAnswer();
    }

    private void waitForAnAnswer() {
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private final MPMPoisAreaListener areaListener = new MPMPoisAreaListener() {
        @Override
        public void onSuccess(List<MPMPoiArea> pods) {
            answers.add(pods);
        }

        @Override
        public void onError(MTPBodyError error) {
            answers.add(error);
        }
    };

    private final MPMPoiDetailsListener detailsListener = new MPMPoiDetailsListener() {
        @Override
        public void onSuccess(MPMPoiDetails poiDetails) {
            answers.add(poiDetails);
        }

        @Override
        public void onError(MTPBodyError error) {
            answers.add(error);
        }
    };

    private final MTPResponseListener<MRRequestResponse> restaurantListener = new MTPResponseListener<MRRequestResponse>() {
        @Override
        public void onSuccess(MRRequestResponse response) {
            answers.add(response);
        }

        @Override
        public void onError(MTPBodyError error) {
            answers.add(error);
        }
    };

    private static MPMParams params(String type, String... providers) {
        MPMParams params = new MPMParams();
        params.setType(type);
        params.setFields(Arrays.asList(providers));
        return params;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void poisOfTheShownMapAreaThenTheDetailsOfOneOfThem() {
        // central Paris: the restaurants and hotels of the map, each read into its own POI class
        send(new MPMPoisAreaRequestBuilder()
                .setTopLeftCorner(new APIGeoPoint(48.87, 2.33)).setBottomRightCorner(new APIGeoPoint(48.85, 2.35))
                .setParams(Arrays.asList(params("RESMPMVM"), params("HOTMPMVM")))
                .setZoomLevel("14").setPodListener(areaListener).buildRequest());
        List<MPMPoiArea> areas = (List<MPMPoiArea>) answers.get(0);
        List<String> ids = new ArrayList<>();
        for (MPMPoiArea area : areas) ids.add(area.getClass().getSimpleName() + " " + area.getId());
        assertEquals(Arrays.asList("RestaurantPoi R-PAR-1", "HotelPoi H-PAR-1"), ids);
        assertEquals(48.862, areas.get(0).getCoords().getLatitude(), 1e-9);
        assertEquals("Le Petit Comptoir", areas.get(0).getDesc());

        // the tapped restaurant's details, of the class that the POI panel's visitor picks for it
        answers.clear();
        MPMPoiDetailVisitor visitor = new MPMPoiDetailVisitor();
        areas.get(0).accept(visitor);
        send(new MPMPoiDetailsRequestBuilder<MPMPoiDetails>()
                .setPoiID(areas.get(0).getId()).setLanguage(Language.FRENCH).setPoiClass((Class) visitor.getDetailClass())
                .setFields(Arrays.asList(MPMDetailsFields.NAME, MPMDetailsFields.LATITUDE, MPMDetailsFields.LONGITUDE,
                        MPMDetailsFields.FORMATTED_ADDRESS, MPMDetailsFields.FORMATTED_CITY, MPMDetailsFields.COUNTRY,
                        MPMDetailsFields.CURRENCY, MPMDetailsFields.MICHELIN_STARS, MPMDetailsFields.PRICE_MIN_GM21))
                .setPodListener(detailsListener).buildRequest());
        RestaurantDetails details = (RestaurantDetails) answers.get(0);
        assertEquals("R-PAR-1", details.getId());
        assertEquals("Le Petit Comptoir", details.getName());
        assertEquals("12 rue Saint-Honoré", details.getStreetNumberAndName());
        assertEquals("75001 Paris", details.getPostalCodeWithCity());
        assertEquals("Paris", details.getCity());
        assertEquals("FRA", details.getCountry());
        assertEquals("EUR", details.getCurrency().getCurrencyCode());
        assertEquals(1, details.getStars());
        assertEquals(45.0, details.getMinimumPrice(), 1e-9);
        assertEquals(0.0, details.getMaximumPrice(), 1e-9); // not asked for
    }

    @SuppressWarnings("unchecked")
    @Test
    public void providersAndFiltersNarrowTheAreaAndAnUnknownPoiIsAnError() {
        MPMParams starred = params("RESMPMVM", "MICHELIN");
        MPMFilter filter = new MPMFilter();
        filter.setType("awards.Michelin.stars");
        filter.setComparator("gt");
        filter.setValue("1");
        starred.getFilters().add(filter);
        send(new MPMPoisAreaRequestBuilder()
                .setTopLeftCorner(new APIGeoPoint(49.0, 2.2)).setBottomRightCorner(new APIGeoPoint(48.8, 2.5))
                .setParams(Arrays.asList(starred, params("HOTMPMVM", "ASSO_BOOKING_BB")))
                .setZoomLevel("12").setPodListener(areaListener).buildRequest());
        List<String> ids = new ArrayList<>();
        for (MPMPoiArea area : (List<MPMPoiArea>) answers.get(0)) ids.add(area.getId());
        assertEquals(Arrays.asList("R-PAR-3", "H-PAR-2"), ids);
        assertTrue(((List<MPMPoiArea>) answers.get(0)).get(1) instanceof HotelPoi);

        // the app's restaurant parameters: the RESGR provider's guide selection, which no POI here is in
        answers.clear();
        send(new MPMPoisAreaRequestBuilder()
                .setTopLeftCorner(new APIGeoPoint(49.0, 2.2)).setBottomRightCorner(new APIGeoPoint(48.8, 2.5))
                .setParams(Arrays.<MPMParams>asList(new RestaurantParams()))
                .setZoomLevel("12").setPodListener(areaListener).buildRequest());
        assertTrue(((List<?>) answers.get(0)).isEmpty());

        answers.clear();
        send(new MPMPoiDetailsRequestBuilder<RestaurantDetails>()
                .setPoiID("R-NOWHERE").setPoiClass(RestaurantDetails.class)
                .setPodListener(detailsListener).buildRequest());
        assertEquals(404, ((MTPBodyError) answers.get(0)).getError().getErrorCode().intValue());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void trafficPodsOfTheMapRectangleOfTheCategoriesShown() {
        // the alert categories on by default (accidents among them, not roadworks), then roadworks too
        for (boolean roadworks : new boolean[]{false, true}) {
            new AlertCategoryFacade().updateCategoryState(RuntimeEnvironment.getApplication(),
                    AlertCategoryFacade.CATEGORY_ROADWORK, roadworks);
            answers.clear();
            new PoiTrafficObservable().getObservable(RuntimeEnvironment.getApplication(), 10,
                            new APIGeoPoint(48.9, 2.0), new APIGeoPoint(48.0, 3.0))
                    .subscribe(pods -> answers.add(pods), error -> answers.add(error));
            waitForAnAnswer();
            List<String> found = new ArrayList<>();
            for (VMPod pod : (List<VMPod>) answers.get(0)) found.add(pod.getId());
            assertEquals(roadworks ? Arrays.asList("TE1", "TE2") : Collections.singletonList("TE2"), found);
        }
        VMPod roadworks = ((List<VMPod>) answers.get(0)).get(0);
        assertEquals("A10", roadworks.getRoadName());
        assertEquals("180", roadworks.getBearing());
        assertEquals("DB-TE1", roadworks.getDatabaseId());
        assertEquals(48.55, roadworks.getGeoPosition().getLatitude(), 1e-9);
        assertEquals(2.22, roadworks.getGeoPosition().getLongitude(), 1e-9);
    }

    @Test
    public void adInMapConfigurationOfTheDeviceLanguage() {
        new VMAdInMapConfRequestBuilder().setListener(new VMAdInMapConfResponseListener() {
            @Override
            public void onSuccess(VMAdInMapConfRequestResponse response) {
                answers.add(response);
            }

            @Override
            public void onError(MTPBodyError error) {
                answers.add(error);
            }
        }).buildRequest().execute(RuntimeEnvironment.getApplication());
        waitForAnAnswer();
        VMAdInMapContents contents = ((VMAdInMapConfRequestResponse) answers.get(0)).getVmAdInMapConfs().get(0);
        assertEquals("fr", contents.getLanguage());
        VMAdInMapConf conf = contents.getConfList().get(0);
        assertEquals("PARTNER_CHARGE", conf.getProvider());
        assertEquals("EV_CHARGE", conf.getDatabase());
        assertEquals("Recharge", conf.getBarTitle());
        assertEquals("Partenaires", conf.getGroupTitle());
        assertTrue(conf.getImgUrl().startsWith(servers.partner.baseUrl()));
    }

    @Test
    public void adInMapParamsComeBackFromAParcel() {
        AdInMapParams params = new AdInMapParams();
        params.setType("PARTNER");
        params.setFields(new ArrayList<>(Arrays.asList("PARTNER_CHARGE")));
        params.setCriteria("EV_CHARGE");
        MPMFilter filter = new MPMFilter();
        filter.setType("power");
        filter.setComparator("gt");
        filter.setValue("20");
        params.getFilters().add(filter);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(params, 0);
        parcel.setDataPosition(0);
        MPMParams restored = parcel.readParcelable(MPMParams.class.getClassLoader());
        parcel.recycle();
        assertEquals("PARTNER", restored.getType());
        assertEquals(Arrays.asList("PARTNER_CHARGE"), restored.getFields());
        assertEquals("EV_CHARGE", restored.getCriteria());
        assertEquals(CriteriaType.DB, restored.getCriteriaType());
        assertEquals(1, restored.getFilters().size());
        assertEquals("power", restored.getFilters().get(0).getType());
    }

    @Test
    public void restaurantSearchAroundAPlaceAsksTheCriteriaFilters() {
        MTPJsonRequest request = new MRPoiRequestBuilder().setGeoCenter(48.86f, 2.34f).setSortModels(new SortModel())
                .setFilters(new MRPoiRequestFiltersBuilder().setRequireParking()
                        .setMichelinStars(MichelinStars.TWO, MichelinStars.THREE).setCountries(MRCountry.france()))
                .setListener(restaurantListener).buildRequest();
        Uri url = Uri.parse(request.getUrl());
        assertEquals("/apir/2/findPoi.json2/RESTAURANT/fra", url.getPath());
        assertEquals("2.34:48.86", url.getQueryParameter("center"));
        assertEquals("relevancyLvl2:desc", url.getQueryParameter("orderby"));
        assertEquals("KEY", url.getQueryParameter("authKey"));
        assertEquals("parking eq 1 AND (michelin_stars in [2,3]) AND countrycode in [FRA]", url.getQueryParameter("filter"));
    }

    @Test
    public void restaurantSearchByNameAsksTheNameAsOneQuotedValue() {
        MTPJsonRequest request = new MRPoiRequestBuilder().setGeoCenter(48.86f, 2.34f)
                .setFilters(new MRPoiRequestFiltersBuilder().setName("L'Ami Jean").setCountries(MRCountry.france()))
                .setListener(restaurantListener).buildRequest();
        assertEquals("(name like 'L''Ami Jean' OR chef like 'L''Ami Jean') AND countrycode in [FRA]",
                Uri.parse(request.getUrl()).getQueryParameter("filter"));
    }

    @Test
    public void restaurantDatasheetXmlFieldsAreRead() {
        JsonObject json = new JsonObject();
        json.addProperty("name", "Le Petit Comptoir");
        json.addProperty("access", "<accesses><access mode=\"Subway\"><description>Louvre-Rivoli</description></access>"
                + "<access mode=\"boat\"><description>Seine</description></access></accesses>");
        json.addProperty("extended_items", "<items><item key=\"pack_id\" value=\"9\"/></items>");
        json.addProperty("text_menu", "<menus><menu price=\"45\"><label>Menu du marché</label></menu>"
                + "<menu id=\"p1\" price=\"30\"><label>Promotion</label></menu></menus>");
        json.addProperty("vouchers", "<vouchers><voucher id=\"v1\" type=\"special_menu\" start=\"2024-01-01\" end=\"2024-12-31\">"
                + "<name>Menu spécial</name></voucher><voucher id=\"v2\" type=\"bill_discount\"><name>-20 %</name>"
                + "<discount type=\"percent\">20</discount></voucher></vouchers>");
        MRDatasheet datasheet = new Gson().fromJson(json, MRDatasheet.class);

        List<Access> access = datasheet.getAccessList();
        assertEquals(1, access.size()); // a boat is no known mode
        assertEquals(Access.EnumAccessMode.subway, access.get(0).getAccessMode());
        assertEquals("Louvre-Rivoli", access.get(0).getDescription());
        assertEquals(PackType.PACK_9, datasheet.getPack_id());
        List<GM21MenuItem> menus = datasheet.getMenusList();
        assertEquals(1, menus.size()); // the promotional menu (with an id) is left out
        List<Voucher> vouchers = datasheet.getVouchersList();
        assertTrue(vouchers.get(0) instanceof SpecialMenuVoucher);
        assertTrue(vouchers.get(1) instanceof BillDiscountVoucher);
    }

    @Test
    public void vouchersLaidOutOnIndentedLinesAreRead() {
        JsonObject json = new JsonObject();
        json.addProperty("vouchers", "<vouchers>\n  <voucher id=\"v1\" type=\"treat\">\n    <name>Apéritif offert</name>\n"
                + "    <attachments>\n      <attachment type=\"pdf\" url=\"http://a/1.pdf\" name=\"Menu\"/>\n"
                + "      <attachment type=\"jpg\" url=\"http://a/2.jpg\" name=\"Salle\"/>\n    </attachments>\n"
                + "    <inclusions>\n      <inclusion type=\"wine\"/>\n    </inclusions>\n"
                + "    <exclusions>\n      <exclusion type=\"coffee\"/>\n    </exclusions>\n"
                + "    <constraints>\n      <constraint type=\"couple\">Deux</constraint>\n    </constraints>\n"
                + "  </voucher>\n</vouchers>");
        MRDatasheet datasheet = new Gson().fromJson(json, MRDatasheet.class);
        List<Voucher> liveBooking = datasheet.getVouchersLiveBookingList();
        assertEquals(2, new Gson().toJsonTree(liveBooking.get(0)).getAsJsonObject().getAsJsonArray("attachments").size());
        JsonObject voucher = new Gson().toJsonTree(datasheet.getVouchersList().get(0)).getAsJsonObject();
        assertEquals(1, voucher.getAsJsonArray("inclusions").size());
        assertEquals(1, voucher.getAsJsonArray("exclusions").size());
        assertEquals(1, voucher.getAsJsonArray("constraints").size());
    }

    @Test
    public void restaurantPricesXmlIsRead() {
        Prices prices = MenuXMLParser.getPrices("<prices><price type=\"carte\" agg=\"min\" val=\"35\"/>"
                + "<price type=\"carte\" agg=\"max\" val=\"80\"/><price type=\"menu\" constraint=\"WD Lunch\" val=\"28\"/>"
                + "<price type=\"menu\" constraint=\"WE Dinner\" val=\"55\"/></prices>");
        JsonObject read = new Gson().toJsonTree(prices).getAsJsonObject();
        assertEquals("35", read.get("carteMin").getAsString());
        assertEquals("80", read.get("carteMax").getAsString());
        assertEquals("28", read.get("menuWeekLunch").getAsString());
        assertEquals("55", read.get("menuWeekendDiner").getAsString());
    }
}
