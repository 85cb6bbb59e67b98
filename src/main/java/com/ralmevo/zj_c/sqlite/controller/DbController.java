/*
 * Keeps one process-wide controller over the chat_record_c.db SQLite file and offers insert,
 * update, search and delete calls for MsgHistory rows through a single greenDAO DAO. getInstance
 * creates the controller on first use. The constructor opens the writable database, wraps it in a
 * DaoMaster and gets the DAO from a new session, which every public method then shares. The key
 * search, searchAll and delete limit rows to the current user by matching User_id against
 * "general" joined to ConstantUtil.USER_ID. searchByWhere matches on Msg_id alone, and deleteAll
 * empties the table for all users.
 */
package com.ralmevo.zj_c.sqlite.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.sqlite.DaoMaster;
import com.ralmevo.zj_c.sqlite.DaoSession;
import com.ralmevo.zj_c.sqlite.MsgHistoryDao;
import com.ralmevo.zj_c.sqlite.entity.MsgHistory;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 聊天记录控制器
 */
public class DbController {
    private Context context;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * Own file, distinct from the chat_record.db used by SearchRecordController.
     */
    private String DBSQL_NAME = "chat_record_c.db";
    private SQLiteDatabase db;
    /**
     * Volatile so the first, unsynchronized check in getInstance sees a fully built instance or
     * null, never a partial one.
     */
    private static volatile DbController mDbController;
    private MsgHistoryDao personInforDao;

    /**
     * 构造方法
     * @param context
     */
    public DbController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        // Opening for write here creates or upgrades the file before any query runs; all later DAO
        // calls reuse this connection.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        personInforDao = mDaoSession.getMsgHistoryDao();
    }

    /**
     * 双重检查
     *
     * @param context
     * @return
     */
    public static DbController getInstance(Context context) {
        // After the first call the stored instance is returned and the context argument is not
        // read.
        if (mDbController == null) {
            synchronized (DbController.class) {
                // 防止多次重复实例化
                if (mDbController == null) {
                    mDbController = new DbController(context);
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
    public void insertOrReplace(MsgHistory user) {
        // INSERT OR REPLACE: a message whose key already exists overwrites the stored row.
        personInforDao.insertOrReplace(user);
    }


    /**
     * 增加
     *
     * @param user
     */
    public long insert(MsgHistory user) {
        // Returns the row id SQLite assigned to the new message row.
        long id = personInforDao.insert(user);
        return id;
    }

    /**
     * 修改记录
     *
     * @param user
     */
    public void update(MsgHistory user) {
        Query<MsgHistory> query = personInforDao.queryBuilder().
                where(MsgHistoryDao.Properties.Id.eq(user.getId())).build();
        // null when no row has this id; unique() throws if several rows share it.
        MsgHistory items = query.unique();
        // Only existing rows are updated; an unknown id leaves the table unchanged and reports
        // nothing.
        if (items != null) {
            personInforDao.update(user);
        }
    }

    /**
     * 根据条件查询数据，无匹配时返回null
     *
     * @return
     */
    public List<MsgHistory> searchByWhere(String user_id) {
        // Exact match on Msg_id with no owner check, so rows of any user with that id are
        // returned.
        List<MsgHistory> list = personInforDao.queryBuilder().
                where(MsgHistoryDao.Properties.Msg_id.eq(user_id)).build().list();
        // An empty result is turned into null; callers must null-check.
        return list.isEmpty() ? null : list;
    }
    /**
     * 根据条件查询数据
     *
     * @return
     */
    public List<MsgHistory> searchByWhereKey(String user_id) {
        // The key is wrapped in % and ANDed with the owner check: for key "hi" and USER_ID "7",
        // rows whose Msg contains "hi" and whose User_id is "general7" match. A % or _ inside the
        // key also acts as a wildcard.
        return personInforDao.queryBuilder().
                where(MsgHistoryDao.Properties.Msg.like("%" + user_id + "%"))
                .where(MsgHistoryDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
    }
    /**
     * 查找当前用户的所有记录
     *
     * @return
     */
    public List<MsgHistory> searchAll() {
        // Returns the current user's messages only, as an empty list when there are none.
        return personInforDao.queryBuilder()
                .where(MsgHistoryDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .list();
    }

    /**
     * 删除当前用户的指定记录
     *
     * @param chat_session_id
     */
    public void delete(String chat_session_id) {
        QueryBuilder<MsgHistory> qb = personInforDao.queryBuilder();
        // Both conditions must hold, so a row with this Msg_id that belongs to another user is
        // left in place.
        DeleteQuery<MsgHistory> bd = qb.where(MsgHistoryDao.Properties.Msg_id.eq(chat_session_id))
                .where(MsgHistoryDao.Properties.User_id.eq("general" + ConstantUtil.USER_ID))
                .buildDelete();
        // Skips detaching, so loaded entities for the deleted rows stay in the session's identity
        // scope.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
        // Deletes every message in the table, not just the current user's.
        personInforDao.deleteAll();
    }

}
