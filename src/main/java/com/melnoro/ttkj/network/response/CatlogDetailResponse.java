/*
 * Lesson-detail data parsed by JsonResponseParser, holding title, ids, pay and favorite flags, a
 * price and three ClassDetailModel parts; toChapterDBModel turns it into a Chapter record for
 * downloads.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.modle.ClassDetailModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * <p>课时详情</p>
 */

@HttpResponse(parser = JsonResponseParser.class)
public class CatlogDetailResponse {
    public String title,description, nodetype, nodeid, summary;
    public  boolean ispaid,isfavorite;
    /**
     * Boxed Integer that defaults to -1 and keeps it when the reply gives no price.
     */
    public Integer price=-1;
    private String image;
    public ClassDetailModel video, notes, teacher;

    /**
     * 转化成Chapter
     * @return Chapter
     */
    public Chapter toChapterDBModel() {
        Chapter chapter = new Chapter();
        chapter.createTime = System.currentTimeMillis();
        chapter.nodeid = nodeid;
        chapter.title = title;
        chapter.image = image;
        chapter.classid = "";
        // The folder is DOWNLOAD_PATH plus the title and a slash, so the title "Lesson 3" gives
        // DOWNLOAD_PATH + "Lesson 3/"; classid is left empty.
        chapter.path = StoragePaths.DOWNLOAD_PATH + title + "/";
        return chapter;
    }
}
