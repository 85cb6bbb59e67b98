/*
 * Keeps one process-wide controller over the chat_user.db SQLite file and offers insert, update,
 * lookup and delete calls for ChatUserHistory rows through a single greenDAO DAO. getInstance
 * creates the controller once. The constructor opens the writable database, wraps it in a
 * DaoMaster and takes the DAO from a new session, which every public method then uses. No query in
 * this class narrows rows to the current user: lookups and deletes key on the User_id or User_name
 * value the caller passes, and searchAll returns the whole table.
 */
package com.ralmevo.zj_c.sqlite.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralmevo.zj_c.ConstantUtil;
import com.ralmevo.zj_c.sqlite.ChatUserHistoryDao;
import com.ralmevo.zj_c.sqlite.DaoMaster;
import com.ralmevo.zj_c.sqlite.DaoSession;
import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 聊天用户记录控制器
 */
public class DbChatUserController {
    private Context context;
    private DaoMaster.DevOpenHelper mHelper;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    /**
     * Own file, separate from the chat record, city, tag and search databases opened by the
     * sibling controllers.
     */
    private String DBSQL_NAME = "chat_user.db";
    private SQLiteDatabase db;
    /**
     * Volatile so the unlocked null check in getInstance never observes a partly constructed
     * controller.
     */
    private static volatile DbChatUserController mDbController;
    private ChatUserHistoryDao personInforDao;

    /**
     * 构造方法
     * @param context
     */
    public DbChatUserController(Context context) {
        this.context = context;
        mHelper = new DaoMaster.DevOpenHelper(context, DBSQL_NAME, null);
        // The writable open creates or upgrades the file right away; the DaoMaster and the session
        // made from it share this one connection.
        mDaoMaster = new DaoMaster(getWritableDatabase());
        mDaoSession = mDaoMaster.newSession();
        personInforDao = mDaoSession.getChatUserHistoryDao();
    }

    /**
     * 双重检查
     *
     * @param context
     * @return
     */
    public static DbChatUserController getInstance(Context context) {
        // The context is only used on the very first call; every later call returns the stored
        // instance.
        if (mDbController == null) {
            synchronized (DbChatUserController.class) {
                // 防止多次重复实例化
                if (mDbController == null) {
                    mDbController = new DbChatUserController(context);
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
    public void insertOrReplace(ChatUserHistory user) {
        // INSERT OR REPLACE: an entity whose key already exists replaces the stored row rather
        // than raising a constraint error.
        personInforDao.insertOrReplace(user);
    }


    /**
     * 增加
     *
     * @param user
     */
    public long insert(ChatUserHistory user) {
        // Returns the row id SQLite assigned to the inserted row.
        long id = personInforDao.insert(user);
        return id;
    }

    /**
     * 修改用户的相关信息
     *
     * @param user
     */
    public void update(ChatUserHistory user) {
        Query<ChatUserHistory> query = personInforDao.queryBuilder().
                where(ChatUserHistoryDao.Properties.Id.eq(user.getId())).build();
        // Returns null when no row has this id; more than one match would make unique() throw.
        ChatUserHistory items = query.unique();
        // Update only runs for a stored id, so an unsaved entity is silently ignored instead of
        // being inserted.
        if (items != null) {
            personInforDao.update(user);
        }
    }

    /**
     * 根据条件查询数据，无匹配时返回null
     *
     * @return
     */
    public List<ChatUserHistory> searchByWhere(String user_id) {
        // Exact match on User_id; several rows for the same user all come back in one list.
        List<ChatUserHistory> list = personInforDao.queryBuilder().
                where(ChatUserHistoryDao.Properties.User_id.eq(user_id)).build().list();
        // No match gives null rather than an empty list, so callers must null-check before
        // iterating.
        return list.isEmpty() ? null : list;
    }
    /**
     * 根据条件查询数据
     *
     * @return
     */
    public List<ChatUserHistory> searchByWhereKey(String user_name) {
        // The key is wrapped in % on both sides. For example, "an" matches any User_name that
        // contains "an". User_id is the listed user's own IM id (the chat a result opens).
        return personInforDao.queryBuilder().
                where(ChatUserHistoryDao.Properties.User_name.like("%" + user_name + "%"))
                .list();
    }
    /**
     * 查找所有的记录
     *
     * @return
     */
    public List<ChatUserHistory> searchAll() {
        // Returns every row with no user filter; the result is an empty list, not null, when the
        // table is empty.
        return personInforDao.queryBuilder().list();
    }

    /**
     * 删除数据库中的用户的信息
     *
     * @param user_id
     */
    public void delete(String user_id) {
        QueryBuilder<ChatUserHistory> qb = personInforDao.queryBuilder();
        // Removes every row whose User_id equals the argument in one statement, so duplicate
        // entries for that user all disappear together.
        DeleteQuery<ChatUserHistory> bd = qb.where(ChatUserHistoryDao.Properties.User_id.eq(user_id)).buildDelete();
        // Skips detaching, so entities already loaded for these rows remain in the session's
        // identity scope.
        bd.executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {
        // Empties the whole table in one call.
        personInforDao.deleteAll();
    }

}
