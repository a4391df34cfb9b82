/*
 * Holds one home-page course or live item as public, mostly String fields, and implements
 * Serializable so the whole object can go through Java object serialization; every field is a
 * String, int or boolean, which serialize directly.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

//首页数据
public class MainItemModel implements Serializable {


    /**
     * summary : 课程描述
     * title : 课程标题
     * teacher : 1
     * nodetype : 1
     * price : 2.0
     * status : 3  直播belive/story（3/4）
     * stucount : 5690
     * nodeid : 6
     */
    public String title;
    public String url;
    public String src;//url跟src其实是一个意思，多余的字段，优先使用url，后面将url称作直播间key
    public String nodeid;
    public String level;
    public String summary;
    public String stucount;
    public String image;
    public String classcount;
    public String limit;
    public String price;
    public String teacher;
    public String starttime;
    public String endtime;

    public String status;//状态1 预告 2 直播 3 回放  -1，提交中，0，审核错误 ，1，审核通过
    public String parentid;//如果parentid 是0，证明是独立直播，
    public String roomid;//直播间key
    public String referid;//配置id  用于扫码加入直播间 暂时没有
    public String logo;
    public String datekey;
    /**
     * Defaults to -1 until something assigns a live status, and is kept as an int, unlike the
     * String status field above.
     */
    public int liveStatus = -1;
    /**
     * The live start and end times default to a zero clock string rather than null, so they are
     * non-null until assigned.
     */
    public String liveStartTime = "00:00:00";
    public String liveEndTime = "00:00:00";
    public String nodetype;

    public String courseware;//课件
    public boolean ispaid;


    @Override
    public String toString() {
        // Prints only a subset of fields: status, parentid, roomid, datekey, nodetype, courseware,
        // ispaid and the live status and times are left out, so log lines built from this text do
        // not show them.
        return "MainItemModel{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", src='" + src + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", level='" + level + '\'' +
                ", summary='" + summary + '\'' +
                ", stucount='" + stucount + '\'' +
                ", image='" + image + '\'' +
                ", classcount='" + classcount + '\'' +
                ", limit='" + limit + '\'' +
                ", price='" + price + '\'' +
                ", teacher='" + teacher + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", referid='" + referid + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }
}
