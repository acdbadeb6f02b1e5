/*
 * Keeps a queue of download records in memory, mirrored to a database through DbHelper, and starts
 * their transfers through FileDownloader one after another. Calls from the React side add, remove,
 * pause, resume or queue entries by key, set each record's status and save it. The listener built
 * in startDownload writes progress back to the current record. On completion or failure it hands
 * control to startNextWaiting, which starts the first WAITING entry. Finished records move to a
 * separate completed table that holds the file path. Progress, item switches and network state
 * reach JavaScript as device events once a React context is set, and cachedList lets restoreCache
 * bring back the running and waiting entries saved by stopAllAndCache.
 */
package cc.syrerix.major.module.download;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cc.syrerix.major.MainApplication;
import cc.syrerix.major.bridge.NetworkManager;
import cc.syrerix.major.broadcastreceiver.NetWorkReceiver;
import cc.syrerix.major.common.db.DbHelper;
import cc.syrerix.major.common.db.DownLoadCompleteModel;
import cc.syrerix.major.common.db.DownLoadModel;
import cc.syrerix.major.common.net.TaskExecutor;
import cc.syrerix.major.common.util.EncodeUtils;
import cc.syrerix.major.common.util.KeyConverter;
import cc.syrerix.major.common.util.Logger;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadManager {
    private static final String TAG = DownloadManager.class.getSimpleName();
    private static volatile DownloadManager instance;
    private FileDownloader downloader;
    /**
     * Holds only key and status for each entry that was RUNNING or WAITING when stopAllAndCache
     * ran, and is read by restoreCache. addDownloads, resumeDownload, startQueue and
     * stopAllDownloads clear it, so a saved set is not brought back after the user has changed the
     * queue.
     */
    private List<DownLoadModel> cachedList = new ArrayList<>();
    /**
     * Unfinished records in queue order, loaded from the database at construction; entries leave
     * it only through removeDownloads or through moveToCache when a transfer completes.
     */
    private List<DownLoadModel> downloadList = new ArrayList<>();
    /**
     * The record whose transfer startDownload last began; the listener callbacks read this field
     * rather than the task, so they act on whichever item is current when they fire. It is null
     * after either stop method, or when startNextWaiting finds no waiting entry.
     */
    private DownLoadModel currentItem = null;
    private ReactApplicationContext reactContext;
    /**
     * Map of the item that just left the current slot (completed, failed or moved back to
     * waiting). sendItemChanged sends it once as "preItem" and then clears it.
     */
    private WritableMap preItemMap = null;
    private long lastTime = 0;

    /**
     * Gates only emitNetworkStatus; progress and item-changed events do not check it.
     */
    private boolean eventsEnabled = false;

    /**
     * Codes stored in each record's status field and passed to JavaScript unchanged;
     * getDownloadStatus reports 0 for an unknown key, which matches none of them.
     */
    class Status {
        public static final int RUNNING = 1;//开始/恢复下载
        public static final int WAITING = 2;//加入队列
        public static final int PAUSED = 3;
        public static final int FAILED = 4;//失败自动停止
        public static final int COMPLETED = 5;//完成下载
    }

    private DownloadManager() {
        // Saved records are read before the downloader is obtained, so downloadList is filled by
        // the time getInstance returns.
        restoreDownloads();
        downloader = FileDownloader.getImpl();
        downloader.stopForeground(true);
        
        onAttach(MainApplication.getAppContext());
    }

    public static DownloadManager getInstance() {
        // Double-checked locking on the volatile field, so only one instance is built even when
        // the first calls come from several threads.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
    
    public void enableNetworkEvents() {
        eventsEnabled = true;
    }

    /**
     * Network monitoring is registered only here, so no network events are sent before a React
     * context is supplied. Any exception from registration is swallowed, and each call registers
     * one more callback.
     */
    public void setReactContext(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        try {
            registerNetworkCallback();
        } catch (Exception e) {
        }
    }

    /**
     * RUNNING and WAITING statuses left by an earlier run become PAUSED in memory only, so nothing
     * resumes by itself; the database keeps the old status until that record is next written. A
     * null result from loadAll leaves downloadList as it was.
     */
    private void restoreDownloads(){
        List<DownLoadModel> persistList = DbHelper.getInstance().loadAll();
        if (persistList != null) {
            for (int i = 0; i < persistList.size(); i++) {
                DownLoadModel download = persistList.get(i);
                //将下载中或等待中的任务置为停止
                if (download.getStatus() == Status.RUNNING || download.getStatus() == Status.WAITING) {
                    download.setStatus(Status.PAUSED);
                }
            }
            downloadList.clear();
            downloadList.addAll(persistList);
        }
    }

    /**
     * Does not change or save the item's status; callers do that before or after calling it.
     * currentItem is set before the item-changed event so that the event carries the new item.
     */
    public void startDownload(DownLoadModel itemInfo) {
        Logger.e(TAG, "开始下载Key：" + itemInfo.getKey());
        String fileDir = getDownloadDir();
        currentItem = itemInfo;
        // The file name is the converted key, URL-encoded. moveToCache rebuilds the cache path
        // with the same rule, so the two must stay in step.
        String fileName = EncodeUtils.encode(KeyConverter.convert(itemInfo.getKey()), "UTF-8");
        String path = fileDir + fileName;
        Logger.e(TAG, "path:" + path);
        String url = itemInfo.getUrl();
        sendItemChanged();
        // With force re-download off, FileDownloader can treat a complete file already at this
        // path as done rather than fetching it again.
        final BaseDownloadTask task = downloader.create(url)
                .setForceReDownload(false)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    // Three automatic retries are set once the task is pending, before the library
                    // reports an error.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.e(TAG, "pending");
                        if (task != null) {
                            task.setAutoRetryTimes(3);
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Used only for the log line. Example: 512 of 2048 bytes gives 0.25, so
                        // 25. When totalBytes is 0, the double division gives NaN (cast to 0) or
                        // Infinity (cast to Integer.MAX_VALUE).
                        double rawProgress = (soFarBytes / (double) totalBytes);
                        int progress = (int) (rawProgress * 100);
                        // The record is written to the database on every progress callback,
                        // including those the one-second throttle below keeps from JavaScript.
                        if (currentItem != null) {
                            currentItem.setTotalBytes(totalBytes);
                            currentItem.setDownloadedBytes(soFarBytes);
                            currentItem.setTaskId(task.getId());
                            DbHelper.getInstance().update(currentItem);
                        }

                        if (reactContext == null || currentItem == null) {
                            return;
                        }
                        // At most one progress event per second, timed by lastProgressTime, which
                        // all tasks share; the absolute value covers a clock set backwards.
                        // Example: after an event at 1000 ms, a callback at 1400 ms is skipped
                        // (400 ms) and one at 2100 ms is sent (1100 ms).
                        long curTime = System.currentTimeMillis();
                        long space = Math.abs(curTime - lastProgressTime);
                        if (space >= 1000) {
                            lastProgressTime = curTime;
                            WritableMap map = new WritableNativeMap();
                            map.putString("key", currentItem.getKey());
                            map.putInt("downloadedBytes", soFarBytes);
                            map.putInt("totalBytes", totalBytes);
                            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                    .emit("downloadProgressChanged", map);
                            Logger.e(TAG, "downloadProgress，key：" + currentItem.getKey() + ",progress:" + progress);
                        } else {
                            Logger.e(TAG, "时间小于1s,不刷新现在数据");
                        }
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        Logger.e(TAG, "blockComplete");
                    }

                    // moveToCache sets preItemMap to the finished item. startNextWaiting then
                    // either starts the next waiting entry or clears currentItem, and both paths
                    // emit downloadItemChanged with that item as preItem.
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Logger.e(TAG, "completed");
                        String currentKey = "";
                        if (currentItem != null) {
                            currentKey = currentItem.getKey();
                        }
                        moveToCache();
                        startNextWaiting(currentKey);
                    }

                    // No state changes here; the methods that pause set the statuses themselves.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Logger.e(TAG, "paused");

                    }

                    // The failure is handled on a TaskExecutor thread after a 1.5 s wait. The
                    // record is marked FAILED only if the same key is still current and still
                    // RUNNING, so a pause, queue or switch made during the wait takes precedence.
                    // FAILED is set in memory and sent as preItem, and is not written to the
                    // database in this block.
                    @Override
                    protected void error(final BaseDownloadTask task, Throwable e) {
                        Logger.e(TAG, "err:" + e.getMessage());
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                String valueKey = "";
                                if (currentItem != null) {
                                    valueKey = currentItem.getKey();
                                }
                                Logger.e(TAG, "失败");
                                // wait needs the monitor of the object it is called on, here the
                                // Runnable itself. Nothing notifies it, so it normally sleeps the
                                // full 1.5 s.
                                synchronized (this) {
                                    try {
                                        wait(1500);
                                    } catch (Exception e) {
                                    }
                                }
                                Logger.e(TAG, "等待1.5s");
                                if (currentItem != null) {
                                    String oldKey = currentItem.getKey();
                                    if (valueKey == null || !valueKey.equalsIgnoreCase(oldKey) || currentItem.getStatus() != Status.RUNNING) {
                                        return;
                                    }
                                    currentItem.setStatus(Status.FAILED);
                                    preItemMap = toMap(currentItem);
                                    startNextWaiting(oldKey);
                                }
                            }
                        });

                    }

                    // The task is passed to waitForProgress on the callback's thread.
                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Logger.e(TAG, "warn");
                        waitForProgress(task);
                    }
                });

        //启动任务
        task.start();
    }

    private void sendItemChanged() {
        WritableMap map = new WritableNativeMap();
        if (preItemMap != null) {
            map.putMap("preItem", preItemMap);
        } else {
            map.putMap("preItem", null);
        }
        map.putMap("currentItem", currentItemMap());
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("downloadItemChanged", map);
            Logger.e(TAG, "发送任务切换通知");
        }
        preItemMap = null;
    }

    private WritableMap toMap(Object obj) {
        Logger.e(TAG, "preDown:" + obj);
        if (obj == null) return null;
        WritableMap map = Arguments.createMap();
        if (obj instanceof DownLoadModel) {
            DownLoadModel item = (DownLoadModel) obj;
            map.putString("key", item.getKey());
            map.putString("itemInfo", item.getItemInfo());
            map.putString("url", item.getUrl());
            map.putInt("status", item.getStatus());
            map.putDouble("totalBytes", item.getTotalBytes());
            map.putDouble("downloadedBytes", item.getDownloadedBytes());
        } else if (obj instanceof DownLoadCompleteModel) {
            DownLoadCompleteModel item = (DownLoadCompleteModel) obj;
            map.putString("key", item.getKey());
            map.putString("itemInfo", item.getItemInfo());
            map.putString("url", item.getUrl());
            map.putInt("status", item.getStatus());
            map.putDouble("totalBytes", item.getTotalBytes());
            map.putString("cachePath", item.getCachePath());
        } else {
            return null;
        }
        return map;
    }

    private WritableMap currentItemMap() {
        WritableMap map = null;
        Logger.e(TAG, "CurnDown:" + currentItem);
        if (currentItem != null) {
            map = new WritableNativeMap();
            map.putString("key", currentItem.getKey());
            map.putString("itemInfo", currentItem.getItemInfo());
            map.putString("url", currentItem.getUrl());
            map.putInt("status", currentItem.getStatus());
            map.putDouble("totalBytes", currentItem.getTotalBytes());
            map.putDouble("downloadedBytes", currentItem.getDownloadedBytes());
        }
        return map;
    }

    /**
     * Returns only when the task's small-file so-far and total byte counts are equal, re-reading
     * both on each pass, so the calling thread is held until then.
     */
    private void waitForProgress(BaseDownloadTask task) {
        int progress = 0;
        while (task.getSmallFileSoFarBytes() != task.getSmallFileTotalBytes()) {
            double curPercent = (task.getSmallFileSoFarBytes() / (double) task.getSmallFileTotalBytes());
            progress = (int) (curPercent * 100);
        }
    }

    /**
     * Only when nothing is current does the first new entry start at once as RUNNING; otherwise
     * every new entry is WAITING until startNextWaiting reaches it. Example: with currentItem null
     * and three maps, the first is started and the other two wait, and all three are inserted and
     * appended. A null or empty list only clears cachedList.
     */
    public void addDownloads(ReadableArray list) {
        cachedList.clear();
        if (list == null || list.size() <= 0) {
            return;
        }
        List<DownLoadModel> addList = new ArrayList<>();
        int startIndex = 0;
        if (currentItem == null) {
            //对于首次添加下载任务的处理: 列表第一个下载任务直接开始下载，并标状态为开始
            DownLoadModel firstItem = toItem(list.getMap(0));
            firstItem.setStatus(Status.RUNNING);
            addList.add(firstItem);
            startDownload(firstItem);
            startIndex = 1;
        }
        for (int i = startIndex; i < list.size(); i++) {//其他任务加入队列
            DownLoadModel item = toItem(list.getMap(i));
            item.setStatus(Status.WAITING);
            addList.add(item);
        }
        if (addList.size() > 0) {
            DbHelper.getInstance().insertList(addList);
            downloadList.addAll(addList);
        }
    }

    /**
     * Database rows are deleted first. Matching entries (case-insensitive, all of them if a key
     * repeats) then leave downloadList, and the library record for each stored task id is cleared.
     * Removing a RUNNING entry pauses every transfer and, after the loop, starts the next WAITING
     * entry. Removing only non-running entries leaves the current transfer alone.
     */
    public void removeDownloads(ReadableArray keys) {
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            keyList.add(keys.getString(i));
        }
        DbHelper.getInstance().deleteByKeys(keyList);
        boolean startNext = false;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.getString(i);
            Iterator<DownLoadModel> itr = downloadList.iterator();
            while (itr.hasNext()) {
                DownLoadModel item = itr.next();
                if (key.equalsIgnoreCase(item.getKey())) {
                    if (item.getStatus() == Status.RUNNING) {
                        //只有当前任务在下载的时候再重新开始下一个任务
                        downloader.pauseAll();
                        startNext = true;
                    }
                    downloader.clear(item.getTaskId(), "");
                    itr.remove();
                }
            }
            Logger.e(TAG, "after del size:" + downloadList.size());

        }
        if (startNext) {
            startNextWaiting("");
        }
    }

    /**
     * The key is matched exactly against the list but case-insensitively against currentItem.
     * Example: with A current and B requested, A is paused and saved as WAITING, becomes preItem,
     * and B becomes RUNNING and current, so one event reports the switch. Resuming the current key
     * restarts it without a database write. An empty or unknown key only clears cachedList.
     */
    public void resumeDownload(String key) {
        cachedList.clear();
        if (TextUtils.isEmpty(key)) return;
        for (DownLoadModel item : downloadList) {
            if (key.equals(item.getKey())) {
                if (currentItem != null) {
                    Logger.e(TAG, "current down key:" + currentItem.getKey());
                    if (currentItem.getKey().equalsIgnoreCase(key)) {
                        currentItem.setStatus(Status.RUNNING);
                        startDownload(currentItem);
                    } else {
                        queueDownload(currentItem.getKey());
                        currentItem.setStatus(Status.WAITING);
                        preItemMap = toMap(currentItem);
                        //启动下载
                        item.setStatus(Status.RUNNING);
                        Logger.e(TAG, "current has:Status:" + item.getStatus());
                        DbHelper.getInstance().update(item);
                        startDownload(item);
                    }
                } else {
                    item.setStatus(Status.RUNNING);
                    Logger.e(TAG, "current null:Status:" + item.getStatus());

                    DbHelper.getInstance().update(item);
                    startDownload(item);
                }

                Logger.e(TAG, "start key:" + key + ",status:" + item.getStatus());

                break;
            }
        }
    }

    public void pauseDownload(String key) {
        // This call runs before the key check, so it happens even for an empty key. currentItem is
        // left as it was; when it is another, running item, it goes back to WAITING, as its
        // transfer was stopped too, so that the queue starts it again.
        FileDownloader.getImpl().pauseAll();
        if (TextUtils.isEmpty(key)) return;
        if (currentItem != null && currentItem.getStatus() == Status.RUNNING && !key.equalsIgnoreCase(currentItem.getKey())) {
            queueDownload(currentItem.getKey());
        }
        for (DownLoadModel item : downloadList) {
            if (key.equalsIgnoreCase(item.getKey())) {
                item.setStatus(Status.PAUSED);
                DbHelper.getInstance().update(item);
                break;
            }
        }
    }

    /**
     * Pauses every transfer even for an empty key, then marks and saves the first matching entry
     * as WAITING. It neither starts anything nor changes currentItem, so the entry runs again only
     * when startNextWaiting reaches it.
     */
    public void queueDownload(String key) {
        FileDownloader.getImpl().pauseAll();
        if (TextUtils.isEmpty(key)) return;
        for (DownLoadModel item : downloadList) {
            if (key.equalsIgnoreCase(item.getKey())) {
                item.setStatus(Status.WAITING);
                DbHelper.getInstance().update(item);
                break;
            }
        }
    }

    /**
     * Statuses are reset by position, whatever they were: [A paused, B failed, C waiting] becomes
     * A RUNNING and B, C WAITING. All are saved, then A starts. A transfer already running is not
     * paused first.
     */
    public void startQueue() {
        cachedList.clear();
        if (downloadList.size() > 0) {
            DownLoadModel firstItem = downloadList.get(0);
            for (int i = 0; i < downloadList.size(); i++) {
                DownLoadModel item = downloadList.get(i);
                if (i == 0) {
                    //列表第一个任务直接开始下载，并标状态为开始
                    item.setStatus(Status.RUNNING);
                } else {
                    item.setStatus(Status.WAITING);
                }
            }
            DbHelper.getInstance().updateAll(downloadList);

            startDownload(firstItem);
        }
    }

    /**
     * RUNNING and WAITING entries become PAUSED while PAUSED and FAILED ones keep their status,
     * and the list is saved through resumeAll. currentItem is cleared without an item-changed
     * event, and the cleared cachedList leaves restoreCache nothing to bring back.
     */
    public void stopAllDownloads() {
        FileDownloader.getImpl().pauseAll();
        cachedList.clear();
        if (downloadList.size() > 0) {
            for (int i = 0; i < downloadList.size(); i++) {
                DownLoadModel item = downloadList.get(i);
                if (item.getStatus() == Status.RUNNING || item.getStatus() == Status.WAITING) {
                    item.setStatus(Status.PAUSED);
                }
            }
            Logger.e(TAG, "stopAllDownloading list:" + downloadList);
            DbHelper.getInstance().resumeAll(downloadList);
        }
        currentItem = null;
    }

    /**
     * When the argument is true, the saved set is replaced by a fresh one. When it is false, a set
     * is saved only if none is held. Example: a call with true saves A RUNNING and B WAITING; a
     * later call with false finds the list non-empty and keeps it, though everything is PAUSED by
     * then.
     */
    public void stopAllAndCache(boolean isGoBackgrd) {//缓存正在下载的任务
        FileDownloader.getImpl().pauseAll();
        if (isGoBackgrd) {
            cachedList.clear();
        } else {
            //列表为空，缓存。
            isGoBackgrd = cachedList.size() == 0;
        }
        if (downloadList.size() > 0) {
            for (int i = 0; i < downloadList.size(); i++) {
                DownLoadModel item = downloadList.get(i);
                if (item.getStatus() == Status.RUNNING || item.getStatus() == Status.WAITING) {
                    if (isGoBackgrd) {
                        // Only key and status are copied, the two fields restoreCache reads.
                        DownLoadModel tempModel = new DownLoadModel();
                        tempModel.setKey(item.getKey());
                        tempModel.setStatus(item.getStatus());
                        cachedList.add(tempModel);
                    }
                    item.setStatus(Status.PAUSED);
                }
            }
            Logger.e(TAG, "stopAllDownloading list:" + downloadList);
            Logger.e(TAG, "cachList:" + cachedList);
            DbHelper.getInstance().resumeAll(downloadList);
        }
        currentItem = null;
    }

    /**
     * Saved statuses are copied back by key (case-insensitive), then the first entry that is now
     * RUNNING goes through resumeDownload. That call clears cachedList, and restored WAITING
     * entries start later through startNextWaiting. If no saved entry was RUNNING, statuses are
     * restored only in memory, nothing starts and the saved set is kept.
     */
    public void restoreCache() {
        if (cachedList.size() > 0 && downloadList.size() > 0) {
            for (int i = 0; i < downloadList.size(); i++) {
                DownLoadModel item = downloadList.get(i);
                for (int j = 0; j < cachedList.size(); j++) {
                    DownLoadModel cachedItem = cachedList.get(j);
                    if (item.getKey() != null && item.getKey().equalsIgnoreCase(cachedItem.getKey())) {
                        item.setStatus(cachedItem.getStatus());
                    }
                }
            }
            for (int i = 0; i < downloadList.size(); i++) {
                DownLoadModel item = downloadList.get(i);
                if (item != null && item.getStatus() == Status.RUNNING) {
                    resumeDownload(item.getKey());
                    break;
                }
            }
            Logger.e(TAG, "stopAllDownloading list:" + downloadList);
        }
    }

    /**
     * Reports the in-memory queue, not the database.
     */
    public void getDownloads(Callback callback) {
        collectDownloads(callback);
    }

    /**
     * Reads the database rather than memory, so it shows the last saved statuses. Example: after a
     * restart a record saved as RUNNING still shows RUNNING here, while getDownloads shows PAUSED.
     */
    public void getDownloadRecords(Callback callback) {
        WritableArray array = new WritableNativeArray();
        List<DownLoadModel> list = DbHelper.getInstance().loadAll();
        Logger.e(TAG, "download Size:" + list.size());
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DownLoadModel item = list.get(i);
                if (item == null) continue;
                WritableNativeMap map = new WritableNativeMap();
                map.putString("key", item.getKey());
                map.putString("itemInfo", item.getItemInfo());
                map.putString("url", item.getUrl());
                map.putInt("status", item.getStatus());
                map.putDouble("totalBytes", item.getTotalBytes());
                map.putDouble("downloadedBytes", item.getDownloadedBytes());
                array.pushMap(map);
            }
        }
        if (callback != null) {
            WritableNativeMap map = new WritableNativeMap();
            Logger.e(TAG, "downloading :" + array);
            map.putArray("list", array);
            callback.invoke(map);
        }
    }

    private void collectDownloads(Callback callback) {
        WritableArray array = new WritableNativeArray();
        // Iterates over a copy, so changes to downloadList during the loop do not affect it; null
        // entries are skipped and the array is wrapped as {list: [...]}.
        List<DownLoadModel> list = new ArrayList<>(downloadList);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DownLoadModel item = list.get(i);
                if (item == null) continue;
                WritableNativeMap map = new WritableNativeMap();
                map.putString("key", item.getKey());
                map.putString("itemInfo", item.getItemInfo());
                map.putString("url", item.getUrl());
                map.putInt("status", item.getStatus());
                map.putDouble("totalBytes", item.getTotalBytes());
                map.putDouble("downloadedBytes", item.getDownloadedBytes());
                array.pushMap(map);
            }
        }
        if (callback != null) {
            WritableNativeMap map = new WritableNativeMap();
            Logger.e(TAG, "downloading :" + array);
            map.putArray("list", array);
            callback.invoke(map);
        }
    }

    /**
     * Lists the completed table; each entry carries cachePath instead of downloadedBytes.
     */
    public void getCachedDownloads(Callback callback) {
        WritableArray ret = new WritableNativeArray();
        List<DownLoadCompleteModel> list = DbHelper.getInstance().loadAllCompleteModels();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                DownLoadCompleteModel item = list.get(i);
                if (item == null) continue;
                WritableNativeMap map = new WritableNativeMap();
                map.putInt("status", item.getStatus());
                map.putDouble("totalBytes", item.getTotalBytes());
                map.putString("key", item.getKey());
                map.putString("url", item.getUrl());
                map.putString("itemInfo", item.getItemInfo());
                map.putString("cachePath", item.getCachePath());
                ret.pushMap(map);
            }
        }
        Logger.e(TAG, "final map:" + ret);
        if (callback != null) {
            WritableNativeMap map = new WritableNativeMap();
            map.putArray("list", ret);
            callback.invoke(map);
        }
    }

    /**
     * Each file named by cachePath is deleted; a missing file or a failed delete is only logged,
     * and the database rows are removed in every case.
     */
    public void deleteCachedDownloads(ReadableArray keys) {
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            keyList.add(keys.getString(i));
        }
        List<DownLoadCompleteModel> delModel = DbHelper.getInstance().queryCompleteModelsByKeys(keyList);
        for (int i = 0; i < delModel.size(); i++) {
            DownLoadCompleteModel item = delModel.get(i);
            String path = item.getCachePath();
            Logger.e(TAG, "cachPath:" + path);
            boolean isDel = deleteFile(item.getCachePath());
            Logger.e(TAG, "key:" + item.getKey() + "isDel:" + isDel);
        }
        DbHelper.getInstance().deleteCompleteModels(delModel);

    }

    /**
     * Uses the first database row for the key; with no row, it reports status 0 and both byte
     * counts as 0.
     */
    public void getDownloadStatus(String key, Callback callback) {
        List<DownLoadModel> list = DbHelper.getInstance().queryByKey(key);
        DownLoadModel item = null;
        if (list.size() > 0) {
            item = list.get(0);
        }
        if (callback != null) {
            WritableNativeMap map = new WritableNativeMap();
            if (item != null) {
                map.putInt("status", item.getStatus());
                map.putDouble("totalBytes", item.getTotalBytes());
                map.putDouble("downloadedBytes", item.getDownloadedBytes());
            } else {
                //没找到
                map.putInt("status", 0);
                map.putDouble("totalBytes", 0);
                map.putDouble("downloadedBytes", 0);
            }
            callback.invoke(map);
        }
    }

    /**
     * Pauses everything and may save a set (see stopAllAndCache), then emits item-changed with
     * currentItem already null. The callback reports whether a saved set now exists, such as when
     * something was running or waiting, or when an earlier set was kept.
     */
    public void hasCached(Boolean isGoBackground, Callback callback) {
        stopAllAndCache(isGoBackground);
        sendItemChanged();
        Logger.e(TAG, "hasDownloadingCacheList react");
        if (callback != null) {
            WritableNativeMap map = new WritableNativeMap();
            map.putBoolean("hasCached", cachedList.size() > 0);
            callback.invoke(map);
        }
    }

    /**
     * The cache path is rebuilt from the key, by startDownload's rule, when the record has none.
     * The completed row is inserted and preItemMap set before the queue row and list entries are
     * removed. An exception is only logged, leaving the earlier steps done, and currentItem is not
     * cleared here.
     */
    private void moveToCache() {
        if (currentItem != null) {
            try {
                //将完成任务缓存移动到完成列表，从等待列表删除
                DownLoadCompleteModel model = new DownLoadCompleteModel();
                model.setKey(currentItem.getKey());
                model.setItemInfo(currentItem.getItemInfo());
                model.setTotalBytes(currentItem.getTotalBytes());
                model.setUrl(currentItem.getUrl());
                model.setStatus(Status.COMPLETED);
                if (TextUtils.isEmpty(currentItem.getCachePath())) {
                    String fileName = EncodeUtils.encode(KeyConverter.convert(model.getKey()), "UTF-8");
                    String cachePath = getDownloadDir() + fileName;
                    model.setCachePath(cachePath);
                } else {
                    model.setCachePath(currentItem.getCachePath());
                }
                preItemMap = toMap(model);
                DbHelper.getInstance().insertCompleteModel(model);

                List<String> keys = new ArrayList<>();
                keys.add(currentItem.getKey());
                DbHelper.getInstance().deleteByKeys(keys);
                Iterator<DownLoadModel> itr = downloadList.iterator();
                while (itr.hasNext()) {
                    DownLoadModel item = itr.next();
                    if (currentItem.getKey().equalsIgnoreCase(item.getKey())) {
                        itr.remove();
                    }
                }
            } catch (Exception ex) {
                Logger.e(TAG, "moveDate Err:" + ex.getMessage());
            }

        }
    }

    /**
     * Takes the first WAITING entry in list order, skipping PAUSED and FAILED ones, and marks it
     * RUNNING before startDownload so the item-changed event shows it running. With none waiting,
     * currentItem becomes null and the event reports no current item.
     */
    public void startNextWaiting(String currentKey) {
        boolean hasNext = false;
        for (int i = 0; i < downloadList.size(); i++) {
            DownLoadModel item = downloadList.get(i);
            if (item.getStatus() == Status.WAITING) {//等待队列
                hasNext = true;
                currentItem = item;
                item.setStatus(Status.RUNNING);
                startDownload(currentItem);
                DbHelper.getInstance().update(item);
                break;
            }
        }
        if (!hasNext) {
            //没有下一个等待任务，通知当前任务为空
            currentItem = null;
            sendItemChanged();
        }
    }

    /**
     * Reads key and itemInfo and sets url only when present; status is left for the caller.
     */
    private DownLoadModel toItem(ReadableMap map) {
        DownLoadModel item = new DownLoadModel();
        item.setKey(map.getString("key"));
        item.setItemInfo(map.getString("itemInfo"));
        if (map.hasKey("url")) {
            item.setUrl(map.getString("url"));
        }
        return item;
    }

    /**
     * Returns false for a null path, a directory or a missing file; otherwise it returns the
     * result of File.delete.
     */
    public static boolean deleteFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.isFile() && file.exists()) { //是文件并且存在
                return file.delete(); //删除该文件
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Uses the app's external cache directory, or the external storage root when that is null, and
     * ends with a slash so callers append a file name directly. mkdir creates only the last level,
     * and its result is not checked.
     */
    private String getDownloadDir() {
        Context context = MainApplication.getAppContext();
        File file = context.getExternalCacheDir();
        String path;
        if (file != null) {
            path = file.getPath();
        } else {
            path = Environment.getExternalStorageDirectory().getPath();
        }

        Logger.e(TAG, "path:" + path);
        String dir = path + "/fanDLoad/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return dir;
    }


    void onAttach(Context context) {

    }

    /**
     * Sends nothing until enableNetworkEvents has been called and a React context is set; a failed
     * emit is only logged.
     */
    public void emitNetworkStatus(int netStatus) {
        if (eventsEnabled) {
            //通知网络变化
            if (reactContext != null) {
                try {
                    WritableNativeMap map = new WritableNativeMap();
                    map.putInt("status", netStatus);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("networkStatusChanged", map);
                    Logger.e(TAG, "发送网络变化通知");
                } catch (Exception ex) {
                    Logger.e(TAG, "net change emit err!");
                }
            }
            if (netStatus == NetworkManager.NET_STATE_MOBILE) {//流量
                //无额外操作
            }
        }
    }


    /**
     * From API 21 on, onAvailable re-reads the active network to report mobile, Wi-Fi or none, and
     * onLost reports none directly. Earlier versions use a broadcast receiver for connectivity
     * changes, whose handling lives in NetWorkReceiver.
     */
    private void registerNetworkCallback() {
        final Context context = MainApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder()
                    .build();
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if (null != context) {
                        Logger.e(TAG, "NetworkCallback  onAvailable");
                        updateNetworkState(context);
                    }
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    if (null != context) {
                        Logger.e(TAG, "NetworkCallback  onLost");
                        onNetworkLost();
                    }
                }
            };
            connMgr.requestNetwork(request, callback);
        } else {
            NetWorkReceiver receiver = new NetWorkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, intentFilter);
        }

    }

    /**
     * Last state found by updateNetworkState; onNetworkLost does not change it.
     */
    private int networkState = NetworkManager.NET_STATE_NONE;  //默认网络连接网络状态
    /**
     * Time of the last progress event sent to JavaScript, shared by every task's listener.
     */
    private long lastProgressTime = 0;

    /**
     * An active network of any other type keeps NET_STATE_NONE although connected. The state is
     * emitted before it is stored.
     */
    public void updateNetworkState(Context context) {
        int state = NetworkManager.NET_STATE_NONE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:

                    state = NetworkManager.NET_STATE_MOBILE;
                    Logger.e(TAG, "正在使用2G/3G/4G网络");
                    break;
                case ConnectivityManager.TYPE_WIFI:

                    state = NetworkManager.NET_STATE_WIFI;
                    Logger.e(TAG, "正在使用wifi上网");
                    break;
            }
        } else {
            state = NetworkManager.NET_STATE_NONE;
            Logger.e(TAG, "当前无网络连接");
        }
        DownloadManager.getInstance().emitNetworkStatus(state);
        networkState = state;
    }

    /**
     * Reports no network without checking whether another network is still active.
     */
    public void onNetworkLost() {
        int state = NetworkManager.NET_STATE_NONE;
        DownloadManager.getInstance().emitNetworkStatus(state);
    }


}
