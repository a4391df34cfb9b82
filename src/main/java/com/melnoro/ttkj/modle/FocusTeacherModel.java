/*
 * Teacher name and avatar URL held in public fields that also have plain getters and setters, so
 * both access styles reach the same values.
 */
package com.melnoro.ttkj.modle;

public class FocusTeacherModel {

    public String teacherName;

    public String teacherAvattarUrl;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherAvattarUrl() {
        return teacherAvattarUrl;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherAvattarUrl(String teacherAvattarUrl) {
        this.teacherAvattarUrl = teacherAvattarUrl;
    }
}
