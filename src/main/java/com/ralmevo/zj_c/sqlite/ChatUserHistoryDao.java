/*
 * greenDAO access object mapping ChatUserHistory to the CHAT_USER_HISTORY table: an autoincrement
 * _id key and three text columns. AbstractDao drives it: bindValues fills insert and update
 * statements, readKey and readEntity build values from cursor rows, and updateKeyAfterInsert
 * writes the new row id back into the object. Column order is fixed four times, by the Property
 * ordinals, the CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets, and
 * all four must change together.
 */
package com.ralmevo.zj_c.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_USER_HISTORY".
 */
public class ChatUserHistoryDao extends AbstractDao<ChatUserHistory, Long> {

    public static final String TABLENAME = "CHAT_USER_HISTORY";

    /**
     * Properties of entity ChatUserHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks the primary key; ordinal 0 matches cursor offset 0 and bind
         * index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property User_name = new Property(2, String.class, "user_name", false, "USER_NAME");
        public final static Property User_img = new Property(3, String.class, "user_img", false, "USER_IMG");
    }

    public ChatUserHistoryDao(DaoConfig config) {
        super(config);
    }

    public ChatUserHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true makes a repeated call harmless; false, as OpenHelper.onCreate passes, fails if the
        // table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; no other column is
        // unique, so the same user can be stored twice.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_USER_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: user_id
                "\"USER_NAME\" TEXT," + // 2: user_name
                "\"USER_IMG\" TEXT);"); // 3: user_img
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_USER_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatUserHistory entity) {
        // Null fields are skipped rather than bound, so without clearing, a reused statement would
        // keep the previous entity's value at that index; cleared indexes bind as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves index 1 NULL, so SQLite assigns the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(3, user_name);
        }

        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(4, user_img);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatUserHistory entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(3, user_name);
        }

        String user_img = entity.getUser_img();
        if (user_img != null) {
            stmt.bindString(4, user_img);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, which is non-zero when
        // the row comes from a query selecting other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatUserHistory readEntity(Cursor cursor, int offset) {
        // Example: the row (5, NULL, 'a', NULL) yields id 5, user_id null, user_name "a", user_img
        // null; NULL never becomes 0 or an empty string.
        ChatUserHistory entity = new ChatUserHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // user_img
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatUserHistory entity, int offset) {
        // Overwrites every field of an existing object, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_img(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ChatUserHistory entity, long rowId) {
        // Gives the entity the id SQLite assigned, so hasKey returns true afterwards and later
        // updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatUserHistory entity) {
        // Null-safe, unlike hasKey, which throws on a null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatUserHistory entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update() write a changed entity back by its key.
        return true;
    }

}
