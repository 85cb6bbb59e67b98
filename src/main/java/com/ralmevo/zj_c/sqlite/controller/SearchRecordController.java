/*
 * Keeps one process-wide controller over the chat_record.db SQLite file and offers insert, update,
 * search and delete calls for HomeSearchBean rows through a single greenDAO DAO. getInstance
 * creates the controller on first use. The constructor opens the writable database, wraps it in a
 * DaoMaster and takes the DAO from a new session, which every public method then uses. searchAll
 * and deleteAll are limited to the current user via User_id equal to "general" joined to
 * ConstantUtil.USER_ID. The exact and partial key searches and delete by id apply to all users'
 * rows.
 */
package com.ralmevo.zj_c.sqlite.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.sqlite.DaoMaster;
import com.ralmevo.zj_c.sqlite.DaoSession;
import com.ralmevo.zj_c.sqlite.HomeSearchBeanDao;
import com.ralmevo.zj_c.sqlite.entity.HomeSearchBean;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 搜索记录控制器
 */
public class SearchRecordController {
    private Context context;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * Own file for search records, separate from the chat_record_c.db opened by DbController.
     */
    private String DBSQL_NAME = "chat_record.db";
    private SQLiteDatabase db;
    /**
     * Volatile so the unlocked null check in getInstance cannot see a partly built controller.
     */
    private static volatile SearchRecordController mDbController;
    private HomeSearchBeanDao personInforDao;

    /**
     * 构造方法
     * @param context
     */
    public SearchRecordController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        // Opening for write creates or upgrades the file at construction, so later searches reuse
        // this one connection.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        personInforDao = mDaoSession.getHomeSearchBeanDao();
    }

    /**
     * 双重检查
     *
     * @param context
     * @return
     */
    public static SearchRecordController getInstance(Context context) {
        // The first caller's context builds the instance; later calls just return it.
        if (mDbController == null) {
            synchronized (SearchRecordController.class) {
                // 防止多次重复实例化
                if (mDbController == null) {
                    mDbController = new SearchRecordController(context);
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
    public void insertOrReplace(HomeSearchBean user) {
        // INSERT OR REPLACE: a record whose key already exists overwrites the stored one.
        personInforDao.insertOrReplace(user);
    }


    /**
     * 增加
     *
     * @param user
     */
    public long insert(HomeSearchBean user) {
        // Returns the row id SQLite assigned to the new search record.
        long id = personInforDao.insert(user);
        return id;
    }

    /**
     * 修改记录
     *
     * @param user
     */
    public void update(HomeSearchBean user) {
        Query<HomeSearchBean> query = personInforDao.queryBuilder().
                where(HomeSearchBeanDao.Properties.Id.eq(user.getId())).build();
        // Returns null when the id is not stored and throws if several rows share it.
        HomeSearchBean items = query.unique();
        // Only a stored record is updated; an unknown id leaves the table untouched without any
        // error.
        if (items != null) {
            personInforDao.update(user);
        }
    }

    /**
     * 根据条件查询数据，无匹配时返回null
     *
     * @return
     */
    public List<HomeSearchBean> searchByWhere(String search_key) {
        // Exact, owner-independent match on Search_key, so identical keys saved by different users
        // are all returned.
        List<HomeSearchBean> list = personInforDao.queryBuilder().
                where(HomeSearchBeanDao.Properties.Search_key.eq(search_key)).build().list();
        // An empty result is turned into null; callers must null-check.
        return list.isEmpty() ? null : list;
    }
    /**
     * 根据条件查询数据
     *
     * @return
     */
    public List<HomeSearchBean> searchByWhereKey(String search_key) {
        // Wraps the key in % for a contains match, so "ph" matches "phone" and "graph". A % or _
        // typed into the key acts as a wildcard too, and there is no owner filter.
        return personInforDao.queryBuilder().
                where(HomeSearchBeanDao.Properties.Search_key.like("%" + search_key + "%"))
                .list();
    }
    /**
     * 查找当前用户的所有记录
     *
     * @return
     */
    public List<HomeSearchBean> searchAll() {
        // Returns the current user's records only, as an empty list when none exist.
        return personInforDao.queryBuilder()
                .where(HomeSearchBeanDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
    }

    /**
     * 根据id删除记录
     *
     * @param chat_session_id
     */
    public void delete(String chat_session_id) {
        QueryBuilder<HomeSearchBean> qb = personInforDao.queryBuilder();
        // Deletes by Id alone, with no check of which user owns the row.
        DeleteQuery<HomeSearchBean> bd = qb.where(HomeSearchBeanDao.Properties.Id.eq(chat_session_id))
                .buildDelete();
        // Leaves any loaded entity for the deleted row in the session's identity scope.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除当前用户的所有记录
     */
    public void deleteAll() {
        // Fetches the current user's rows first, so other users' search history survives.
        List<HomeSearchBean> list = personInforDao.queryBuilder()
                .where(HomeSearchBeanDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
        // Deletes the fetched entities by key in one transaction and drops them from the session
        // cache; an empty list is a no-op.
        personInforDao.deleteInTx(list);
    }

}
