/*
 * Room access to the event_table queue. Inserts are asynchronous through an RxJava Completable,
 * rows are read back in pages by limit and offset, counted, and deleted by a list of ids.
 */
package com.brasano.analytics.storage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Completable

@Dao
interface EventDao {
    /**
     * New rows keep id 0 before insert, so Room generates a fresh key for each one.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertEvent(event: Events?): Completable
    @Query("DELETE FROM event_table WHERE id IN (:idList)")
    fun deleteAllEvents(idList:List<Int>)
    @Query("SELECT * FROM event_table LIMIT :limit OFFSET :offset")
    fun getAllEvents( limit:Int, offset:Int):List<Events>
    @Query("SELECT COUNT(*) FROM event_table")
    fun getRowCount():Int

}
