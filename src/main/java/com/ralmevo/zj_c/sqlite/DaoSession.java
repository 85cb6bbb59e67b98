/*
 * Builds the per-connection set of DAOs for the five entity tables and hands them out. The
 * constructor takes a shared map of table configs, clones each one and gives the clone its own
 * identity scope. It then builds a DAO on that clone with this session as owner, and registers
 * each DAO under its entity class so the session's entity-based calls can find it. Configs and
 * DAOs are fixed for the life of the session, and each getter returns the same instance every
 * time.
 */
package com.ralmevo.zj_c.sqlite;

import com.ralmevo.zj_c.sqlite.entity.ChatUserHistory;
import com.ralmevo.zj_c.sqlite.entity.CityHistory;
import com.ralmevo.zj_c.sqlite.entity.HomeSearchBean;
import com.ralmevo.zj_c.sqlite.entity.HomeTagsData;
import com.ralmevo.zj_c.sqlite.entity.MsgHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the shared configs. Each carries the identity scope set up in the
     * constructor, so cached entities are not shared with other sessions built from the same map.
     */
    private final DaoConfig chatUserHistoryDaoConfig;
    private final DaoConfig cityHistoryDaoConfig;
    private final DaoConfig homeSearchBeanDaoConfig;
    private final DaoConfig homeTagsDataDaoConfig;
    private final DaoConfig msgHistoryDaoConfig;

    private final ChatUserHistoryDao chatUserHistoryDao;
    private final CityHistoryDao cityHistoryDao;
    private final HomeSearchBeanDao homeSearchBeanDao;
    private final HomeTagsDataDao homeTagsDataDao;
    private final MsgHistoryDao msgHistoryDao;

    /**
     * type selects the identity scope kind and is applied to all five configs alike. daoConfigMap
     * must hold an entry for each of the five DAO classes; a missing one makes get return null and
     * the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the shared config in the map, which
        // other sessions clone in turn.
        chatUserHistoryDaoConfig = daoConfigMap.get(ChatUserHistoryDao.class).clone();
        chatUserHistoryDaoConfig.initIdentityScope(type);

        cityHistoryDaoConfig = daoConfigMap.get(CityHistoryDao.class).clone();
        cityHistoryDaoConfig.initIdentityScope(type);

        homeSearchBeanDaoConfig = daoConfigMap.get(HomeSearchBeanDao.class).clone();
        homeSearchBeanDaoConfig.initIdentityScope(type);

        homeTagsDataDaoConfig = daoConfigMap.get(HomeTagsDataDao.class).clone();
        homeTagsDataDaoConfig.initIdentityScope(type);

        msgHistoryDaoConfig = daoConfigMap.get(MsgHistoryDao.class).clone();
        msgHistoryDaoConfig.initIdentityScope(type);

        // Each DAO gets its cloned config and this session, tying its cache and its session-level
        // lookups to this session.
        chatUserHistoryDao = new ChatUserHistoryDao(chatUserHistoryDaoConfig, this);
        cityHistoryDao = new CityHistoryDao(cityHistoryDaoConfig, this);
        homeSearchBeanDao = new HomeSearchBeanDao(homeSearchBeanDaoConfig, this);
        homeTagsDataDao = new HomeTagsDataDao(homeTagsDataDaoConfig, this);
        msgHistoryDao = new MsgHistoryDao(msgHistoryDaoConfig, this);

        // Registration maps entity class to DAO; without it, session methods that take an entity
        // object would not find the DAO for that class.
        registerDao(ChatUserHistory.class, chatUserHistoryDao);
        registerDao(CityHistory.class, cityHistoryDao);
        registerDao(HomeSearchBean.class, homeSearchBeanDao);
        registerDao(HomeTagsData.class, homeTagsDataDao);
        registerDao(MsgHistory.class, msgHistoryDao);
    }

    public ChatUserHistoryDao getChatUserHistoryDao() {
        return chatUserHistoryDao;
    }

    public CityHistoryDao getCityHistoryDao() {
        return cityHistoryDao;
    }

    public HomeSearchBeanDao getHomeSearchBeanDao() {
        return homeSearchBeanDao;
    }

    public HomeTagsDataDao getHomeTagsDataDao() {
        return homeTagsDataDao;
    }

    public MsgHistoryDao getMsgHistoryDao() {
        return msgHistoryDao;
    }

}
