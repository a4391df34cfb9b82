/*
 * Plain string holder for a course package's display details: image, counts, price, teacher,
 * title, description and licence.
 */
package com.melnoro.ttkj.modle;

public class ClassPackageDetailModel {
    public String image;
    public String iscount;
    public String stucount;
    public String price;
    public String nodetype;
    public String teacher;
    public String title;
    public String classcount;
    public String addtime;
    public String referid;
    public String description;
    public String licence;
}
