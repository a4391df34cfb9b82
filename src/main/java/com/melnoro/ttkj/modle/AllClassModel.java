/*
 * Three string fields: a title plus two counts stored as text.
 */
package com.melnoro.ttkj.modle;

public class AllClassModel {

    public String title;
    public String class_num;
    public String stu_num;
}
