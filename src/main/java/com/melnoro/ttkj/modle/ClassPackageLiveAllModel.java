/*
 * Serializable live-course record with string fields for timing, counts, price and identifiers,
 * and its nested ClassPackageLiveItemModel entries; serializing it also serializes those children,
 * which implement Serializable too.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPackageLiveAllModel implements Serializable {
    public String starttime;
    public String nodetype;
    public String parentid;
    public String title;
    public String stucount;
    public String summary;
    public String description;
    public String limit;
    public String endtime;
    public String nodeid;
    public String classcount;
    public String price;
    public String image;
    public String referid;
    public ArrayList<ClassPackageLiveItemModel> children;
}
