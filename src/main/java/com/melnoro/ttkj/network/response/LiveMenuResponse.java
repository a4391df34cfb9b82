/*
 * Live-course detail parsed by JsonResponseParser: course fields, teachers and children, where
 * each ChildrenBean is a group of ChildrenItemBean lessons. setplayStatus compares each lesson's
 * times with systemTime to set liveStatus and the display start and end times. getChapList
 * flattens the groups into VODPlayBean entries, each with a can-play flag. toChapterDBModel and
 * toVideoDownloadModele build the Chapter and VideoDownloadModel records, with the chapter path
 * under StoragePaths.DOWNLOAD_PATH. Both list-walking methods expect children and every group's
 * children to be non-null.
 */
package com.melnoro.ttkj.network.response;

import com.gensee.demo.bean.VODPlayBean;
import com.melnoro.ttkj.config.StoragePaths;
import com.melnoro.ttkj.download.Chapter;
import com.melnoro.ttkj.modle.VideoDownloadModel;
import com.melnoro.ttkj.network.JsonResponseParser;
import com.melnoro.ttkj.utils.StringUtils;
import com.qian.re.android_base.log.L;
import com.qian.re.android_base.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * <p>直播详情 目录bean</p>
 */

@HttpResponse(parser = JsonResponseParser.class)
public class LiveMenuResponse {

    public String nodeid;//id
    public String parentid;//父节点id
    public String nodetype;//	节点type，课程为ddacc_app_course或空
    public String title;//标题
    public String status;//创建状态：<0关闭，0等待，>=1开启
    public String stucount;//累计学生数
    public String price;//价格
    public String oldprice;//原价
    public String limit;//限购数量，小于1为不限
    public String classcount;//课时总数
    public String description,summary;//描述
    public String starttime;//开始时间
    public String endtime;//结束时间
    public String systemTime;//系统时间
    public String image;//图片
    public boolean ispaid;   //是否购买
    public List<TeachersBean> teachers;
    public List<ChildrenBean> children;


    /**
     * <p>set play status of children
     */
    public void setplayStatus(){
        // Needs systemTime and each lesson's starttime and endtime in yyyy-MM-dd HH:mm:ss form. A
        // lesson with courseware gets 2 whatever its times. Otherwise a lesson before its start
        // gets 0, and start through end inclusive gets 1: system time 10:00 with a 09:00 to 11:00
        // lesson gives 1. After the end without courseware no branch matches, so liveStatus keeps
        // its prior value, which is -1 on a fresh bean. systemTime is parsed again for every
        // lesson.
        for (ChildrenBean childrenBean : children) {
            for (ChildrenBean.ChildrenItemBean itemBean : childrenBean.children) {

                long systemTimeMillisecond = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", systemTime);
                long startTimeMillisecond = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", itemBean.starttime);
                itemBean.mStartTime = TimeUtil.getHoursMin(startTimeMillisecond);
                long endTimeMillisecond = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", itemBean.endtime);
                itemBean.mEndTime = TimeUtil.getHoursMin(endTimeMillisecond);

                if (!StringUtils.isEmptyOrNull(itemBean.courseware)) {
                    itemBean.liveStatus = 2;// 回放
                } else if (systemTimeMillisecond < startTimeMillisecond) {
                    itemBean.liveStatus = 0;// 未开始
                } else if (systemTimeMillisecond <= endTimeMillisecond && systemTimeMillisecond >=startTimeMillisecond) {
                    itemBean.liveStatus = 1;// 直播中
                }
            }
        }
    }



    /**
     * <p>获取 所有的 VODPlayBean</p>
     * @param freeFlag 是否免费
     */
    public ArrayList<VODPlayBean> getChapList(String freeFlag){
        // Walks the groups in order and gives each lesson its group index as parentId, the group
        // title as parentName and its courseware as resId. The first lesson of every group is
        // always playable; later ones are playable only when freeFlag parses to 0 or ispaid is
        // true. Groups of 3 and 2 lessons with freeFlag "1" and no purchase give the flags true,
        // false, false, true, false. parseInt runs only when isEmptyOrNull returns false, and a
        // non-numeric freeFlag throws NumberFormatException.
        ArrayList<VODPlayBean> chapList = new ArrayList<>();
        for (int mParentCount = 0;mParentCount < children.size(); mParentCount++){
            int mCount = 0;
            for (ChildrenBean.ChildrenItemBean itemBean : children.get(mParentCount).children) {
                VODPlayBean vodBean = new VODPlayBean ();
                vodBean.nodeId = itemBean.nodeid;
                vodBean.title = itemBean.title;
                vodBean.image = "";
                vodBean.parentId = mParentCount;
                vodBean.parentName = children.get(mParentCount).title;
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

        L.e("liveMenuResponse_chapList : %s" , chapList);
        return chapList;
    }

    /**
     * <p>
     * 转化成ChapterDBModel
     * </p>
     */
    public Chapter toChapterDBModel(ChildrenBean bean) {
        // Builds a Chapter for one lesson group rather than for the course. nodeid, image and
        // classid are empty and createTime is now. The path is DOWNLOAD_PATH plus the group title
        // and a slash, so groups with the same title get the same path.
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
    }

    /**
     * One group of lessons; checkStatus is UI selection state, 0 unselected and 1 selected,
     * starting at 0.
     */
    public static class ChildrenBean {

        public String title;
        public int status;
        public List<ChildrenItemBean> children;


        //UI
        public int checkStatus = 0;//选中状态 0未选中 1选中

        /**
         * One lesson. The fields down to teacher come from JSON, while liveStatus, playStatus,
         * mStartTime and mEndTime are client state filled by setplayStatus or the UI.
         */
        public static class ChildrenItemBean {

            public String nodeid;
            public String parentid;
            public String nodetype;
            public String title;
            public String status;
            public String starttime;//开始时间
            public String endtime;//结束时间
            public String datekey;
            public String roomid;
            public String courseware;//回放接口 url
            public BookBean book;
            public TeacherBean teacher;


            public int liveStatus = -1;//-- 直播播放状态  1 直播中  -- 暂定为 -1 未开启 0 未开始  1 直播中  2 回放中
            public int playStatus = -1;//-- 直播播放状态  0 播放  -- 暂定为 -1 未播放  0 视频正在播放  1 视频停止
            /**
             * Placeholder times that stay until setplayStatus replaces them with
             * TimeUtil.getHoursMin of the parsed start and end.
             */
            public String mStartTime = "00:00:00";
            public String mEndTime ="00:00:00";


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



            }


            /**
             * The chapter passed in is usually the one toChapterDBModel builds for this lesson's
             * group.
             */
            public VideoDownloadModel toVideoDownloadModele(Chapter chapter) {
                // A VOD download is identified by its courseware id, given as both url and vod id.
                return  new VideoDownloadModel(title, courseware, courseware, chapter);
            }
        }
    }


}
