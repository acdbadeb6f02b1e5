/*
 * Builds and holds the greenDAO data-access objects for the two download record entities, each
 * wired to its own copy of the supplied configuration. The constructor clones each entity's
 * DaoConfig from the map, gives the clone an identity scope of the requested type, creates the DAO
 * on it and registers the DAO under its entity class so the base session can route generic calls.
 * clearIdentityScopes empties both scopes, and the getters return the same two DAO instances for
 * the session's whole lifetime.
 */
package cc.syrerix.major.common.db.dao;

import cc.syrerix.major.common.db.DownLoadCompleteModel;
import cc.syrerix.major.common.db.DownLoadModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downLoadCompleteModelDaoConfig;
    private final DaoConfig downLoadModelDaoConfig;

    private final DownLoadCompleteModelDao downLoadCompleteModelDao;
    private final DownLoadModelDao downLoadModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means the identity scope set up on the next line belongs to this session's copy
        // and not to the config object held in the map; a class missing from the map makes get
        // return null and the constructor fail here.
        downLoadCompleteModelDaoConfig = daoConfigMap.get(DownLoadCompleteModelDao.class).clone();
        downLoadCompleteModelDaoConfig.initIdentityScope(type);

        downLoadModelDaoConfig = daoConfigMap.get(DownLoadModelDao.class).clone();
        downLoadModelDaoConfig.initIdentityScope(type);

        downLoadCompleteModelDao = new DownLoadCompleteModelDao(downLoadCompleteModelDaoConfig, this);
        downLoadModelDao = new DownLoadModelDao(downLoadModelDaoConfig, this);

        registerDao(DownLoadCompleteModel.class, downLoadCompleteModelDao);
        registerDao(DownLoadModel.class, downLoadModelDao);
    }

    public void clearIdentityScopes() {
        downLoadCompleteModelDaoConfig.clearIdentityScope();
        downLoadModelDaoConfig.clearIdentityScope();
    }

    public DownLoadCompleteModelDao getDownLoadCompleteModelDao() {
        return downLoadCompleteModelDao;
    }

    public DownLoadModelDao getDownLoadModelDao() {
        return downLoadModelDao;
    }

}
