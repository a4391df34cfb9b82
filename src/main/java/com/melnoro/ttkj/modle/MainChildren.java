/*
 * Serializable main-page node carrying an index, identifiers, a server time string and a list of
 * MainItemModel children. setLiveStatus compares systemTime with each child's start and end
 * strings, labels that child not started, live or ended, and fills its display start and end
 * strings. compareTo orders nodes by their index string, so a list of them can be sorted.
 * systemTime and children must both be filled before setLiveStatus runs.
 */
package com.melnoro.ttkj.modle;

import com.qian.re.android_base.log.L;
import com.qian.re.android_base.util.TimeUtil;

import java.io.Serializable;
import java.util.List;

public class MainChildren implements Serializable,Comparable{
    public String index;
    public String title;
    public String nodetype;
    public String nodeid;
    public String parentid;
    public String referid;
    public String systemTime;
    public int liveStatus = -1;
    public List<MainItemModel> children;

    @Override
    public String toString() {
        return "MainChildren{" +
                "index='" + index + '\'' +
                ", title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", parentid='" + parentid + '\'' +
                ", referid='" + referid + '\'' +
                ", children=" + children +
                '}';
    }

    /**
     * Writes liveStartTime, liveEndTime and liveStatus on each child only; this node's own
     * liveStatus field is left as it is.
     */
    public void setLiveStatus() {
        try {
            for (MainItemModel tempChild : children) {
                long nowTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", systemTime);
                long startTime, endTime;
                // A string longer than 10 characters is parsed with its time of day and shown
                // through getHoursMinSec; a shorter one is parsed as a date alone and shown as
                // given.
                if (tempChild.starttime.length() > 10) {
                    startTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", tempChild.starttime);
                    tempChild.liveStartTime = TimeUtil.getHoursMinSec(startTime);
                } else {
                    startTime = TimeUtil.parseTime("yyyy-MM-dd", tempChild.starttime);
                    tempChild.liveStartTime = tempChild.starttime;
                }
                if (tempChild.endtime.length() > 10) {
                    endTime = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", tempChild.endtime);
                    tempChild.liveEndTime = TimeUtil.getHoursMinSec(endTime);
                } else {
                    endTime = TimeUtil.parseTime("yyyy-MM-dd", tempChild.endtime);
                    tempChild.liveEndTime = tempChild.endtime;
                }
                // The three checks cover every case, so each child reached gets 0, 1 or 2; for
                // example now 50, start 40 and end 60 gives 1.
                if (nowTime < startTime) {
                    tempChild.liveStatus = 0;//尚未开课
                } else if (nowTime <= endTime && nowTime >= startTime) {
                    tempChild.liveStatus = 1;//正在直播
                } else if (nowTime > endTime) {
                    tempChild.liveStatus = 2;//直播已结束
                }
            }
        } catch (Exception e) {
            // Reached on any failure, such as a null list or field or an unparsable string; the
            // loop stops there, so earlier children keep their new values and later ones stay
            // unchanged.
            L.e("setLiveStatus:%s", "mainActivity setLiveStatus error:"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Compares index strings lexicographically, so "10" sorts before "9"; a null index or an
     * argument that is not a MainChildren throws.
     */
    @Override
    public int compareTo(Object obj) {
        MainChildren tempInfo = (MainChildren) obj;
        return this.index.compareTo(tempInfo.index);
    }
}
