/*
 * Serializable group holding string identifiers and a list of ClassPackageTeacherItemModel
 * children, each of which is also Serializable.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassPackageTeacherModel implements Serializable {

    public String index;
    public String title;
    public String status;
    public String parentid;
    public String nodeid;
    public String nodetype;
    public ArrayList<ClassPackageTeacherItemModel> children;

}
