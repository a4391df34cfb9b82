/*
 * Serializable all-string record for one video course item with its counts, teacher, price, image,
 * licence and node identifiers.
 */
package com.melnoro.ttkj.modle;

import java.io.Serializable;

public class ClassPackageVideoItemModle implements Serializable {

    public String nodetype;
    public String status;
    public String title;
    public String classcount;
    public String parentid;
    public String summary;
    public String stucount;
    public String addtime;
    public String teacher;
    public String price;
    public String image;
    public String licence;
    public String nodeid;


}
