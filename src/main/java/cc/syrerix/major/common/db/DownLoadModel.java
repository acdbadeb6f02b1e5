package cc.syrerix.major.common.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A queued or running download, one row of DOWN_LOAD_MODEL. status holds the
 * DownloadManager.Status codes.
 */
@Entity
public class DownLoadModel {

    @Id(autoincrement = true)
    private Long id;
    private String key;
    private String itemInfo;
    private String url;
    private int status;
    private long totalBytes;
    private long downloadedBytes;
    private int taskId;
    private String cachePath;

    @Generated
    public DownLoadModel(Long id, String key, String itemInfo, String url, int status,
            long totalBytes, long downloadedBytes, int taskId, String cachePath) {
        this.id = id;
        this.key = key;
        this.itemInfo = itemInfo;
        this.url = url;
        this.status = status;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
        this.taskId = taskId;
        this.cachePath = cachePath;
    }

    @Generated
    public DownLoadModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getItemInfo() {
        return this.itemInfo;
    }

    public void setItemInfo(String itemInfo) {
        this.itemInfo = itemInfo;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getCachePath() {
        return this.cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    @Override
    public String toString() {
        return "DownLoadModel{key=" + key + ", status=" + status + ", " + downloadedBytes + "/"
                + totalBytes + "}";
    }
}
