/*
 * Defines the address table schema and typed access to its rows, using SQLDelight runtime types
 * over an SQLCipher database. The column constants feed CREATE_TABLE and Marshal, and the accessor
 * methods fix the nine values a row type must expose. Reads go through Factory.select_by_type,
 * whose SELECT * rows Mapper turns into objects via the Factory's Creator, so Mapper depends on
 * the column order in CREATE_TABLE. Writes use the compiled Insert_row and Delete_by_type
 * statements, bound before each execution, or the deprecated Factory methods that build SQL text
 * with string arguments.
 */
package com.garvetor.android.userinfos.favourite.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightCompiledStatement;
import com.squareup.sqldelight.SqlDelightStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public interface AddressModel {
  String TABLE_NAME = "address";

  String _ID = "_id";

  String TYPE = "type";

  String LOC_ID = "loc_id";

  String ZIPCODE = "zipCode";

  String STREET_NAME_AND_NUMBER = "street_name_and_number";

  String ZIPCODE_AND_CITY = "zipcode_and_city";

  String COUNTRYISOCODE = "countryISOCode";

  String LATITUDE = "latitude";

  String LONGITUDE = "longitude";

  /**
   * Column order here fixes the cursor indexes 0 to 8 that Mapper reads; zipCode,
   * street_name_and_number and countryISOCode are the only nullable columns, and _id is filled by
   * AUTOINCREMENT.
   */
  String CREATE_TABLE = ""
      + "CREATE TABLE " + TABLE_NAME + " (\n"
      + "    " + _ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n"
      + "    " + TYPE + " TEXT NOT NULL,\n"
      + "    " + LOC_ID + " TEXT NOT NULL,\n"
      + "    " + ZIPCODE + " TEXT ,\n"
      + "    " + STREET_NAME_AND_NUMBER + " TEXT,\n"
      + "    " + ZIPCODE_AND_CITY + " TEXT NOT NULL,\n"
      + "    " + COUNTRYISOCODE + " TEXT,\n"
      + "    " + LATITUDE + " REAL NOT NULL,\n"
      + "    " + LONGITUDE + " REAL NOT NULL\n"
      + "    )";

  /**
   * Return types follow the column types: TEXT as String, REAL as double, the INTEGER key as long.
   */
  long _id();

  String type();

  String loc_id();

  String zipCode();

  String street_name_and_number();

  String zipcode_and_city();

  String countryISOCode();

  double latitude();

  double longitude();

  /**
   * Compiled once against a database and reusable; _id is not in the column list, so SQLite
   * assigns it on each insert.
   */
  final class Insert_row extends SqlDelightCompiledStatement.Insert {
    public Insert_row(SQLiteDatabase database) {
      super("address", database.compileStatement("INSERT INTO address(type, loc_id, zipCode, street_name_and_number, zipcode_and_city, countryISOCode, latitude, longitude)\n"
          + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)"));
    }

    /**
     * Binds by the 1-based positions of the column list; the three nullable columns use bindNull
     * when null, while type, loc_id and zipcodeAndCity have no null branch, matching their NOT
     * NULL columns.
     */
    public void bind(String type, String loc_id, String zipCode, String streetNameAndNumber, String zipcodeAndCity, String countryISOCode, double latitude, double longitude) {
      program.bindString(1, type);
      program.bindString(2, loc_id);
      if (zipCode == null) {
        program.bindNull(3);
      } else {
        program.bindString(3, zipCode);
      }
      if (streetNameAndNumber == null) {
        program.bindNull(4);
      } else {
        program.bindString(4, streetNameAndNumber);
      }
      program.bindString(5, zipcodeAndCity);
      if (countryISOCode == null) {
        program.bindNull(6);
      } else {
        program.bindString(6, countryISOCode);
      }
      program.bindDouble(7, latitude);
      program.bindDouble(8, longitude);
    }
  }

  /**
   * Removes every row whose type equals the bound value.
   */
  final class Delete_by_type extends SqlDelightCompiledStatement.Delete {
    public Delete_by_type(SQLiteDatabase database) {
      super("address", database.compileStatement("DELETE FROM address\n"
          + "WHERE type = ?"));
    }

    public void bind(String type) {
      program.bindString(1, type);
    }
  }

  /**
   * Reads columns by position, so it works only with a query that returns all nine columns in
   * table order, as the SELECT * of select_by_type does.
   */
  final class Mapper<T extends AddressModel> implements RowMapper<T> {
    private final Factory<T> addressModelFactory;

    public Mapper(Factory<T> addressModelFactory) {
      this.addressModelFactory = addressModelFactory;
    }

    @Override
    public T map(Cursor cursor) {
      // Nullable columns are checked with isNull first so that SQL NULL becomes a Java null rather
      // than a read of an empty value.
      return addressModelFactory.creator.create(
          cursor.getLong(0),
          cursor.getString(1),
          cursor.getString(2),
          cursor.isNull(3) ? null : cursor.getString(3),
          cursor.isNull(4) ? null : cursor.getString(4),
          cursor.getString(5),
          cursor.isNull(6) ? null : cursor.getString(6),
          cursor.getDouble(7),
          cursor.getDouble(8)
      );
    }
  }

  /**
   * Parameters follow the table's column order; Mapper calls this to build each row object.
   */
  interface Creator<T extends AddressModel> {
    T create(long _id, String type, String loc_id, String zipCode, String streetNameAndNumber, String zipcodeAndCity, String countryISOCode, double latitude, double longitude
    );
  }

  /**
   * Collects column values into one ContentValues keyed by the column constants; each setter
   * overwrites its key and returns this for chaining.
   */
  final class Marshal {
    protected final ContentValues contentValues = new ContentValues();

    /**
     * With a copy every column is taken, _id included, so the result carries that row's id; with
     * null the map starts empty and holds only what later setters put.
     */
    Marshal(AddressModel copy) {
      if (copy != null) {
        this._id(copy._id());
        this.type(copy.type());
        this.loc_id(copy.loc_id());
        this.zipCode(copy.zipCode());
        this.street_name_and_number(copy.street_name_and_number());
        this.zipcode_and_city(copy.zipcode_and_city());
        this.countryISOCode(copy.countryISOCode());
        this.latitude(copy.latitude());
        this.longitude(copy.longitude());
      }
    }

    /**
     * Returns the field itself, so later setter calls change the map the caller already holds.
     */
    public ContentValues asContentValues() {
      return contentValues;
    }

    public Marshal _id(long _id) {
      contentValues.put(_ID, _id);
      return this;
    }

    public Marshal type(String type) {
      contentValues.put(TYPE, type);
      return this;
    }

    public Marshal loc_id(String loc_id) {
      contentValues.put(LOC_ID, loc_id);
      return this;
    }

    public Marshal zipCode(String zipCode) {
      contentValues.put(ZIPCODE, zipCode);
      return this;
    }

    public Marshal street_name_and_number(String streetNameAndNumber) {
      contentValues.put(STREET_NAME_AND_NUMBER, streetNameAndNumber);
      return this;
    }

    public Marshal zipcode_and_city(String zipcodeAndCity) {
      contentValues.put(ZIPCODE_AND_CITY, zipcodeAndCity);
      return this;
    }

    public Marshal countryISOCode(String countryISOCode) {
      contentValues.put(COUNTRYISOCODE, countryISOCode);
      return this;
    }

    public Marshal latitude(double latitude) {
      contentValues.put(LATITUDE, latitude);
      return this;
    }

    public Marshal longitude(double longitude) {
      contentValues.put(LONGITUDE, longitude);
      return this;
    }
  }

  /**
   * Holds the Creator that Mapper uses to build rows and produces SqlDelightStatement objects for
   * this table's queries.
   */
  final class Factory<T extends AddressModel> {

    public final Creator<T> creator;

    public Factory(Creator<T> creator) {
      this.creator = creator;
    }

    @Deprecated
    public Marshal marshal() {
      return new Marshal(null);
    }

    @Deprecated
    public Marshal marshal(AddressModel copy) {
      return new Marshal(copy);
    }

    public Mapper<T> select_by_typeMapper() {
      return new Mapper<>(this);
    }

    /**
     * ?1 takes the single type argument, and the singleton set names the one table the statement
     * reads.
     */
    public SqlDelightStatement select_by_type(String type) {
      String $sql = "SELECT *\n"
          + "FROM address\n"
          + "WHERE type = ?1";

      List<String> $args = new ArrayList<>();
      $args.add(type);
      return new SqlDelightStatement($sql, $args.toArray(new String[$args.size()]), Collections.singleton(TABLE_NAME));
    }

    @Deprecated
    public SqlDelightStatement delete_by_type(String type) {
      String $sql = "DELETE FROM address\n"
          + "WHERE type = ?1";

      List<String> $args = new ArrayList<>();
      $args.add(type);
      return new SqlDelightStatement($sql, $args.toArray(new String[$args.size()]), Collections.singleton(TABLE_NAME));
    }

    @SuppressWarnings("NumericOverflow")
    @Deprecated
    public SqlDelightStatement insert_row(String type, String loc_id, String zipCode, String streetNameAndNumber, String zipcodeAndCity, String countryISOCode, double latitude, double longitude
    ) {
      // Builds SQL text rather than a compiled statement: with zipCode and countryISOCode null the
      // values part reads (?1, ?2, null, ?3, ?4, null, lat, lon) and $args holds type, loc_id,
      // street and zipcodeAndCity.
      String $sql = "INSERT INTO " + TABLE_NAME + "(" + TYPE + ", " + LOC_ID + ", "
          + ZIPCODE + ", " + STREET_NAME_AND_NUMBER
          + ", " + ZIPCODE_AND_CITY + ", " + COUNTRYISOCODE
          + ", " + LATITUDE + ", " + LONGITUDE + ")\n"
          + "VALUES (";

      // Null values are inlined, so the numbered placeholders only count bound arguments
      int $args_index = 1;
      List<String> $args = new ArrayList<>();
      $sql += "?" + $args_index++;
      $args.add(type);
      $sql += ", ";
      $sql += "?" + $args_index++;
      $args.add(loc_id);
      $sql += ", ";
      if (zipCode == null) {
        $sql += "null";
      } else {
        $sql += "?" + $args_index++;
        $args.add(zipCode);
      }
      $sql += ", ";
      if (streetNameAndNumber == null) {
        $sql += "null";
      } else {
        $sql += "?" + $args_index++;
        $args.add(streetNameAndNumber);
      }
      $sql += ", ";
      $sql += "?" + $args_index++;
      $args.add(zipcodeAndCity);
      $sql += ", ";
      if (countryISOCode == null) {
        $sql += "null";
      } else {
        $sql += "?" + $args_index++;
        $args.add(countryISOCode);
      }
      $sql += ", ";
      // Doubles are written into the SQL as Java's decimal text, for example 48.8566 or 1.0E-4,
      // and never enter $args.
      $sql += latitude;
      $sql += ", ";
      $sql += longitude;

      $sql += ")";

      return new SqlDelightStatement($sql, $args.toArray(new String[$args.size()]), Collections.singleton(TABLE_NAME));
    }
  }
}
