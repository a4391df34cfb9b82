/*
 * Pairs a video's name, URL and vod id with a download record. On construction it looks the URL up
 * in the download database and reuses any record found; otherwise it builds a fresh record in the
 * NONE state from the chapter data.
 */
package com.melnoro.ttkj.modle;

import android.text.TextUtils;

import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.download.DownloadDBManager;
import com.melnoro.ttkj.download.DownloadItem;
import com.melnoro.ttkj.download.DownloadState;
import com.melnoro.ttkj.utils.StringUtils;

public class VideoDownloadModel {

    public String name;
    public String url;
    public String vodid = null;
    public String isNew;
    public Chapter model;


    public DownloadItem info;


    public VideoDownloadModel(String name, String url, String vodid, Chapter model) {
        this.name = name;
        this.url = url;
        this.vodid = vodid;
        this.model = model;

        // Runs last, after every field is set, because setDownloadInfo reads url, name, vodid and
        // model; model must be non-null whenever no stored record exists.
        setDownloadInfo();
    }

    public void setDownloadInfo()  {
        info = DownloadDBManager.getInstance().findByUrl(url);
        if (info == null) {
            // The new record is only built here; nothing in this method writes it back to the
            // database.
            info = new DownloadItem();
            info.setState(DownloadState.NONE);
            info.setLabel(name);
            info.setUrl(url);
            // A null or empty vodid marks the item as not vod.
            info.setIsvod(!TextUtils.isEmpty(vodid));
            info.setImage(model.image);
            info.setNodeid(model.nodeid);
            info.setAutoResume(true);
            if (!StringUtils.isEmptyOrNull(url)&&url.contains("/")){
                // Keeps the last path segment including its leading slash, so for a url ending in
                // /a/b.mp4 the name is /b.mp4 and the save path is model.path followed by /b.mp4.
                String  fileNameEnd = url.substring(url.lastIndexOf("/") , url.length());
                info.setFileName(fileNameEnd);
                info.setFileSavePath(model.path + (fileNameEnd));
            }else{
                // When the URL is empty or has no slash, the chapter title is used as the file
                // name.
                info.setFileName(model.title);
                info.setFileSavePath(model.path + (model.title));
            }



            info.setCreateTime(System.currentTimeMillis());
        }
    }
}
