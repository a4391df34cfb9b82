/*
 * Playback-course detail parsed by JsonResponseParser: title, description, paid flag, teachers and
 * playBack groups, each holding ClassBean lessons in classLst. getChapList flattens the groups
 * into VODPlayBean entries for playback. toChapterDBModel and toVideoDownloadModele build Chapter
 * and VideoDownloadModel records, with the chapter path under StoragePaths.DOWNLOAD_PATH. Unlike
 * the live-menu bean there is no time-based status step, and lessons carry only playStatus.
 */
package com.melnoro.ttkj.network.response;

import com.gensee.demo.bean.VODPlayBean;
import com.google.gson.annotations.SerializedName;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.modle.VideoDownloadModel;
import com.melnoro.ttkj.network.JsonResponseParser;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LivePlayBackResponse {

    public String title;
    public String description;
    public Boolean ispaid;
    public List<TeachersBean> teachers;
    public List<PlayBackBean> playBack;

    /**
     * Same rule as the live menu. Each group's index and title become parentId and parentName, its
     * first lesson is always playable, and later lessons are playable when freeFlag parses to 0 or
     * ispaid holds; freeFlag "0" makes every lesson playable. ispaid is a boxed Boolean, so a
     * reply without it throws NullPointerException once a non-first lesson is reached and freeFlag
     * does not give 0.
     */
    public ArrayList<VODPlayBean> getChapList(String freeFlag){
        ArrayList<VODPlayBean> chapList = new ArrayList<>();
        for (int mParentCount = 0;mParentCount < playBack.size(); mParentCount++){
            int mCount = 0;
            for (PlayBackBean.ClassBean itemBean: playBack.get(mParentCount).classLst) {
                VODPlayBean vodBean = new VODPlayBean();
                vodBean.nodeId = itemBean.nodeid;
                vodBean.title = itemBean.title;
                vodBean.image = "";
                vodBean.parentId = mParentCount;
                vodBean.parentName = playBack.get(mParentCount).title;
                vodBean.resId = itemBean.courseware;
                if (mCount ==0) {
                    vodBean.mIsCanPlay = true;
                }else {
                    if ((!StringUtils.isEmptyOrNull(freeFlag) && Integer.parseInt(freeFlag) == 0) || ispaid ){
                        vodBean.mIsCanPlay = true;
                    }else {
                        vodBean.mIsCanPlay = false;
                    }
                }
                chapList.add(vodBean);
                mCount++;
            }

        }
        L.e("livePlayBackResponse_chapList : %s" , chapList);

        return chapList;
    }

    /**
     * Chapter for one playback group, with only title, createTime and path filled; the path is
     * DOWNLOAD_PATH plus the group title and a slash.
     */
    public Chapter toChapterDBModel(PlayBackBean bean) {
        Chapter chapter = new Chapter();
        chapter.createTime = System.currentTimeMillis();
        chapter.nodeid = "";
        chapter.title = bean.title;
        chapter.image = "";
        chapter.classid = "";
        chapter.path = StoragePaths.DOWNLOAD_PATH + bean.title + "/";
        return chapter;
    }

    public static class TeachersBean {

        public String nodeid;
        public String parentid;
        public String nodetype;
        public String title;
        public String level;
        public String school;
        public String summary;
        public String logo;
        public String addtime;
        public String referid;
        public String stucount;
        public String price;
        public String status;
        public String data;
    }

    public static class PlayBackBean {

        /**
         * UI selection state, 0 unselected and 1 selected; as an int with no initializer it starts
         * at 0.
         */
        public int checkStatus;//选中状态 0未选中 1选中
        public String title;
        @SerializedName("classLst")
        public List<ClassBean> classLst;

        public static class ClassBean {

            public String nodeid;
            public String parentid;
            public String nodetype;
            public String title;
            public String status;
            public String starttime;
            public String endtime;
            public String datekey;
            public String roomid;
            public String courseware;
            public BookBean book;
            public TeacherBean teacher;
            public String data;


            /**
             * With no initializer, playStatus starts at 0 here, unlike the -1 default in the
             * live-menu lesson bean.
             */
            public int playStatus;//-- 直播播放状态  0 播放  -- 暂定为 -1 未播放  0 视频正在播放  1 视频停止

            public static class BookBean {

                public String nodeid;
                public String parentid;
                public String nodetype;
                public String title;
                public String book;
                public String status;
            }

            public static class TeacherBean {

                public String nodeid;
                public String parentid;
                public String nodetype;
                public String title;
                public String level;
                public String school;
                public String summary;
                public String logo;
                public String addtime;
                public String referid;
                public String stucount;
                public String price;
                public String status;
                public String data;
            }

            /**
             * Takes the Chapter of the lesson's group, for instance one from toChapterDBModel,
             * alongside the lesson title and courseware.
             */
            public VideoDownloadModel toVideoDownloadModele(Chapter chapter) {
                // A VOD download is identified by its courseware id, given as both url and vod id.
                return  new VideoDownloadModel(title, courseware, courseware, chapter);
            }
        }

    }






}
