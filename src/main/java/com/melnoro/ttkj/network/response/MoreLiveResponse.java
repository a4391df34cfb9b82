/*
 * Reply listing live classes, with folder titles, the server's current time and the live items.
 * After parsing, a caller runs setPLayStatus to fill each item's display times and live status
 * against the server time rather than the device clock.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.AllClassTitleModel;
import com.melnoro.ttkj.modle.MainItemModel;
import com.melnoro.ttkj.network.JsonResponseParser;
import com.qian.re.android_base.log.L;
import com.qian.re.android_base.util.TimeUtil;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 10.2.获取直播平台列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MoreLiveResponse {
    /**
     * folder1s : [{}]
     * systemTime : 2017-01-12 14:29:50
     * datas : [{}]
     */

    public ArrayList<AllClassTitleModel> folder1s;
    public String systemTime;
    public ArrayList<MainItemModel> datas;

    /**
     * 设置直播状态(0未开始,1直播中,2历史),并取出开始、结束时间
     */
    public void setPLayStatus() {
        // Needs datas and every item's starttime and endtime to be non-null; an empty list leaves
        // nothing changed.
        for (MainItemModel bean : datas) {
            long sysLong = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", systemTime);
            long start;
            // A length over ten means a full date-time: for 2017-01-12 14:29:50 the display gets
            // hours and minutes, while a bare 2017-01-12 is parsed as a date and shown unchanged.
            if (bean.starttime.length() > 10) {
                start = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", bean.starttime);
                bean.liveStartTime = TimeUtil.getHoursMin(start);
            } else {
                start = TimeUtil.parseTime("yyyy-MM-dd", bean.starttime);
                bean.liveStartTime = bean.starttime;
            }

            long end;
            if (bean.endtime.length() > 10) {
                end = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", bean.endtime);
                bean.liveEndTime = TimeUtil.getHoursMin(end);
            } else {
                end = TimeUtil.parseTime("yyyy-MM-dd", bean.endtime);
                bean.liveEndTime = bean.endtime;
            }
            // Both bounds count as live: a systemTime equal to start or end gives 1, one earlier
            // than start gives 0, and one later than end gives 2.
            if (sysLong < start) {
                bean.liveStatus = 0;
            } else if (sysLong <= end && sysLong >= start) {
                bean.liveStatus = 1;
            } else if (sysLong > end) {
                bean.liveStatus = 2;
            }
            L.e("liveStatus :%s", bean.liveStatus + "");
        }
    }
}
