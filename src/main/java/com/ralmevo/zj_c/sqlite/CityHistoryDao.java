/*
 * greenDAO access object mapping CityHistory to the CITY_HISTORY table: an autoincrement _id key
 * plus city code, city name and user id as text. AbstractDao calls bindValues to fill insert and
 * update statements, readKey and readEntity to turn cursor rows into objects, and
 * updateKeyAfterInsert to store the new row id in the object. The Property ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal plus one) and the cursor offsets must stay in step
 * when a column is added or moved.
 */
package com.ralmevo.zj_c.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevo.zj_c.sqlite.entity.CityHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY_HISTORY".
 */
public class CityHistoryDao extends AbstractDao<CityHistory, Long> {

    public static final String TABLENAME = "CITY_HISTORY";

    /**
     * Properties of entity CityHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only this property is flagged as primary key; it is column 0, bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property City_code = new Property(1, String.class, "city_code", false, "CITY_CODE");
        public final static Property City_name = new Property(2, String.class, "city_name", false, "CITY_NAME");
        /**
         * USER_ID lets rows be filtered per user, but it has no index or constraint.
         */
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
    }

    public CityHistoryDao(DaoConfig config) {
        super(config);
    }

    public CityHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false, as OpenHelper.onCreate does, makes the statement fail when the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Nothing but _id is unique, so inserting the same city for the same user twice stores two
        // rows; AUTOINCREMENT keeps deleted ids from coming back.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CITY_CODE\" TEXT," + // 1: city_code
                "\"CITY_NAME\" TEXT," + // 2: city_name
                "\"USER_ID\" TEXT);"); // 3: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CityHistory entity) {
        // Clearing is needed because a null field is skipped rather than bound; without it a
        // reused statement would keep the last entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so on insert SQLite picks the next rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String city_code = entity.getCity_code();
        if (city_code != null) {
            stmt.bindString(2, city_code);
        }

        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(3, city_name);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CityHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String city_code = entity.getCity_code();
        if (city_code != null) {
            stmt.bindString(2, city_code);
        }

        String city_name = entity.getCity_name();
        if (city_name != null) {
            stmt.bindString(3, city_name);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset points at this entity's first column, non-zero when other columns come first in
        // the query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CityHistory readEntity(Cursor cursor, int offset) {
        // Example: the row (3, '010', NULL, 'u1') yields id 3, city_code "010", city_name null,
        // user_id "u1"; NULL stays null, not an empty string.
        CityHistory entity = new CityHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // city_code
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // city_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // user_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CityHistory entity, int offset) {
        // Refreshes an existing object in place, setting every field, null included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCity_code(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(CityHistory entity, long rowId) {
        // Stores SQLite's rowid in the entity so later update and delete calls can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CityHistory entity) {
        // Returns null for a null entity, whereas hasKey throws on one.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CityHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows update() to write changed fields back by key.
        return true;
    }

}
