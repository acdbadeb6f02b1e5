// Stand-in for FileDownloader's BaseDownloadTask: one HTTP GET to a file, run on its own thread.
// Bytes go to path + ".temp", which is renamed to the path when complete; a later task for the
// same path continues the partial file with a Range request. The listener hears of it on the main
// looper.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDownloadTask implements Runnable {
    static final String TEMP_SUFFIX = ".temp";
    // One worker at a time per file: a task started right after a pause waits for the old one.
    private static final Map<String, Object> FILE_LOCKS = new ConcurrentHashMap<>();

    private final String url;
    private String path;
    private boolean forceReDownload;
    private FileDownloadListener listener;
    private volatile int autoRetryTimes;
    private volatile int soFarBytes;
    private volatile int totalBytes;
    private volatile boolean paused;
    private volatile HttpURLConnection connection;
    private Handler mainHandler;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** When true a partial file is discarded instead of continued. */
    public BaseDownloadTask setForceReDownload(boolean force) {
        this.forceReDownload = force;
        return this;
    }

    /** The file to write. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** A failed transfer is tried again this many times before error. */
    public BaseDownloadTask setAutoRetryTimes(int times) {
        this.autoRetryTimes = times;
        return this;
    }

    /** The id, made from url and path, so tasks for the same download share it. */
    public int getId() {
        return (url + "|" + path).hashCode();
    }

    /**
     * Starts the task and returns its id. If a task with the id is already running, this one
     * does not start and its listener gets warn.
     */
    public int start() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (!FileDownloader.getImpl().register(this)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.warn(BaseDownloadTask.this);
                }
            });
            return getId();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    listener.pending(BaseDownloadTask.this, soFarBytes, totalBytes);
                }
            }
        });
        Thread thread = new Thread(this, "FileDownloader-" + getId());
        thread.setDaemon(true);
        thread.start();
        return getId();
    }

    /** Bytes written so far. */
    public int getSmallFileSoFarBytes() {
        return soFarBytes;
    }

    /** Total bytes, or -1 while unknown. */
    public int getSmallFileTotalBytes() {
        return totalBytes;
    }

    String getTempPath() {
        return path + TEMP_SUFFIX;
    }

    void pause() {
        paused = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public void run() {
        Throwable failure = null;
        synchronized (FILE_LOCKS.computeIfAbsent(path, k -> new Object())) {
            File temp = new File(getTempPath());
            if (forceReDownload) {
                temp.delete();
            }
            int tries = 0;
            while (!paused) {
                try {
                    transfer(temp);
                    failure = null;
                    break;
                } catch (IOException e) {
                    failure = e;
                    if (tries++ >= autoRetryTimes) {
                        break;
                    }
                }
            }
        }
        final Throwable error = failure;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The task counts as running until here, so a pause that comes before this point
                // wins over the outcome of the transfer.
                FileDownloader.getImpl().unregister(BaseDownloadTask.this);
                if (paused) {
                    listener.paused(BaseDownloadTask.this, soFarBytes, totalBytes);
                } else if (error != null) {
                    listener.error(BaseDownloadTask.this, error);
                } else if (new File(getTempPath()).renameTo(new File(path))) {
                    listener.blockComplete(BaseDownloadTask.this);
                    listener.completed(BaseDownloadTask.this);
                } else {
                    listener.error(BaseDownloadTask.this, new IOException("cannot move the file to " + path));
                }
            }
        });
    }

    /** One GET into temp, continuing what temp holds. Returns early when paused. */
    private void transfer(File temp) throws IOException {
        long offset = temp.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        connection = conn;
        try {
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && offset > 0) {
                // The partial file already holds every byte.
                soFarBytes = (int) offset;
                totalBytes = (int) offset;
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long length = conn.getContentLengthLong();
            soFarBytes = (int) offset;
            totalBytes = length < 0 ? -1 : (int) (offset + length);
            File dir = temp.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp, offset > 0)) {
                int n;
                while (!paused && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFarBytes += n;
                    // Progress goes out on the first block and then on each whole percent.
                    int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(soFarBytes, totalBytes);
                    }
                }
            }
            if (!paused && totalBytes >= 0 && soFarBytes != totalBytes) {
                throw new IOException("connection closed at " + soFarBytes + " of " + totalBytes + " bytes");
            }
        } catch (IOException | RuntimeException e) {
            // A pause disconnects from another thread, which may fail the connection in any way.
            if (!paused) {
                throw e;
            }
        } finally {
            connection = null;
            conn.disconnect();
        }
    }

    private void postProgress(final int soFar, final int total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    listener.progress(BaseDownloadTask.this, soFar, total);
                }
            }
        });
    }
}
