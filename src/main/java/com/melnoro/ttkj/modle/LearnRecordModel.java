/*
 * All-string record of one learning entry with title, type, image, time, id, counts and summary.
 */
package com.melnoro.ttkj.modle;

public class LearnRecordModel {
    public String title;
    public String nodetype;
    public String image;
    public String addtime;
    public String nodeid;
    public String classcount;
    public String stucount;
    public String summary;

    /**
     * Lists all eight fields in declaration order, each single-quoted; a null field prints as the
     * word null inside the quotes.
     */
    @Override
    public String toString() {
        return "LearnRecordModel{" +
                "title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", image='" + image + '\'' +
                ", addtime='" + addtime + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", stucount='" + stucount + '\'' +
                ", summary='" + summary + '\'' +
                '}';
    }
}
