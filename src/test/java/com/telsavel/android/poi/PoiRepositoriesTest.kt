package com.telsavel.android.poi

import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.poi.model.PoiModel
import com.telsavel.android.poi.model.PoiSearchResult
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServers
import java.util.Locale

/** The POI, traffic and partner repositories against the replacement servers, through their settings in PoiUrlProfile. */
@RunWith(RobolectricTestRunner::class)
class PoiRepositoriesTest {

    companion object {
        private lateinit var servers: StubServers

        @BeforeClass @JvmStatic
        fun startServers() {
            servers = StubServers.start()
        }

        @AfterClass @JvmStatic
        fun stopServers() = servers.stop()
    }

    private fun configure() {
        Locale.setDefault(Locale.FRANCE)
        PoiUrlProfile.poiBaseUrl = servers.poi.baseUrl()
        PoiUrlProfile.poiAuthKey = "KEY"
        PoiUrlProfile.trafficBaseUrl = servers.traffic.baseUrl()
        PoiUrlProfile.trafficAuthKey = "KEY"
        PoiUrlProfile.partnerBaseUrl = servers.partner.baseUrl()
    }

    @Test
    fun restaurantsAroundACentreAreReadIntoTheAppModel() {
        configure()
        val result = PoiSearchRepository(RuntimeEnvironment.getApplication())
            .fetch(PoiModel.PoiModelRestaurant(), Language.FRA, LatLngPoi(48.8566, 2.3522), 5000, 10, 0, null, null)
            .blockingFirst() as PoiSearchResult.PoiSearchResultRestaurant

        val sent = servers.poi.received().last()
        assertEquals("/apiw/poi/search/restaurant", sent.path)
        assertEquals("2.3522:48.8566", sent.query["center"])
        assertEquals("fra", sent.query["language"])

        // the three Paris restaurants, not Orléans' or Lyon's
        assertEquals(3, result.totalCount)
        val byName = result.list.associateBy { it.name }
        val starred = byName.getValue("La Table d'Or")
        assertEquals(3, starred.awards.michelinStars)
        assertEquals(300.0, starred.prices.priceAvg!!, 1e-9)
        assertEquals("bk-1003", starred.theForkPoiId)
        assertEquals(48.867, starred.coordinate.latitude, 1e-9)
        assertEquals(true, byName.getValue("Bistrot des Halles").awards.isBibGourmand)
    }

    @Test
    fun trafficEventsOfAnAreaAndPartnerConfigurationAreRead() {
        configure()
        val events = TrafficPoiRepository()
            .getTrafficPoi(LatLngPoi(49.0, 2.0), LatLngPoi(48.0, 3.0), zoomLevel = 12)
            .blockingFirst()
        assertTrue(events.isNotEmpty())
        assertTrue(events.all { it.position.latitude in 48.0..49.0 && it.position.longitude in 2.0..3.0 })
        assertEquals("fra", servers.traffic.received().last().query["lg"])

        val conf = PartnerRepository().getConf().blockingFirst()
        assertTrue(conf.vmPartnerConfs!!.isNotEmpty())
    }
}
