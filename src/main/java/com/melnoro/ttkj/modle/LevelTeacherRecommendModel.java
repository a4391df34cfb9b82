/*
 * Node identifiers and title with a list of TeacherReacommendCardModel children.
 */
package com.melnoro.ttkj.modle;

import java.util.ArrayList;

public class LevelTeacherRecommendModel {
    public String nodetype;
    public String nodeid;
    public String status;
    public String parentid;
    public String title;
    public ArrayList<TeacherReacommendCardModel> children;
}
