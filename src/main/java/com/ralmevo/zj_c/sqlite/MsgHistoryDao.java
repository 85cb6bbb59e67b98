/*
 * Maps MsgHistory objects to rows of MSG_HISTORY. createTable and dropTable manage the table, the
 * bindValues overloads fill insert and update statements, the readKey and readEntity methods turn
 * cursor rows back into objects, and the key methods tie an object to its row. All six columns
 * other than the key are nullable text, so each field is bound only when non-null and read back as
 * null when the column is NULL. Column order is shared by every method here and must change in all
 * of them at once.
 */
package com.ralmevo.zj_c.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralmevo.zj_c.sqlite.entity.MsgHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MSG_HISTORY".
 */
public class MsgHistoryDao extends AbstractDao<MsgHistory, Long> {

    public static final String TABLENAME = "MSG_HISTORY";

    /**
     * Properties of entity MsgHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 give cursor columns offset+0 to offset+6 and statement parameters 1 to
         * 7; for example Sender, ordinal 4, is read at offset+4 and bound at parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Msg_id = new Property(1, String.class, "msg_id", false, "MSG_ID");
        public final static Property Msg = new Property(2, String.class, "msg", false, "MSG");
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
        public final static Property Sender = new Property(4, String.class, "sender", false, "SENDER");
        public final static Property Sender_img = new Property(5, String.class, "sender_img", false, "SENDER_IMG");
        public final static Property Sendtime = new Property(6, String.class, "sendtime", false, "SENDTIME");
    }

    public MsgHistoryDao(DaoConfig config) {
        super(config);
    }

    public MsgHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id uses AUTOINCREMENT, so keys assigned on insert only ever increase and a deleted
        // row's key is not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" TEXT," + // 1: msg_id
                "\"MSG\" TEXT," + // 2: msg
                "\"USER_ID\" TEXT," + // 3: user_id
                "\"SENDER\" TEXT," + // 4: sender
                "\"SENDER_IMG\" TEXT," + // 5: sender_img
                "\"SENDTIME\" TEXT);"); // 6: sendtime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgHistory entity) {
        // Clearing resets all seven parameters; without it a null sender, say, would leave the
        // previous message's sender bound at parameter 5.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // With a null id the parameter stays unbound and SQLite assigns the next key.
            stmt.bindLong(1, id);
        }

        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(2, msg_id);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(5, sender);
        }

        String sender_img = entity.getSender_img();
        if (sender_img != null) {
            stmt.bindString(6, sender_img);
        }

        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(7, sendtime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgHistory entity) {
        // Same seven bindings for the platform SQLiteStatement; keep it identical to the overload
        // above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String msg_id = entity.getMsg_id();
        if (msg_id != null) {
            stmt.bindString(2, msg_id);
        }

        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(3, msg);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }

        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(5, sender);
        }

        String sender_img = entity.getSender_img();
        if (sender_img != null) {
            stmt.bindString(6, sender_img);
        }

        String sendtime = entity.getSendtime();
        if (sendtime != null) {
            stmt.bindString(7, sendtime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id, which hasKey also treats as no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MsgHistory readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so a NULL becomes a Java null; arguments follow
        // column order from id to sendtime.
        MsgHistory entity = new MsgHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msg_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msg
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sender
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sender_img
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // sendtime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgHistory entity, int offset) {
        // Refreshes the given object from the row, for when an existing instance must take the
        // stored values rather than a new one being built.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsg_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSender_img(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendtime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MsgHistory entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so the object can be updated
        // or deleted later without a reload.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MsgHistory entity) {
        // Null-safe: a null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgHistory entity) {
        // Dereferences entity directly, so callers must not pass null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true means rows of this table can be updated and refreshed through the base class.
        return true;
    }

}
