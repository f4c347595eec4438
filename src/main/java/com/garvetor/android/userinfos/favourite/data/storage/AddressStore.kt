/*
 * Reads, replaces and deletes addresses of a given type in the Database reached through the
 * builder's userInfoOpenHelper. Each public method is synchronized on the store and turns any
 * exception into StorageError. When provideDatabase returns null, writes and deletes do nothing
 * and reads return an empty list.
 */
package com.garvetor.android.userinfos.favourite.data.storage

import android.util.Log

import com.garvetor.android.userinfos.Database
import com.garvetor.android.userinfos.common.UserInfoDatabaseBuilder
import com.garvetor.android.userinfos.favourite.models.Address
import com.garvetor.android.userinfos.favourite.models.AddressType
import com.garvetor.android.userinfos.vehicle.api.StorageError

class AddressStore(private val userInfoDatabaseBuilder: UserInfoDatabaseBuilder) {
    companion object {
        private val TAG = AddressStore::class.java.name
    }

    /**
     * Both loc_id and zipcode_and_city must be non-null; a null one throws inside the transaction,
     * which rolls back and reaches the caller as StorageError.
     */
    @Synchronized
    @Throws(StorageError::class)
    fun setUserAddress(
        type: String, loc_id: String?, zipCode: String?, street_name_and_number: String?,
        zipcode_and_city: String?,countryISOCode: String?,latitude:Double,longitude:Double
    ) {
        try {
            Log.d("setUserAddress", Thread.currentThread().name)
            userInfoOpenHelper.provideDatabase().also { db ->
                db?.let {
                    it.transaction {
                        // Deleting first inside the same transaction makes each call replace
                        // earlier rows of that type instead of adding beside them.
                        deleteAddressByType(type, db)
                        it.addressQueries.insert_row(type,loc_id!!,zipCode,street_name_and_number,zipcode_and_city!!,countryISOCode,latitude,longitude)
                    }
                }
            }
        } catch (e: Exception) {
            throw StorageError(e)
        }

    }

    /**
     * Read from the builder on every access rather than captured once.
     */
    private val userInfoOpenHelper get() = userInfoDatabaseBuilder.userInfoOpenHelper

    @Synchronized
    @Throws(StorageError::class)
    fun getUserAddressByType(type: AddressType): List<Address>? {
        try {
            Log.d("getUserAddressByType", Thread.currentThread().name)
            userInfoOpenHelper.provideDatabase()?.also {
                // This return exits the whole method; a null list becomes empty.
                return allAddressByType(type, it)?: emptyList()
            }
            return emptyList()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            throw StorageError(e)
        }
    }

    @Synchronized
    fun deleteUserAddressByType(type: AddressType) {
        try {
            Log.d("getUserAddressByType", Thread.currentThread().name)
            userInfoOpenHelper.provideDatabase()?.also {
                deleteAddressByType(type.value, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            throw StorageError(e)
        }
    }

    @Synchronized
    private fun deleteAddressByType(type: String, db: Database) {
        // Failures here are rethrown as StorageError, which the public callers wrap again in
        // another StorageError.
        try {
            db.addressQueries.delete_by_type(type)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            throw StorageError(e)
        }
    }

    @Synchronized
    private fun allAddressByType(type: AddressType, db: Database): List<Address>? {
        try {
            // executeAsList gives all rows the query yields, or an empty list when there are none.
            return db.addressQueries.select_by_type(type.value).executeAsList()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            throw StorageError(e)
        }
    }

}
