/*
 * Extensions on the Database class reference that return the schema object and construct a
 * DatabaseImpl, so callers never name the internal implementation.
 */
package com.garvetor.android.userinfos.userinfos

import com.garvetor.android.userinfos.Database
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal val KClass<Database>.schema: SqlDriver.Schema
  get() = DatabaseImpl.Schema

internal fun KClass<Database>.newInstance(driver: SqlDriver): Database = DatabaseImpl(driver)
