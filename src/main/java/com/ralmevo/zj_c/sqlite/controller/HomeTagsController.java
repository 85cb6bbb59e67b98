/*
 * Keeps one process-wide controller over the home_tags.db SQLite file and offers insert, update,
 * lookup and delete calls for HomeTagsData rows through a single greenDAO DAO. getInstance creates
 * the controller once. The constructor opens the writable database, wraps it in a DaoMaster and
 * takes the DAO from a new session, which all public methods use. searchAll and deleteAll limit
 * rows to the current user through User_id equal to "general" joined to ConstantUtil.USER_ID,
 * while searchByWhere and deleteById match on Id alone.
 */
package com.ralmevo.zj_c.sqlite.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.sqlite.DaoMaster;
import com.ralmevo.zj_c.sqlite.DaoSession;
import com.ralmevo.zj_c.sqlite.HomeTagsDataDao;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 首页标签控制器
 */
public class HomeTagsController {
    private Context context;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * Name of this controller's own SQLite file, opened through the helper below.
     */
    private String DBSQL_NAME = "home_tags.db";
    private SQLiteDatabase db;
    /**
     * Volatile so a thread reading a non-null value outside the lock sees a completely constructed
     * controller.
     */
    private static volatile HomeTagsController mDbController;
    private HomeTagsDataDao personInforDao;

    /**
     * 构造方法
     * @param context
     */
    public HomeTagsController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        // The writable open happens during construction, so the file is created or upgraded before
        // the first tag query.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        personInforDao = mDaoSession.getHomeTagsDataDao();
    }

    /**
     * 双重检查
     *
     * @param context
     * @return
     */
    public static HomeTagsController getInstance(Context context) {
        // Only the first call constructs the controller; later contexts are ignored.
        if (mDbController == null) {
            synchronized (HomeTagsController.class) {
                // 防止多次重复实例化
                if (mDbController == null) {
                    mDbController = new HomeTagsController(context);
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
    public void insertOrReplace(HomeTagsData user) {
        // INSERT OR REPLACE, so saving a tag whose key already exists replaces the stored row.
        personInforDao.insertOrReplace(user);
    }


    /**
     * 增加
     *
     * @param user
     */
    public long insert(HomeTagsData user) {
        // Returns the row id SQLite assigned to the new tag row.
        long id = personInforDao.insert(user);
        return id;
    }

    /**
     * 修改记录
     *
     * @param user
     */
    public void update(HomeTagsData user) {
        Query<HomeTagsData> query = personInforDao.queryBuilder().
                where(HomeTagsDataDao.Properties.Id.eq(user.getId())).build();
        // null when the id is not stored; unique() throws if more than one row matches.
        HomeTagsData items = query.unique();
        // Without a stored row nothing is written, so this never inserts.
        if (items != null) {
            personInforDao.update(user);
        }
    }

    /**
     * 根据条件查询数据，无匹配时返回null
     *
     * @return
     */
    public List<HomeTagsData> searchByWhere(String user_id) {
        // Matches on Id with no owner check; no match returns null instead of an empty list.
        List<HomeTagsData> list = personInforDao.queryBuilder().
                where(HomeTagsDataDao.Properties.Id.eq(user_id)).build().list();
        return list.isEmpty() ? null : list;
    }
    /**
     * 查找当前用户的所有记录
     *
     * @return
     */
    public List<HomeTagsData> searchAll() {
        // Only the current user's tags: with USER_ID "42" the filter is User_id = "general42".
        return personInforDao.queryBuilder()
                .where(HomeTagsDataDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
    }

    /**
     * 根据id删除记录
     *
     * @param chat_session_id
     */
    public void deleteById(String chat_session_id) {
        QueryBuilder<HomeTagsData> qb = personInforDao.queryBuilder();
        // Deletes by Id with no owner condition, so the row goes whichever user it belongs to.
        DeleteQuery<HomeTagsData> bd = qb.where(HomeTagsDataDao.Properties.Id.eq(chat_session_id))
                .buildDelete();
        // Skips detaching, so loaded entities for the deleted row remain in the session's identity
        // scope.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除当前用户的所有记录
     */
    public void deleteAll() {
        // Loads the current user's rows first, so other users' tags stay in the table.
        List<HomeTagsData> list = personInforDao.queryBuilder()
                .where(HomeTagsDataDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
        // deleteInTx removes the loaded entities by key in one transaction and drops them from the
        // session cache; an empty list deletes nothing.
        personInforDao.deleteInTx(list);
    }

}
