/*
 * Serializable detail record for one course item, all strings, that can build a video download
 * model tied to a chapter.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.download.Chapter;

import java.io.Serializable;

public class ClassAllDetailModel implements Serializable {
    public String image;
    public String nodetype;
    /**
     * Starts as "0" rather than null when nothing assigns it.
     */
    public String playstatus = "0";
    public String status;
    public String title;
    public String parentid;
    public String referid;
    public String price;
    public String level;
    public String school;
    public String stucount;
    public String summary;
    public String logo;
    public String iscount;
    public String video;
    public String nodeid;

    /**
     * Passes the current title and video plus an empty third argument; fields are read at call
     * time.
     */
    public VideoDownloadModel toVideoDownloadModele(Chapter chapter){
        return new VideoDownloadModel(title,video,"",chapter);
    }
}
