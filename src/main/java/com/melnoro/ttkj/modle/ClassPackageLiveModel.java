/*
 * Serializable top level of the live hierarchy: it nests ClassPackageLiveAllModel entries, which
 * in turn nest ClassPackageLiveItemModel entries.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPackageLiveModel implements Serializable {
    public String index;
    public String nodetype;
    public String parentid;
    public String title;
    public String status;
    public String limit;
    public String endtime;
    public String nodeid;
    public String classcount;
    public String starttime;
    public String systemTime;
    public ArrayList<ClassPackageLiveAllModel> children;

}
