/*
 * Maps HomeSearchBean objects to rows of the HOME_SEARCH_BEAN table for the greenDAO base class,
 * which drives inserts, updates and queries through these hooks. Properties fixes column order:
 * ordinal n is cursor column offset+n and statement parameter n+1. createTable, both bindValues
 * overloads and both readEntity forms must keep that order. After an insert, updateKeyAfterInsert
 * writes the new row id back into the entity, so a later update or delete finds the same row
 * through getKey.
 */
package com.ralmevo.zj_c.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevo.zj_c.sqlite.entity.HomeSearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_SEARCH_BEAN".
 */
public class HomeSearchBeanDao extends AbstractDao<HomeSearchBean, Long> {

    public static final String TABLENAME = "HOME_SEARCH_BEAN";

    /**
     * Properties of entity HomeSearchBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id column is named _id and is the only primary-key property; all four columns hold
         * nullable Long or String values.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Search_key = new Property(2, String.class, "search_key", false, "SEARCH_KEY");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
    }

    public HomeSearchBeanDao(DaoConfig config) {
        super(config);
    }

    public HomeSearchBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id means a null id at insert lets SQLite choose a key larger than any
        // used before in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_SEARCH_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"SEARCH_KEY\" TEXT," + // 2: search_key
                "\"TIME\" TEXT);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_SEARCH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeSearchBean entity) {
        // Statements are reused across entities, so clearing first stops a value from the previous
        // entity staying bound where this entity has null; an unbound parameter is written as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound when null is what makes SQLite assign the key on insert.
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String search_key = entity.getSearch_key();
        if (search_key != null) {
            stmt.bindString(3, search_key);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeSearchBean entity) {
        // Same bindings as the DatabaseStatement overload, for the raw Android statement type; any
        // change to one must be made in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String search_key = entity.getSearch_key();
        if (search_key != null) {
            stmt.bindString(3, search_key);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which is nonzero when one row
        // carries columns of several tables.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeSearchBean readEntity(Cursor cursor, int offset) {
        HomeSearchBean entity = new HomeSearchBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // search_key
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeSearchBean entity, int offset) {
        // Refreshes an existing object in place, field by field, instead of building a new one; a
        // NULL column sets the field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSearch_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeSearchBean entity, long rowId) {
        // rowId is the value SQLite returned for the insert; with an INTEGER PRIMARY KEY it equals
        // the _id column.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeSearchBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeSearchBean entity) {
        // Unlike getKey, this is not null-safe: a null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh for this entity.
        return true;
    }

}
