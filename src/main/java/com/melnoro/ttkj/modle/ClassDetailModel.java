/*
 * Serializable group of ClassAllDetailModel children plus string identifiers; children starts as
 * an empty Guava list, so it is not null unless reassigned.
 */
package com.melnoro.ttkj.modle;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassDetailModel implements Serializable {
    public String index;
    public String title;
    public String nodetype;
    public String status;
    public String parentid;
    public String nodeid;
    public ArrayList<ClassAllDetailModel> children = Lists.newArrayList();
}
