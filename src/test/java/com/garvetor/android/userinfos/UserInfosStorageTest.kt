package com.garvetor.android.userinfos

import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userinfos.favourite.models.AddressType
import com.garvetor.android.userinfos.vehicle.api.VehicleStorage
import com.garvetor.android.userinfos.vehicle.models.EnergyType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The user's home/work addresses and vehicle in the local database, without an account (no signature). */
@RunWith(RobolectricTestRunner::class)
class UserInfosStorageTest {

    @Test
    fun homeAddressAndVehicleAreKeptAndReplacedLocally() {
        val context = RuntimeEnvironment.getApplication()
        val favourites = FavouriteStorage(context)

        favourites.setHomeAddress(null, "loc1", "75005", "45 rue d'Ulm", "75005 Paris", "FR", 48.84, 2.34).blockingSubscribe()
        favourites.setHomeAddress(null, "loc2", "69001", "1 place Bellecour", "69002 Lyon", "FR", 45.75, 4.83).blockingSubscribe()
        val home = favourites.homeAddress.blockingGet()!!
        // one home address: the second replaced the first
        assertEquals("1 place Bellecour", home.streetNameAndNumber)
        assertEquals(AddressType.HOME, home.type)
        assertEquals(45.75, home.latitude, 1e-9)
        assertNull(favourites.workAddress.blockingGet())

        favourites.deleteHomeAddress(null).blockingSubscribe()
        assertNull(favourites.homeAddress.blockingGet())

        val vehicles = VehicleStorage(context)
        vehicles.setUserVehicle("", "Renault", "Clio", 2019, "1.5 dCi", EnergyType.values()[0], 4.1, 3.6, 4.9).blockingGet()
        val vehicle = vehicles.userVehicle.blockingGet()!!
        assertEquals("Clio", vehicle.model)
        assertEquals(2019L, vehicle.year)
        assertEquals(3.6, vehicle.consoRoad!!, 1e-9)
    }

    @Test
    fun homeAddressIsKeptWhenItsReplacementFailsToStore() {
        val context = RuntimeEnvironment.getApplication()
        val favourites = FavouriteStorage(context)

        favourites.setHomeAddress(null, "loc1", "75005", "45 rue d'Ulm", "75005 Paris", "FR", 48.84, 2.34).blockingSubscribe()
        // an address without a location id is refused by the store
        val failed = favourites.setHomeAddress(null, null, "69001", "1 place Bellecour", "69002 Lyon", "FR", 45.75, 4.83).test()
        failed.await()
        failed.assertNoValues()
        failed.assertError(Throwable::class.java)
        // the stored home address is still there
        assertEquals("45 rue d'Ulm", favourites.homeAddress.blockingGet()?.streetNameAndNumber)
        favourites.deleteHomeAddress(null).blockingSubscribe()
    }
}
