/*
 * Package detail reply holding the package's descriptive fields plus teacher, video and live
 * sections, read through JsonResponseParser and Serializable so it can be passed whole. After
 * parsing, setLiveStatus walks the live section's groups and marks each lesson not started, live
 * or past against the server time carried in the live section.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.ClassPackageLiveAllModel;
import com.melnoro.ttkj.modle.ClassPackageLiveItemModel;
import com.melnoro.ttkj.modle.ClassPackageLiveModel;
import com.melnoro.ttkj.modle.ClassPackageTeacherModel;
import com.melnoro.ttkj.modle.ClassPackageVideoModel;
import com.melnoro.ttkj.network.JsonResponseParser;
import com.qian.re.android_base.util.TimeUtil;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * 10.4获取套餐包内容
 */
@HttpResponse(parser = JsonResponseParser.class)
public class PackageDetailsReaponse implements Serializable {

    /**
     * title : 高中美术
     * image : /course/class_76_d.png
     * stucount : 4
     * summary : 描述
     * price : 200
     * licence : 1
     * description : 课程说明//富文本格式
     * classcount : 1
     * isfavorite : false
     * teacher : {}
     * video : {}
     * live : {}
     */

    public String title;
    public String image;
    public String stucount;
    public String summary;
    public String price;
    public String licence;
    public String description;
    public String classcount;
    /**
     * system and oldprice, like ispaid, are parsed but left out of toString, so log output does
     * not show them.
     */
    public String system;
    public String oldprice;
    public boolean isfavorite;
    public boolean ispaid;
    public ClassPackageTeacherModel teacher;
    public ClassPackageVideoModel video;
    public ClassPackageLiveModel live;


    @Override
    public String toString() {
        return "PackageDetailsReaponse{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", stucount='" + stucount + '\'' +
                ", summary='" + summary + '\'' +
                ", price='" + price + '\'' +
                ", licence='" + licence + '\'' +
                ", description='" + description + '\'' +
                ", classcount='" + classcount + '\'' +
                ", isfavorite=" + isfavorite +
                ", teacher=" + teacher +
                ", video=" + video +
                ", live=" + live +
                '}';
    }

    /**
     * 设置直播状态:0未开始,1直播中,2历史
     */
    public void setLiveStatus() {
        // Requires live, live.children and each group's children to be non-null; lessons sit one
        // level below the groups and both levels are walked.
        for (ClassPackageLiveAllModel bean : live.children) {
            for (ClassPackageLiveItemModel childbean : bean.children) {

                // The clock is the server time from the live section, parsed again for each
                // lesson, so device time never affects the result.
                long sysLong = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", live.systemTime);
                long start;
                // Over ten characters means date plus time; otherwise only yyyy-MM-dd is parsed.
                // Unlike the live list reply, no display times are stored here.
                if (childbean.starttime.length() > 10) {
                    start = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", childbean.starttime);
                } else {
                    start = TimeUtil.parseTime("yyyy-MM-dd", childbean.starttime);
                }

                long end;
                if (childbean.endtime.length() > 10) {
                    end = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", childbean.endtime);
                } else {
                    end = TimeUtil.parseTime("yyyy-MM-dd", childbean.endtime);
                }

                // Example: start 14:00, end 15:00 and server 14:30 give 1; server 13:59 gives 0;
                // 15:01 gives 2. A time equal to either bound counts as live.
                if (sysLong < start) {
                    childbean.liveStatus = 0;
                } else if (sysLong <= end && sysLong >= start) {
                    childbean.liveStatus = 1;
                } else if (sysLong > end) {
                    childbean.liveStatus = 2;
                }
            }
        }

    }
}
