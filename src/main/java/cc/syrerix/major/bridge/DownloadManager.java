/*
 * Forwards download commands from JavaScript to the singleton download manager, each call becoming
 * a single delegated call. The constructor registers the React context with that singleton before
 * any bridge method can run. Query methods pass the JavaScript callback through unchanged, so the
 * singleton decides when and what it answers. The list methods for active downloads skip null or
 * empty arrays.
 */
package cc.syrerix.major.bridge;

import cc.syrerix.major.common.util.Logger;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

/**
 * Shares its simple name with cc.syrerix.major.module.download.DownloadManager, so that class is
 * always written fully qualified here.
 */
public class DownloadManager extends ReactContextBaseJavaModule {

    private final static String TAG = "DownloadManager";

    public DownloadManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here, at module construction, means the singleton already holds a context
        // when the first bridge call reaches it.
        cc.syrerix.major.module.download.DownloadManager.getInstance().setReactContext(reactContext);
    }

    @Override
    public String getName() {
        return "DownloadManager";
    }

    @ReactMethod
    void addDownloadingList(ReadableArray list) {
        // Null and empty lists are dropped at this point, so addDownloads only ever receives at
        // least one entry.
        if (list != null && list.size() > 0) {
            cc.syrerix.major.module.download.DownloadManager.getInstance().addDownloads(list);
        }
    }

    @ReactMethod
    void deleteDownloadingList(ReadableArray list) {
        // The list is logged before the null and empty check, so ignored calls still show up in
        // the log.
        Logger.e(TAG, "bridge del list:" + list);
        if (list != null && list.size() > 0) {
            cc.syrerix.major.module.download.DownloadManager.getInstance().removeDownloads(list);
        }
    }

    @ReactMethod
    void startDownloadingItem(String rowKey) {
        // The rowKey string names the item to resume and is passed through without any check.
        cc.syrerix.major.module.download.DownloadManager.getInstance().resumeDownload(rowKey);

    }

    @ReactMethod
    void stopDownloadingItem(String rowKey) {
        // The item is paused first and startNextWaiting is then given the same rowKey. Stopping
        // one item therefore moves the queue on to a waiting download.
        cc.syrerix.major.module.download.DownloadManager.getInstance().pauseDownload(rowKey);
        cc.syrerix.major.module.download.DownloadManager.getInstance().startNextWaiting(rowKey);
    }

    @ReactMethod
    void startAllDownloading() {
        cc.syrerix.major.module.download.DownloadManager.getInstance().startQueue();
    }

    @ReactMethod
    void stopAllDownloading() {
        cc.syrerix.major.module.download.DownloadManager.getInstance().stopAllDownloads();
    }

    @ReactMethod
    void recoveryDownload() {
        cc.syrerix.major.module.download.DownloadManager.getInstance().restoreCache();
    }

    @ReactMethod
    void getDownloadingItemStatus(String rowKey, Callback success) {
        // The callback goes to the singleton unchanged, so the reply format is defined there.
        cc.syrerix.major.module.download.DownloadManager.getInstance().getDownloadStatus(rowKey, success);
    }

    @ReactMethod
    void getDownloadingList(Callback success) {
        cc.syrerix.major.module.download.DownloadManager.getInstance().getDownloads(success);
    }

    @ReactMethod
    void getDownloadedList(Callback success) {

        cc.syrerix.major.module.download.DownloadManager.getInstance().getCachedDownloads(success);
    }

    @ReactMethod
    void deleteDownloadedList(ReadableArray list) {
        // Unlike the two active-list methods, this one passes the list on without a null or empty
        // check.
        cc.syrerix.major.module.download.DownloadManager.getInstance().deleteCachedDownloads(list);
    }

    @ReactMethod
    void hasDownloadingCacheList(Boolean reserved, Callback success) {
        // Here the reserved flag is forwarded along with the callback rather than ignored.
        cc.syrerix.major.module.download.DownloadManager.getInstance().hasCached(reserved, success);
    }


}
