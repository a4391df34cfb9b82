/*
 * Serializable middle level of the video hierarchy: string identifiers and counts, a list of
 * ClassPackageVideoItemModle children, and an integer list status.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPackageVideoAllModel implements Serializable {
    public String index;
    public String title;
    public String nodetype;
    public String status;
    public ArrayList<ClassPackageVideoItemModle> children;
    public String parentid;
    public String classcount;
    public String nodeid;
    /**
     * Boxed Integer that starts at 0, so it stays non-null until something assigns null.
     */
    public Integer listStatus = 0;
    public String referid;

    /**
     * Children print through ArrayList.toString; the item class has no toString override, so each
     * item shows as its class name and hash code.
     */
    @Override
    public String toString() {
        return "ClassPackageVideoAllModel{" +
                "index='" + index + '\'' +
                ", title='" + title + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", status='" + status + '\'' +
                ", children=" + children +
                ", parentid='" + parentid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", referid='" + referid + '\'' +
                ", listStatus=" + listStatus +
                '}';
    }
}
