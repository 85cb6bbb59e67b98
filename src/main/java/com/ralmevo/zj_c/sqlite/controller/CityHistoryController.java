/*
 * Keeps one process-wide controller over the city_history.db SQLite file and offers insert,
 * update, lookup and delete calls for CityHistory rows through a single greenDAO DAO. getInstance
 * creates the controller on first use. The constructor opens the writable database, wraps it in a
 * DaoMaster and takes the DAO from a new session, and every public method then runs against that
 * DAO. searchAll and delete narrow rows to the current user by matching User_id against "general"
 * joined to ConstantUtil.USER_ID, while searchByWhere and deleteAll do not look at the user.
 */
package com.ralmevo.zj_c.sqlite.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.sqlite.CityHistoryDao;
import com.ralmevo.zj_c.sqlite.DaoMaster;
import com.ralmevo.zj_c.sqlite.DaoSession;
import com.ralmevo.zj_c.sqlite.entity.CityHistory;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 城市历史记录控制器
 */
public class CityHistoryController {
    private Context context;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * Database file name handed to the open helper; the file is created on the first writable open
     * if it does not exist yet.
     */
    private String DBSQL_NAME = "city_history.db";
    private SQLiteDatabase db;
    /**
     * Volatile so that a thread seeing a non-null value in the unlocked check also sees the fields
     * the constructor has set.
     */
    private static volatile CityHistoryController mDbController;
    private CityHistoryDao cityHistoryDao;

    /**
     * 构造方法
     * @param context
     */
    public CityHistoryController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        // Opening the writable database here creates or upgrades the file during construction, so
        // later DAO calls all use this already open connection.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        cityHistoryDao = mDaoSession.getCityHistoryDao();
    }

    /**
     * 双重检查
     *
     * @param context
     * @return
     */
    public static CityHistoryController getInstance(Context context) {
        // Only the first call builds the instance; later calls return it and never read their
        // context argument.
        if (mDbController == null) {
            synchronized (CityHistoryController.class) {
                // 防止多次重复实例化
                if (mDbController == null) {
                    mDbController = new CityHistoryController(context);
                }
            }
        }
        return mDbController;
    }

    /**
     * 获取可读数据库
     *
     * @return
     */
    private SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) {
            mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        }
        return mHelper.getReadableDatabase();
    }

    /**
     * 获取可写数据库
     *
     * @return
     */
    private SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        }
        return mHelper.getWritableDatabase();

    }

    /**
     * 增加
     *
     * @param user
     */
    public void insertOrReplace(CityHistory user) {
        // Runs INSERT OR REPLACE, so an entity whose key matches a stored row overwrites that row
        // instead of failing.
        cityHistoryDao.insertOrReplace(user);
    }


    /**
     * 增加
     *
     * @param user
     */
    public long insert(CityHistory user) {
        // Returns the row id SQLite assigned to the new row.
        long id = cityHistoryDao.insert(user);
        return id;
    }

    /**
     * 修改记录
     *
     * @param user
     */
    public void update(CityHistory user) {
        Query<CityHistory> query = cityHistoryDao.queryBuilder().
                where(CityHistoryDao.Properties.Id.eq(user.getId())).build();
        // unique() returns null when no row has this id and throws if more than one does.
        CityHistory items = query.unique();
        // When the id is not stored nothing happens, so update never creates a row; insert or
        // insertOrReplace is needed for that.
        if (items != null) {
            cityHistoryDao.update(user);
        }
    }

    /**
     * 根据条件查询数据，无匹配时返回null
     *
     * @return
     */
    public List<CityHistory> searchByWhere(String user_id) {
        // The match is on City_code, not on a user, so every stored row with that code comes back
        // whichever user it belongs to.
        List<CityHistory> list = cityHistoryDao.queryBuilder().
                where(CityHistoryDao.Properties.City_code.eq(user_id)).build().list();
        // An empty result becomes null, so callers must check for null, whereas searchAll hands
        // back an empty list.
        return list.isEmpty() ? null : list;
    }

    /**
     * 查找当前用户的所有记录
     *
     * @return
     */
    public List<CityHistory> searchAll() {
        // Exact match on the owner: with USER_ID "42" only rows whose User_id is "general42" are
        // returned.
        return cityHistoryDao.queryBuilder()
                .where(CityHistoryDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
    }

    /**
     * 删除当前用户的指定记录
     *
     * @param chat_session_id
     */
    public void delete(String chat_session_id) {
        QueryBuilder<CityHistory> qb = cityHistoryDao.queryBuilder();
        // The two where calls are joined with AND, so a row goes only if both its id and its owner
        // match the current user.
        DeleteQuery<CityHistory> bd = qb.where(CityHistoryDao.Properties.Id.eq(chat_session_id))
                .where(CityHistoryDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .buildDelete();
        // Deletes in SQL but leaves any already loaded entities for those rows in the session's
        // identity scope.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
        // Clears the whole table, other users' rows included, unlike delete, which is limited to
        // the current user.
        cityHistoryDao.deleteAll();
    }

}
