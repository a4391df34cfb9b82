/*
 * Named package group with a count and a list of ClassPackageDetailModel children.
 */
package com.melnoro.ttkj.modle;

import java.util.ArrayList;

public class ClassPackcgeNameModel {

    public String title;
    public String nodeid;
    public String classcount;
    public ArrayList<ClassPackageDetailModel> children;

}
