/*
 * Plain data holder for one course node, where every scalar field is a string, alongside a list of
 * TeacherReacommendCardModel entries and a raw string field named data.
 */
package com.melnoro.ttkj.modle;

import java.util.ArrayList;

public class AllClassDatasModel {
    public String nodeid;
    public String nodetype;
    public String addtime;
    public String parentid;
    public String status;
    public String title;
    public String summary;
    public String description;
    public String licence;
    public String image;
    public String classcount;
    public String stucount;
    public String price;
    public ArrayList<TeacherReacommendCardModel> teacher;
    public String data;
}
