package cc.syrerix.major.common.db;

import cc.syrerix.major.MainApplication;
import cc.syrerix.major.common.db.dao.DownLoadCompleteModelDao;
import cc.syrerix.major.common.db.dao.DownLoadModelDao;

import java.util.List;

/**
 * The download tables over MainApplication's DaoSession. The session is looked up on every call,
 * so a new application instance brings its own.
 */
public class DbHelper {
    private static DbHelper instance;

    private DbHelper() {
    }

    public static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    private DownLoadModelDao downloadDao() {
        return MainApplication.getInstance().getDaoSession().getDownLoadModelDao();
    }

    private DownLoadCompleteModelDao completeDao() {
        return MainApplication.getInstance().getDaoSession().getDownLoadCompleteModelDao();
    }

    /**
     * All downloading rows as stored: the session's cached entities are detached first, so
     * statuses changed only in memory do not come back.
     */
    public List<DownLoadModel> loadAll() {
        DownLoadModelDao dao = downloadDao();
        dao.detachAll();
        return dao.loadAll();
    }

    /**
     * Stores the whole entity. One without an id (built from JS and not yet stored by insertList)
     * takes the id of the row with its key, or is inserted when there is none.
     */
    public void update(DownLoadModel model) {
        DownLoadModelDao dao = downloadDao();
        if (model.getId() == null) {
            List<DownLoadModel> rows = queryByKey(model.getKey());
            if (rows.isEmpty()) {
                dao.insert(model);
                return;
            }
            model.setId(rows.get(0).getId());
        }
        dao.update(model);
    }

    /**
     * Inserts the entities and sets their ids. One that update already stored is replaced.
     */
    public void insertList(List<DownLoadModel> list) {
        downloadDao().insertOrReplaceInTx(list);
    }

    public void updateAll(final List<DownLoadModel> list) {
        MainApplication.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (DownLoadModel model : list) {
                    update(model);
                }
            }
        });
    }

    /**
     * Stores the list after a pause of all; same as updateAll.
     */
    public void resumeAll(List<DownLoadModel> list) {
        updateAll(list);
    }

    public void deleteByKeys(List<String> keys) {
        downloadDao().queryBuilder()
                .where(DownLoadModelDao.Properties.Key.in(keys))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public List<DownLoadModel> queryByKey(String key) {
        return downloadDao().queryBuilder()
                .where(key == null ? DownLoadModelDao.Properties.Key.isNull()
                        : DownLoadModelDao.Properties.Key.eq(key))
                .list();
    }

    public List<DownLoadCompleteModel> loadAllCompleteModels() {
        return completeDao().loadAll();
    }

    public List<DownLoadCompleteModel> queryCompleteModelsByKeys(List<String> keys) {
        return completeDao().queryBuilder()
                .where(DownLoadCompleteModelDao.Properties.Key.in(keys))
                .list();
    }

    public void insertCompleteModel(DownLoadCompleteModel model) {
        completeDao().insert(model);
    }

    public void deleteCompleteModels(List<DownLoadCompleteModel> list) {
        completeDao().deleteInTx(list);
    }
}
