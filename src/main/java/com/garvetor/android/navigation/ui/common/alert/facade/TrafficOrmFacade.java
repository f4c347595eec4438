/*
 * OrmLite-backed SQLite helper that stores TrafficEventCode rows in the database
 * "traffic_event_db" at schema version 1. One process-wide instance is created by
 * createFromApplicationContext and fetched with getInstance, which returns null until that call
 * has run. The instance keeps the application context so that getTrafficEvent can resolve
 * pictograms and wordings through AlertUtils. clearTrafficEvents empties the table and
 * saveTrafficEvents inserts a batch of codes.
 */
package com.garvetor.android.navigation.ui.common.alert.facade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.garvetor.android.navigation.ui.common.alert.domain.AlertTrafficEvent;
import com.garvetor.android.navigation.ui.common.alert.domain.TrafficEventCode;
import com.garvetor.android.navigation.ui.common.alert.util.AlertUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TrafficOrmFacade extends OrmLiteSqliteOpenHelper {

  private static final String DATABASE_NAME = "traffic_event_db";
  private Dao<TrafficEventCode, String> trafficEventDao;
  private static TrafficOrmFacade instance;
  private static Context applicationContext;

  /**
   * Private, so instances come only from createFromApplicationContext. The DAO is created eagerly,
   * and a SQLException is rethrown as an unchecked IllegalArgumentException.
   */
  private TrafficOrmFacade(Context ctx) {
    super(ctx.getApplicationContext(), DATABASE_NAME, null, 1);
    try {
      trafficEventDao = getDao(TrafficEventCode.class);
    } catch (SQLException e) {
      throw new IllegalArgumentException("Cannot");
    }
  }

  public static TrafficOrmFacade getInstance() {
    return instance;
  }

  /**
   * Only the first call has any effect; later calls, even with a different context, keep the
   * existing instance.
   */
  public static void createFromApplicationContext(Context ctx) {
    if (instance == null) {
      applicationContext = ctx.getApplicationContext();
      instance = new TrafficOrmFacade(applicationContext);
    }
  }

  /**
   * SQLiteOpenHelper calls this only when the database file is first created.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    try {
      TableUtils.createTableIfNotExists(connectionSource, TrafficEventCode.class);
    } catch (SQLException e) {
      throw new IllegalArgumentException("Cannot");
    }

  }

  /**
   * Not triggered while the constructor keeps passing version 1.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
      int newVersion) {
    // nothing happens here
  }

  public void saveTrafficEvents(final List<TrafficEventCode> events) {
    try {
      // callBatchTasks runs every create in one batch. create inserts rather than updates, so an
      // event id already in the table makes the batch throw; the exception is printed and
      // swallowed, and the caller gets no signal.
      trafficEventDao.callBatchTasks(new Callable<Void>() {
        public Void call() throws Exception {
          for (TrafficEventCode TrafficEventCode : events) {
            trafficEventDao.create(TrafficEventCode);
          }
          return null;
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void clearTrafficEvents() {
    // A DeleteBuilder with no where clause removes every row in the table.
    DeleteBuilder<TrafficEventCode, String> deleteBuilder = trafficEventDao.deleteBuilder();
    try {
      deleteBuilder.delete();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only refCategory is selected, so the returned objects carry just that field, with one object
   * per distinct value for the given picto. On SQLException the empty list is returned.
   */
  public List<TrafficEventCode> getTrafficEventCodeFromCodePicto(String pictoId) {
    List<TrafficEventCode> results = new ArrayList<TrafficEventCode>();
    try {
      results =
          trafficEventDao.queryBuilder().distinct().selectColumns("refCategory").where()
              .eq("refPicto", pictoId).query();
    } catch (SQLException e) {
    }
    return results;
  }

  /**
   * Returns null in any of these cases: the id is unknown, no drawable exists for the picto, the
   * wording is empty, or any exception occurs. For example, refPicto 12 makes it look up the
   * drawable "mapiconpoi12".
   */
  public AlertTrafficEvent getTrafficEvent(int refEvent) {
    AlertTrafficEvent alertTrafficEvent = new AlertTrafficEvent();

    try {
      // lookup the traffic event code by id
      TrafficEventCode trafficEventCode = trafficEventDao.queryForId(String.valueOf(refEvent));
      if (trafficEventCode == null) {
        return null;
      } else {
        int pictoImage = AlertUtils.getImageIdentifier(applicationContext, String.valueOf(trafficEventCode.getRefPicto()));
        if (pictoImage == 0) {
          return null;
        }

        alertTrafficEvent.setPictoIdentifier(pictoImage);

        // getAlertWording returns "" rather than null for out-of-range codes, such as the -1 the
        // parser stores when a row has no wording column, so the isEmpty test is what rejects
        // those events.
        String wording = AlertUtils.getAlertWording(applicationContext, trafficEventCode.getRefWording());
        if (wording == null || wording.isEmpty()) {
          return null;
        }

        alertTrafficEvent.setWording(wording);

      }

    } catch (Exception e) {
      alertTrafficEvent = null;
    }
    return alertTrafficEvent;
  }

}
