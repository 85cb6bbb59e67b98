/*
 * Maps HomeTagsData objects to rows of HOME_TAGS_DATA. It gives the greenDAO base class the table
 * DDL, the parameter bindings for writes, the cursor readers for loads and the key handling. Seven
 * columns keep one fixed order across Properties, createTable, both bindValues overloads and both
 * readEntity forms. TAG_ID differs from the rest: it has the primitive long type, so it is stored
 * NOT NULL, always bound and read without a null check, while the other fields map nullable Long
 * or String values.
 */
package com.ralmevo.zj_c.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOME_TAGS_DATA".
 */
public class HomeTagsDataDao extends AbstractDao<HomeTagsData, Long> {

    public static final String TABLENAME = "HOME_TAGS_DATA";

    /**
     * Properties of entity HomeTagsData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        /**
         * long.class rather than Long.class marks the property primitive; the upgrade helper
         * relies on that to fill 0 into this column when an older table lacks it.
         */
        public final static Property TagId = new Property(2, long.class, "tagId", false, "TAG_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Latitude = new Property(4, String.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, String.class, "longitude", false, "LONGITUDE");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
    }

    public HomeTagsDataDao(DaoConfig config) {
        super(config);
    }

    public HomeTagsDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"HOME_TAGS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"TAG_ID\" INTEGER NOT NULL," + // 2: tagId
                "\"NAME\" TEXT," + // 3: name
                "\"LATITUDE\" TEXT," + // 4: latitude
                "\"LONGITUDE\" TEXT," + // 5: longitude
                "\"TYPE\" TEXT);"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOME_TAGS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeTagsData entity) {
        // Clearing is needed because the same compiled statement serves many rows; skipped nulls
        // then reach SQLite as NULL instead of the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        // Bound without a null check, since a primitive long cannot be null; parameter 3 is
        // ordinal 2 in Properties.
        stmt.bindLong(3, entity.getTagId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(5, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(6, longitude);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeTagsData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }
        // Must mirror the DatabaseStatement overload above, TAG_ID included, or rows written
        // through the two statement types would differ.
        stmt.bindLong(3, entity.getTagId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(5, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(6, longitude);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HomeTagsData readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; TAG_ID at offset+2 is read without isNull, which the NOT
        // NULL column allows.
        HomeTagsData entity = new HomeTagsData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
                cursor.getLong(offset + 2), // tagId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latitude
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // longitude
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeTagsData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refresh in place: every field, the key included, is overwritten from the cursor row.
        entity.setTagId(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeTagsData entity, long rowId) {
        // Stores the SQLite row id as the entity key so the same object can be updated or deleted
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeTagsData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeTagsData entity) {
        // Throws on a null entity, where getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
