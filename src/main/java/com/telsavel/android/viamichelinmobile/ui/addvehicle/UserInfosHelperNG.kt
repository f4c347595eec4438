/*
 * Fetches vehicle catalogue data from VehicleRepository for the device language and sends each
 * result, gathered into one list, to an observer that the AddVehicleControllerNG hands out,
 * delivered on the main thread. Each retrieve step takes the choices made in the earlier steps, so
 * brand leads to models, then years, then energy types and extended models. The last step fetches
 * consumption for the full choice and stores the vehicle in VehicleStorage under the signature
 * read from UserAccountStorage. The stored vehicle can also be read back or deleted under that
 * same signature.
 */
package com.telsavel.android.viamichelinmobile.ui.addvehicle

import android.content.Context
import com.garvetor.android.userinfos.vehicle.api.VehicleRepository
import com.garvetor.android.userinfos.vehicle.api.VehicleStorage
import com.garvetor.android.userinfos.vehicle.models.EnergyType
import com.garvetor.android.userinfos.vehicle.models.Language
import com.garvetor.android.userinfos.vehicle.models.UserVehicle
import com.garvetor.android.userprofile.internal.UserAccountStorage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale

class UserInfosHelperNG {

    /**
     * One repository per helper instance, shared by all the retrieve calls.
     */
    private val vehicleRepository = VehicleRepository()

    companion object {

        // Builds a new storage object on each call rather than keeping one.
        private fun getVehicleStorage(context: Context): VehicleStorage = VehicleStorage(context)

    }

    /**
     * No schedulers are applied here, so the read runs on whatever thread the caller subscribes
     * from.
     */
    fun getUserVehicleObs(context: Context): Maybe<UserVehicle> {
        return getVehicleStorage(context).userVehicle
    }

    fun retrieveBrands(controller: AddVehicleControllerNG) {
        // The language comes from the locale's three-letter ISO 639 code. toList gathers every
        // emitted brand into one list, so the controller gets a single emission, and toObservable
        // turns that back into a stream its observer accepts.
        vehicleRepository.getBrands(Language.fromValue(Locale.getDefault().isO3Language))
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
            .subscribeWith(controller.populateBrands())
    }

    fun retrieveModels(controller: AddVehicleControllerNG, brand: String) {
        vehicleRepository.getModels(Language.fromValue(Locale.getDefault().isO3Language), brand)
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
            .subscribeWith(controller.populateModels())
    }

    fun retrieveModelExtended(controller: AddVehicleControllerNG, brand: String, model: String, year: Int, energyType: EnergyType) {
        vehicleRepository.getModelExtended(Language.fromValue(Locale.getDefault().isO3Language), brand, model, year, energyType)
                .map { it.modelExtended }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribeWith(controller.populateModelExtended())
    }

    fun retrieveYears(controller: AddVehicleControllerNG, brand: String, model: String) {
        // Years are turned into text for display, for example 2015 becomes "2015".
        // retrieveConsumptionAndSetUserVehicle parses them back with toInt, which throws on
        // non-numeric text.
        vehicleRepository.getYears(Language.fromValue(Locale.getDefault().isO3Language), brand, model)
            .map { it.toString() }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .toObservable()
            .subscribeWith(controller.populateYears())
    }

    fun retrieveEnergy(controller: AddVehicleControllerNG, brand: String, model: String, year: Int) {
        vehicleRepository.getEnergyType(Language.fromValue(Locale.getDefault().isO3Language), brand, model, year)
                // Bi-fuel, natural gas and hybrid vehicles are left out
                .filter {
                    // Only the remaining types are mapped to labels. Any type that
                    // toLocalizedString does not know becomes an empty string.
                    it != EnergyType.BiFuel &&
                            it != EnergyType.Gnv &&
                            it != EnergyType.Hybride
                }
                .map { it.toLocalizedString(controller.context) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribeWith(controller.populateEnergy())
    }

    /**
     * The energy argument is the localized label shown in the spinner. toEnergyType maps it back
     * and gives null for an unknown label. For saving, a null falls back to Diesel. firstOrError
     * keeps only the first consumption emission, and an empty stream ends in a
     * NoSuchElementException error.
     */
    fun retrieveConsumptionAndSetUserVehicle(ctx: Context, brand: String, model: String, motor: String, year: String, energy: String): Single<UserVehicle> {
        val storage = getVehicleStorage(ctx)
        val userAccountStorage = UserAccountStorage(ctx)
        // The signature is read once, when this method is called, not when the Single is
        // subscribed.
        val signatureUser = userAccountStorage.getSignature()
        return vehicleRepository.getConsumption(Language.fromValue(Locale.getDefault().isO3Language), brand, model, motor, year.toInt(), energy.toEnergyType(ctx))
                .observeOn(AndroidSchedulers.mainThread())
                .firstOrError()
                .flatMap { consumption ->
                    // Save the vehicle
                    storage.setUserVehicle(signatureUser, brand, model, year.toInt(), motor, energy.toEnergyType(ctx)
                            ?: EnergyType.Diesel, consumption.city, consumption.road, consumption.highway)
                            .subscribeOn(Schedulers.io())
                }
    }

    fun deleteUserVehicle(ctx: Context): Single<Boolean> {
        // Of the two subscribeOn calls, the one closest to the source (io) decides where the
        // deletion runs. The Boolean result arrives on the main thread.
        return VehicleStorage(ctx).deleteUserVehicle(UserAccountStorage(ctx).getSignature())
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
