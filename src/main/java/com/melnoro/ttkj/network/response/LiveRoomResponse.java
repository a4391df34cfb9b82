/*
 * Holds the parsed reply for entering a live room: the live class session, a paid flag, the
 * teacher and the live course, each in its own nested bean. The annotation tells xUtils to build
 * it through JsonResponseParser, so the field names are the JSON keys that get filled. Every
 * nested value is a public String, including counts, prices and times, so callers convert them
 * where they need numbers or dates. The nested beans and the outer class only hold data, and their
 * toString methods do no checks.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * onemt_course_onlineclass
 * 进入直播间liveclass
 */
@HttpResponse(parser = JsonResponseParser.class)
public class LiveRoomResponse {
    /**
     * Session data for the class being entered, including the room id and the client password
     * fields.
     */
    public LiveclassBean liveclass;
    /**
     * A primitive, so when the reply carries no value it stays false rather than null.
     */
    public boolean ispaid;
    public TeacherBean teacher;
    /**
     * Course-level details; left null if the reply omits the live object, so check it before
     * reading its fields.
     */
    public LiveBean live;

    /**
     * Course-level data for the live class, such as start and end times, price, and student and
     * class counts, all kept as the strings sent.
     */
    public static class LiveBean {
        /**
         * endtime : 2017-01-09 20:30:27
         * limit : 1
         * summary : 课程简介
         * stucount : 12
         * starttime : 2016-11-09 14:19:22
         * status : 1
         * data :
         * image : /course/class_68_d.png
         * classType : ydsk
         * parentid : 2093
         * nodeid : 2123
         * title : 正式直播课
         * price : 200
         * topicType : exam
         * nodetype : dir
         * description : 课程说明
         * typename : 初中英语
         * classcount : 10
         */
        public String endtime;
        public String limit;
        public String summary;
        /**
         * Numeric in the sample (12) but held as text, so parse it before comparing or adding.
         */
        public String stucount;
        public String starttime;
        public String status;
        public String data;
        /**
         * The sample value is a path beginning with a slash, not a full address.
         */
        public String image;
        public String classType;
        public String parentid;
        public String nodeid;
        public String title;
        /**
         * Price as text, 200 in the sample; an empty value makes a numeric parse such as
         * Integer.parseInt throw.
         */
        public String price;
        public String topicType;
        public String nodetype;
        public String description;
        public String typename;
        public String classcount;

        @Override
        public String toString() {
            return "LiveBean{" +
                    "endtime='" + endtime + '\'' +
                    ", limit='" + limit + '\'' +
                    ", summary='" + summary + '\'' +
                    ", stucount='" + stucount + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", status='" + status + '\'' +
                    ", data='" + data + '\'' +
                    ", image='" + image + '\'' +
                    ", classType='" + classType + '\'' +
                    ", parentid='" + parentid + '\'' +
                    ", nodeid='" + nodeid + '\'' +
                    ", title='" + title + '\'' +
                    ", price='" + price + '\'' +
                    ", topicType='" + topicType + '\'' +
                    ", nodetype='" + nodetype + '\'' +
                    ", description='" + description + '\'' +
                    ", typename='" + typename + '\'' +
                    ", classcount='" + classcount + '\'' +
                    '}';
        }
    }

    /**
     * Teacher profile for the room: the sample puts the name in title and the avatar in logo, with
     * school and level alongside, all as strings.
     */
    public static class TeacherBean {
        /**
         * summary : 教师简介
         * logo : 头像
         * stucount : 12
         * status : 1
         * referid :
         * data :
         * parentid : 2093
         * nodeid : 2123
         * title : 张三
         * addtime : 2016-11-15
         * price : 15
         * school : 清华大学
         * level : 高级
         * nodetype : leaf
         */

        public String summary;
        public String logo;
        public String stucount;
        public String status;
        public String referid;
        public String data;
        public String parentid;
        public String nodeid;
        public String title;
        public String addtime;
        public String price;
        public String school;
        public String level;
        public String nodetype;

        @Override
        public String toString() {
            return "TeacherBean{" +
                    "summary='" + summary + '\'' +
                    ", logo='" + logo + '\'' +
                    ", stucount='" + stucount + '\'' +
                    ", status='" + status + '\'' +
                    ", referid='" + referid + '\'' +
                    ", data='" + data + '\'' +
                    ", parentid='" + parentid + '\'' +
                    ", nodeid='" + nodeid + '\'' +
                    ", title='" + title + '\'' +
                    ", addtime='" + addtime + '\'' +
                    ", price='" + price + '\'' +
                    ", school='" + school + '\'' +
                    ", level='" + level + '\'' +
                    ", nodetype='" + nodetype + '\'' +
                    '}';
        }
    }

    /**
     * The live class session itself; starttime and endtime carry seconds, while datekey in the
     * sample is an eight-digit compact date.
     */
    public static class LiveclassBean {
        /**
         * endtime : 2016-11-08 14:57:54
         * roomid : 64320332
         * title : 测试助手班级
         * starttime : 2016-01-01 14:21:19
         * nodetype : leaf
         * status : 0
         * data :
         * parentid : 2090
         * datekey : 20161020
         * nodeid : 3366
         * courseware : test.ppt
         * appclientpwd : <password>
         */
        public String endtime;
        public String roomid;
        public String title;
        public String starttime;
        public String nodetype;
        public String status;
        public String data;
        public String parentid;
        public String datekey;
        public String nodeid;
        public String courseware;
        /**
         * The toString below includes this value, so logging the bean or the whole response writes
         * it out in full.
         */
        public String appclientpwd;

        @Override
        public String toString() {
            return "LiveclassBean{" +
                    "endtime='" + endtime + '\'' +
                    ", roomid='" + roomid + '\'' +
                    ", title='" + title + '\'' +
                    ", starttime='" + starttime + '\'' +
                    ", nodetype='" + nodetype + '\'' +
                    ", status='" + status + '\'' +
                    ", data='" + data + '\'' +
                    ", parentid='" + parentid + '\'' +
                    ", datekey='" + datekey + '\'' +
                    ", nodeid='" + nodeid + '\'' +
                    ", courseware='" + courseware + '\'' +
                    ", appclientpwd='" + appclientpwd + '\'' +
                    '}';
        }
    }

    /**
     * Each nested bean is printed through its own toString, so the output nests all three; a null
     * bean appears as null.
     */
    @Override
    public String toString() {
        return "LiveRoomResponse{" +
                "liveclass=" + liveclass +
                ", ispaid=" + ispaid +
                ", teacher=" + teacher +
                ", live=" + live +
                '}';
    }
}
