/*
 * Models a video package reply and converts it for the download code. toChapterDBModel turns one
 * group of lstvp into a Chapter, and toVideoDownloadModele turns each video of that group into a
 * VideoDownloadModel tied to the chapter. The chapter must be built first, since the video
 * conversion takes it as a parameter. price and ispaid are public fields read directly; the rest
 * is read through getters.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.modle.VideoDownloadModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * combo/videopackage: a video package, its groups (lstvp) and the videos of each group.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class VideoPackageResponse {

    public String price;
    public boolean ispaid;
    private String nodeId;
    private String title;
    private String description;
    private String isfavorite;
    private List<LstvpBean> lstvp;

    public String getNodeId() {
        return nodeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * "true" when the package is in the user's favourites.
     */
    public String getIsfavorite() {
        return isfavorite;
    }

    public List<LstvpBean> getLstvp() {
        return lstvp;
    }

    /**
     * One group as a download chapter; the folder is DOWNLOAD_PATH + group title + "/".
     */
    public Chapter toChapterDBModel(LstvpBean bean) {
        Chapter chapter = new Chapter();
        // Each call stamps the current time, so two calls for the same group give chapters with
        // different createTime.
        chapter.createTime = System.currentTimeMillis();
        // nodeid, image and classid are left empty, so only title and path come from the group.
        chapter.nodeid = "";
        chapter.title = bean.title;
        chapter.image = "";
        chapter.classid = "";
        // The group title goes into the path unchanged, so "Unit 1" gives DOWNLOAD_PATH + "Unit
        // 1/". Two groups with the same title share one folder.
        chapter.path = StoragePaths.DOWNLOAD_PATH + bean.title + "/";
        return chapter;
    }

    public static class LstvpBean {

        public int checkStatus;//选中状态 0未选中 1选中
        private String title;
        private List<VideosBean> videos;

        public String getTitle() {
            return title;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public static class VideosBean {

            private String title;
            private String video;
            // Local play state ("0" none, "1" watched, "2" playing); not sent by the server.
            private String playStatus = "0";

            public String getTitle() {
                return title;
            }

            public String getVideo() {
                return video;
            }

            public String getPlayStatus() {
                return playStatus;
            }

            public void setPlayStatus(String playStatus) {
                this.playStatus = playStatus;
            }

            public VideoDownloadModel toVideoDownloadModele(Chapter chapter) {
                // Passes the title, the video url and an empty string, linking the result to the
                // given chapter.
                return new VideoDownloadModel(title, video, "", chapter);
            }
        }
    }
}
