// Stand-in for FileDownloader's FileDownloader (ProGuard names as the app calls them): creates
// tasks and keeps the running ones by id, so that pause-all and clear reach them. The real
// engine runs in an Android service; this one runs each task on its own thread.
package com.liulishuo.filedownloader;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final FileDownloader IMPL = new FileDownloader();
    private static Context appContext;

    private final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();
    private volatile boolean logEnabled;

    public static void setup(Context context) {
        appContext = context.getApplicationContext();
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    /** Turns logging of each task's start and end on or off. */
    public void a(boolean enabled) {
        logEnabled = enabled;
    }

    /** Creates a task for the url; it runs once its path is set and h() is called. */
    public BaseDownloadTask a(String url) {
        return new BaseDownloadTask(url);
    }

    /** Pauses every running task; each reports paused to its listener. */
    public void e() {
        List<BaseDownloadTask> tasks = new ArrayList<>(running.values());
        running.clear();
        for (BaseDownloadTask task : tasks) {
            task.pause();
        }
    }

    /**
     * Clears the task with this id: it is paused if running, and its partial file is deleted,
     * as is the file at path when a path is given.
     */
    public void a(int id, String path) {
        BaseDownloadTask task = running.remove(id);
        if (task != null) {
            task.pause();
            new File(task.getTempPath()).delete();
        }
        if (path != null && !path.isEmpty()) {
            new File(path).delete();
            new File(path + BaseDownloadTask.TEMP_SUFFIX).delete();
        }
    }

    /** Registers the task; false when a task with its id is already running. */
    boolean register(BaseDownloadTask task) {
        return running.putIfAbsent(task.k(), task) == null;
    }

    void unregister(BaseDownloadTask task) {
        running.remove(task.k(), task);
    }

    void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
