// Stand-in for FileDownloader's FileDownloader: creates
// tasks and keeps the running ones by id, so that pause-all and clear reach them. The real
// engine runs in an Android service; this one runs each task on its own thread.
package com.liulishuo.filedownloader;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloader {
    private static final FileDownloader IMPL = new FileDownloader();
    private static Context appContext;

    private final Map<Integer, BaseDownloadTask> running = new ConcurrentHashMap<>();

    public static void setup(Context context) {
        appContext = context.getApplicationContext();
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    /** The engine runs in no service here, so there is no foreground state to leave. */
    public void stopForeground(boolean removeNotification) {
    }

    /** Creates a task for the url; it runs once its path is set and start() is called. */
    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /** Pauses every running task; each reports paused to its listener. */
    public void pauseAll() {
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
    public void clear(int id, String path) {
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
        return running.putIfAbsent(task.getId(), task) == null;
    }

    void unregister(BaseDownloadTask task) {
        running.remove(task.getId(), task);
    }
}
