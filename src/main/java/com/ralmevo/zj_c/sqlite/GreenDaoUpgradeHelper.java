/*
 * Handles a schema version change by moving each entity table aside, recreating the tables and
 * copying the old rows back, so stored data survives the upgrade. onUpgrade names all five DAO
 * classes and hands them to migrate. migrate uses tableExists to choose which tables to rename and
 * getColumns to learn which columns the renamed copies still hold. Every rename runs before any
 * table is created, and each temp table is dropped after its copy.
 */
package com.ralmevo.zj_c.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级：保留原有数据
 */
public class GreenDaoUpgradeHelper extends DaoMaster.OpenHelper {

    public GreenDaoUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Both version numbers are only logged; the same migration runs for any pair of versions.
        Log.i("greenDAO", "Migrating schema from version " + oldVersion + " to " + newVersion);
        migrate(db, ChatUserHistoryDao.class, CityHistoryDao.class, HomeSearchBeanDao.class,
                HomeTagsDataDao.class, MsgHistoryDao.class);
    }

    /**
     * Each existing table is renamed aside, the tables of the current schema are created, and the
     * rows are copied back through the columns the old and the new table share. A new column that
     * holds a primitive (NOT NULL) gets 0, any other new column stays NULL.
     */
    @SafeVarargs
    private static void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> oldTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // A fresh DaoConfig built from the DAO class supplies the table name and the property
            // list, with column names and Java types.
            DaoConfig config = new DaoConfig(db, daoClass);
            // A table absent from the old database is skipped here, so nothing is copied into it
            // and it is simply created empty.
            if (tableExists(db, config.tablename)) {
                db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + "_TEMP\"");
                oldTables.add(config);
            }
        }
        // Passing true adds IF NOT EXISTS; the renamed tables no longer hold their names, so they
        // are created anew.
        DaoMaster.createAllTables(db, true);
        for (DaoConfig config : oldTables) {
            String tempTable = config.tablename + "_TEMP";
            List<String> oldColumns = getColumns(db, tempTable);
            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            for (Property property : config.properties) {
                // Example: an old HOME_TAGS_DATA lacking TAG_ID gives columns
                // "_id","USER_ID","TAG_ID",... and values "_id","USER_ID",0,..., so each copied
                // row keeps its _id and gets TAG_ID 0.
                if (oldColumns.contains(property.columnName)) {
                    columns.add("\"" + property.columnName + "\"");
                    values.add("\"" + property.columnName + "\"");
                } else if (property.type.isPrimitive()) {
                    columns.add("\"" + property.columnName + "\"");
                    values.add("0");
                }
            }
            // With no shared or primitive column the rows are not copied, yet the temp table is
            // still dropped, leaving the new table empty.
            if (!columns.isEmpty()) {
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + TextUtils.join(",", columns)
                        + ") SELECT " + TextUtils.join(",", values) + " FROM \"" + tempTable + "\"");
            }
            db.execSQL("DROP TABLE \"" + tempTable + "\"");
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            // COUNT(*) yields one row; the moveToFirst check guards the read of it.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        // LIMIT 0 returns no rows, but the cursor still reports the table's column names.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
