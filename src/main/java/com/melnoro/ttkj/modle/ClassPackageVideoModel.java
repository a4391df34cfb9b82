/*
 * Serializable top level of the video hierarchy, holding timing and identifiers and nesting
 * ClassPackageVideoAllModel entries, which in turn nest ClassPackageVideoItemModle items.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPackageVideoModel implements Serializable {
    public String limit;
    public String endtime;
    public String index;
    public String title;
    public String starttime;
    public String nodetype;
    public String status;
    public String parentid;
    public String classcount;
    public String nodeid;
    public ArrayList<ClassPackageVideoAllModel> children;

    /**
     * The children part calls ClassPackageVideoAllModel.toString for each entry, so the output
     * grows with the whole nested tree; a null list prints as null.
     */
    @Override
    public String toString() {
        return "ClassPackageVideoModel{" +

                "limit='" + limit + '\'' +
                ", endtime='" + endtime + '\'' +
                ", index='" + index + '\'' +
                ", title='" + title + '\'' +
                ", starttime='" + starttime + '\'' +
                ", nodetype='" + nodetype + '\'' +
                ", status='" + status + '\'' +
                ", parentid='" + parentid + '\'' +
                ", classcount='" + classcount + '\'' +
                ", nodeid='" + nodeid + '\'' +
                ", children=" + children +
                '}';
    }
}
