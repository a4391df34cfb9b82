/*
 * Models one video download as a persisted xUtils row. The download code sets the url, paths,
 * chapter and state, then updates progress, current, fileLength and speed as bytes arrive, and the
 * database stores each annotated column. equals and hashCode both use only the url. Set and list
 * lookups therefore treat two items with the same url as one download, whatever their ids or
 * progress.
 */
package com.melnoro.ttkj.download;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One video download, stored as a row of the download database. state goes through
 * DownloadStateConverter. Two items are equal when their urls are, so a row read back from the
 * database matches the item held in memory.
 */
@Table(name = "download")
public class DownloadItem implements Serializable {

    /**
     * There is no setter, so code here never assigns it.
     */
    @Column(name = "id", isId = true)
    private long id;
    /**
     * A newly built item starts in NONE.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.NONE;
    /**
     * The item's identity: equals and hashCode read only this field, so changing it while the item
     * sits in a hashed collection loses it there.
     */
    @Column(name = "url")
    private String url;
    // 显示名称
    @Column(name = "label")
    private String label;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    // 所属章节
    @Column(name = "nodeid")
    private String nodeid;
    @Column(name = "image")
    private String image;
    // 点播课件，由Gensee下载
    @Column(name = "isvod")
    private boolean isvod;
    // 0-100
    @Column(name = "progress")
    private int progress;
    /**
     * Total bytes, while current holds the bytes received so far; toString prints them as
     * current/fileLength, for example 512/2048.
     */
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "current")
    private long current;
    // 每秒下载的字节数
    @Column(name = "speed")
    private long speed;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    /**
     * Has a setter but no getter here.
     */
    @Column(name = "createTime")
    private long createTime;

    public long getId() {
        return id;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isVod() {
        return isvod;
    }

    public void setIsvod(boolean isvod) {
        this.isvod = isvod;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * There is no setter here, so it keeps its default of false unless it is read back from a row.
     */
    public boolean isAutoRename() {
        return autoRename;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance returns true first. Any other object that is not a DownloadItem, null
        // included, is unequal, since instanceof is false for null.
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadItem)) {
            return false;
        }
        String otherUrl = ((DownloadItem) o).url;
        // Two null urls count as equal, which matches hashCode returning 0 for null, so equal
        // items always hash alike.
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals, so only the url is hashed.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        // Meant for logs; fileName, image, speed, createTime and the two auto flags are left out.
        return "DownloadItem{id=" + id + ", label=" + label + ", url=" + url + ", state=" + state
                + ", fileSavePath=" + fileSavePath + ", nodeid=" + nodeid + ", isvod=" + isvod
                + ", progress=" + progress + ", current=" + current + "/" + fileLength + "}";
    }
}
