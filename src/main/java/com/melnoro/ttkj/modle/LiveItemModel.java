/*
 * Serializable all-string record of one live entry: times, room id, courseware, teacher, status
 * and node identifiers.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

public class LiveItemModel implements Serializable {
    public String endtime;
    public String roomid;
    public String title;
    public String starttime;
    public String nodetype;
    public String courseware;
    public String status;
    public String parentid;
    public String teacher;
    public String nodeid;

    /**
     * Prints all ten fields in declaration order with single-quoted values;
     * LiveChildrenModel.toString reaches this for each child, so a title A shows as title='A'.
     */
    @Override
    public String toString() {
        return "LiveItemModel{" +
                "endtime='" + endtime + '\'' +
                ", roomid='" + roomid + '\'' +
                ", title='" + title + '\'' +
                ", starttime='" + starttime + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", courseware='" + courseware + '\'' +
                ", status='" + status + '\'' +
                ", parentid='" + parentid + '\'' +
                ", teacher='" + teacher + '\'' +
                ", nodeid='" + nodeid + '\'' +
                '}';
    }
}
