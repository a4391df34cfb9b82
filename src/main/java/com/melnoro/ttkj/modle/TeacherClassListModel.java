/*
 * Holds one entry of a teacher's class list, with every field a String, including the ids, the
 * class count and the add time, so callers must parse numbers and dates themselves.
 */
package com.melnoro.ttkj.modle;

public class TeacherClassListModel {


    /**
     * summary :
     * addtime : 2017-03-06 20:16:23
     * title : 【云南文山·半脱岗】
     * nodetype : 1
     * status : 3
     * image :
     * parentid : 37
     * classcount : 1
     * nodeid : 686
     */

    public String summary;
    public String addtime;
    public String title;
    public String nodetype;
    public String status;
    public String description;
    public String image;
    public String parentid;
    public String classcount;
    public String nodeid;

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, each in single quotes, so a null field prints
        // as 'null' and an empty one as ''.
        return "TeacherClassListModel{" +
                "summary='" + summary + '\'' +
                ", addtime='" + addtime + '\'' +
                ", title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", image='" + image + '\'' +
                ", parentid='" + parentid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", nodeid='" + nodeid + '\'' +
                '}';
    }
}
