package cc.syrerix.major.common.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * A finished download, one row of DOWN_LOAD_COMPLETE_MODEL; cachePath is the downloaded file.
 */
@Entity
public class DownLoadCompleteModel {

    @Id(autoincrement = true)
    private Long id;
    private String key;
    private String itemInfo;
    private String url;
    private int status;
    private long totalBytes;
    private String cachePath;

    @Generated
    public DownLoadCompleteModel(Long id, String key, String itemInfo, String url, int status,
            long totalBytes, String cachePath) {
        this.id = id;
        this.key = key;
        this.itemInfo = itemInfo;
        this.url = url;
        this.status = status;
        this.totalBytes = totalBytes;
        this.cachePath = cachePath;
    }

    @Generated
    public DownLoadCompleteModel() {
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

    public String getCachePath() {
        return this.cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}
