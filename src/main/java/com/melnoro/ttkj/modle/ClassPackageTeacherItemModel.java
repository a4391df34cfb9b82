/*
 * Serializable all-string record of one teacher entry, covering logo, level, school, price,
 * student count, summary and node identifiers.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

public class ClassPackageTeacherItemModel implements Serializable {

    public String logo;
    public String status;
    public String level;
    public String title;
    public String parentid;
    public String price;
    public String stucount;
    public String summary;
    public String school;
    public String addtime;
    public String nodetype;
    public String referid;
    public String nodeid;
}
