package com.brasano.analytics.storage

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event_table")
data class Events(@ColumnInfo(name = "events") val event:Map<String, Any?>){

    /**
     * Left at 0 so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Int = 0

}
