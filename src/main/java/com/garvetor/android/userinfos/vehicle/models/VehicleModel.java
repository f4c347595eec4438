/*
 * Describes the vehicle SQLite table and converts between its rows and Java objects. The string
 * constants give the column names and the schema, and Creator builds an object from the nine
 * column values. Factory holds a Creator and hands out select and insert statements and Mappers. A
 * Mapper reads a cursor row by index and feeds it to the Creator. Marshal copies values into
 * ContentValues, and Insert_row binds values to an insert statement compiled on a SQLCipher
 * database.
 */
package com.garvetor.android.userinfos.vehicle.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightCompiledStatement;
import com.squareup.sqldelight.SqlDelightStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public interface VehicleModel {
	String TABLE_NAME = "vehicle";

	/**
	 * The parameter order follows the column order of CREATE_TABLE, which Mapper relies on when it
	 * passes cursor columns 0 to 8 in sequence.
	 */
	interface Creator<T extends VehicleModel> {
		T create(
				long _id,
				String brand,
				String model,
				long year,
				String engine,
				String energy_type,
				Double consoCity,
				Double consoRoad,
				Double consoHighway
		);
	}

	String _ID = "_id";

	long _id();

	String BRAND = "brand";

	String brand();

	String MODEL = "model";

	String model();

	String YEAR = "year";

	long year();

	String ENGINE = "engine";

	String engine();

	String ENERGY_TYPE = "energy_type";

	String energy_type();

	String CONSOCITY = "consoCity";

	Double consoCity();

	String CONSOROAD = "consoRoad";

	Double consoRoad();

	String CONSOHIGHWAY = "consoHighway";

	Double consoHighway();

	/**
	 * _id is assigned by SQLite through AUTOINCREMENT, which is why both insert forms leave it
	 * out. The three consumption columns are the only ones that accept NULL.
	 */
	String CREATE_TABLE = "CREATE TABLE vehicle (\n" +
			"    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
			"    brand TEXT NOT NULL,\n" +
			"    model TEXT NOT NULL,\n" +
			"    year INTEGER NOT NULL,\n" +
			"    engine TEXT NOT NULL,\n" +
			"    energy_type TEXT NOT NULL,\n" +
			"    consoCity REAL,\n" +
			"    consoRoad REAL,\n" +
			"    consoHighway REAL\n" +
			")";

	String DELETE_ALL = "DELETE FROM vehicle";

	final class Factory<T extends VehicleModel> {
		public final Creator<T> creator;

		public Factory(Creator<T> creator) {
			this.creator = creator;
		}

		@Deprecated
		public Marshal marshal() {
			return new Marshal(null);
		}

		@Deprecated
		public Marshal marshal(VehicleModel copy) {
			return new Marshal(copy);
		}

		/**
		 * The statement has no bound arguments, and the singleton set names vehicle as the only
		 * table it reads.
		 */
		public SqlDelightStatement select_all() {
			String sql = "SELECT *\n"
					+ "FROM vehicle";
			return new SqlDelightStatement(sql, new String[0], Collections.singleton("vehicle"));
		}

		/**
		 * @deprecated use {@link VehicleModel.Insert_row}
		 */
		@Deprecated
		public SqlDelightStatement insert_row(
				String brand,
				String model,
				long year,
				String engine,
				String energy_type,
				Double consoCity,
				Double consoRoad,
				Double consoHighway
		) {
			// Only the four text values become bound arguments, numbered ?1 to ?4 in the order
			// they are added. The year and the doubles are written straight into the SQL text. For
			// example, year 2015 with a null consoCity gives "VALUES (?1, ?2, 2015, ?3, ?4, null,
			// ...", where ?3 binds engine.
			List<String> args = new ArrayList<>();
			StringBuilder sql = new StringBuilder("INSERT INTO vehicle(brand, model, year, engine, energy_type, consoCity, consoRoad, consoHighway)\n"
					+ "VALUES (");
			sql.append('?').append(1);
			args.add(brand);
			sql.append(", ").append('?').append(2);
			args.add(model);
			sql.append(", ").append(year);
			sql.append(", ").append('?').append(3);
			args.add(engine);
			sql.append(", ").append('?').append(4);
			args.add(energy_type);
			sql.append(", ");
			// A null Double is written as the SQL keyword null so the column stores NULL, and any
			// other value is appended in Double.toString form, such as 6.5.
			if (consoCity == null) {
				sql.append("null");
			} else {
				sql.append(consoCity);
			}
			sql.append(", ");
			if (consoRoad == null) {
				sql.append("null");
			} else {
				sql.append(consoRoad);
			}
			sql.append(", ");
			if (consoHighway == null) {
				sql.append("null");
			} else {
				sql.append(consoHighway);
			}
			sql.append(")");
			return new SqlDelightStatement(sql.toString(), args.toArray(new String[args.size()]), Collections.singleton("vehicle"));
		}

		/**
		 * Each call creates a new Mapper tied to this factory's creator.
		 */
		public final Mapper<T> select_allMapper() {
			return new Mapper<>(this);
		}
	}

	final class Marshal {
		/**
		 * Every setter writes into this one instance, and asContentValues returns that same
		 * object, so setter calls made after it still change what the caller holds.
		 */
		protected final ContentValues contentValues = new ContentValues();

		Marshal(VehicleModel copy) {
			// A null copy leaves the values empty, and a non-null copy fills all nine keys,
			// including _id.
			if (copy != null) {
				_id(copy._id());
				brand(copy.brand());
				model(copy.model());
				year(copy.year());
				engine(copy.engine());
				energy_type(copy.energy_type());
				consoCity(copy.consoCity());
				consoRoad(copy.consoRoad());
				consoHighway(copy.consoHighway());
			}
		}

		public ContentValues asContentValues() {
			return contentValues;
		}

		public Marshal _id(long value) {
			contentValues.put("_id", value);
			return this;
		}

		public Marshal brand(String value) {
			contentValues.put("brand", value);
			return this;
		}

		public Marshal model(String value) {
			contentValues.put("model", value);
			return this;
		}

		public Marshal year(long value) {
			contentValues.put("year", value);
			return this;
		}

		public Marshal engine(String value) {
			contentValues.put("engine", value);
			return this;
		}

		public Marshal energy_type(String value) {
			contentValues.put("energy_type", value);
			return this;
		}

		/**
		 * A null value is stored as a null entry under the key rather than being skipped.
		 */
		public Marshal consoCity(Double value) {
			contentValues.put("consoCity", value);
			return this;
		}

		public Marshal consoRoad(Double value) {
			contentValues.put("consoRoad", value);
			return this;
		}

		public Marshal consoHighway(Double value) {
			contentValues.put("consoHighway", value);
			return this;
		}
	}

	final class Mapper<T extends VehicleModel> implements RowMapper<T> {
		private final Factory<T> vehicleModelFactory;

		public Mapper(Factory<T> vehicleModelFactory) {
			this.vehicleModelFactory = vehicleModelFactory;
		}

		@Override
		public T map(Cursor cursor) {
			// The values are read by position, which matches SELECT * only while the table's
			// column order equals CREATE_TABLE. The isNull checks keep NULL REAL columns as null
			// rather than turning them into a number.
			return vehicleModelFactory.creator.create(
					/* _id */cursor.getLong(0),
					/* brand */cursor.getString(1),
					/* model */cursor.getString(2),
					/* year */cursor.getLong(3),
					/* engine */cursor.getString(4),
					/* energy_type */cursor.getString(5),
					/* consoCity */cursor.isNull(6) ? null : cursor.getDouble(6),
					/* consoRoad */cursor.isNull(7) ? null : cursor.getDouble(7),
					/* consoHighway */cursor.isNull(8) ? null : cursor.getDouble(8)
			);
		}
	}

	final class Insert_row extends SqlDelightCompiledStatement.Insert {
		public Insert_row(SQLiteDatabase database) {
			// The SQL is compiled once when the object is built, and each bind call overwrites
			// parameters 1 to 8 in column order.
			super("vehicle", database.compileStatement("INSERT INTO vehicle(brand, model, year, engine, energy_type, consoCity, consoRoad, consoHighway)\n"
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?)"));
		}

		public void bind(
				String brand,
				String model,
				long year,
				String engine,
				String energy_type,
				Double consoCity,
				Double consoRoad,
				Double consoHighway
		) {
			program.bindString(1, brand);
			program.bindString(2, model);
			program.bindLong(3, year);
			program.bindString(4, engine);
			program.bindString(5, energy_type);
			// bindDouble takes a primitive, so passing a null Double would fail on unboxing, and
			// bindNull is used instead.
			if (consoCity == null) {
				program.bindNull(6);
			} else {
				program.bindDouble(6, consoCity);
			}
			if (consoRoad == null) {
				program.bindNull(7);
			} else {
				program.bindDouble(7, consoRoad);
			}
			if (consoHighway == null) {
				program.bindNull(8);
			} else {
				program.bindDouble(8, consoHighway);
			}
		}
	}
}
