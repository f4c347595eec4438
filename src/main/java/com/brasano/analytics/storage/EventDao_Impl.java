/*
 * Room data access for the analytics event table, where each row holds an event map serialized to
 * one string column plus an integer id. Inserts go through a prebuilt insertion adapter inside a
 * transaction and are wrapped in an RxJava Completable. Reads page through rows with LIMIT/OFFSET
 * and turn each string back into a map. Deletes remove rows by a list of ids. One Converters
 * instance serves both directions, so its string form must round-trip.
 */
package com.brasano.analytics.storage;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class EventDao_Impl implements EventDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<Events> __insertionAdapterOfEvents;

  /**
   * Shared by the insert binder and the read path, so serialization and parsing stay paired.
   */
  private final Converters __converters = new Converters();

  public EventDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfEvents = new EntityInsertionAdapter<Events>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is written with
        // a NULL id instead of 0; a nonzero id is kept, and if it breaks a constraint, OR IGNORE
        // skips the row without throwing.
        return "INSERT OR IGNORE INTO `event_table` (`events`,`id`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, Events entity) {
        final String _tmp = __converters.fromHashMap(entity.getEvent());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, _tmp);
        }
        statement.bindLong(2, entity.getId());
      }
    };
  }

  @Override
  public Completable insertEvent(final Events event) {
    // fromCallable defers the write until subscription; if insert throws, setTransactionSuccessful
    // is skipped and endTransaction in finally rolls the transaction back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        db.beginTransaction();
        try {
          __insertionAdapterOfEvents.insert(event);
          db.setTransactionSuccessful();
          return null;
        } finally {
          db.endTransaction();
        }
      }
    });
  }

  @Override
  public List<Events> getAllEvents(final int batchSize, final int offset) {
    // Pages rows: batchSize 50 with offset 100 skips 100 rows and returns up to the next 50, in
    // whatever order SQLite yields since no ORDER BY is given.
    final String _sql = "SELECT * FROM event_table LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, batchSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfEvents = CursorUtil.getColumnIndexOrThrow(_cursor, "events");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<Events> _result = new ArrayList<Events>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Events _item;
        final Map<String, Object> _tmpEvents;
        // A NULL events column reaches the converter as null, which decides what map, if any,
        // comes back.
        final String _tmp = _cursor.isNull(_cursorIndexOfEvents) ? null : _cursor.getString(_cursorIndexOfEvents);
        _tmpEvents = __converters.fromString(_tmp);
        _item = new Events(_tmpEvents);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // The id is set after construction because Events takes only the map.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getRowCount() {
    // COUNT(events) counts only rows whose events column is not NULL, so it can be lower than the
    // number of rows; the else branch covers a cursor with no row.
    final String _sql = "SELECT COUNT(events) FROM event_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllEvents(final List<Integer> listId) {
    db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM event_table WHERE id IN (");
    final int _inputSize = listId.size();
    // One placeholder per id: for [3, 7, 9] the SQL becomes DELETE FROM event_table WHERE id IN
    // (?,?,?), bound in list order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : listId) {
      if (_item == null) {
        // A null id binds NULL, which matches no row under IN.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * No converter classes are declared for the caller to supply.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
