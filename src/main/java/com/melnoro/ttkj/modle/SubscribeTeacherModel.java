/*
 * Holds the name, description, avatar URL and time text of a subscribed teacher; the fields are
 * public and are also reachable through plain getters and setters, which neither copy nor check
 * the values passed through them.
 */
package com.melnoro.ttkj.modle;

public class SubscribeTeacherModel {


    public String teacherName;
    public String teacherDesc;
    public String teacherAvattarUrl;
    public String timeStr;

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherDesc() {
        return teacherDesc;
    }

    public String getTeacherAvattarUrl() {
        return teacherAvattarUrl;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherDesc(String teacherDesc) {
        this.teacherDesc = teacherDesc;
    }

    public void setTeacherAvattarUrl(String teacherAvattarUrl) {
        this.teacherAvattarUrl = teacherAvattarUrl;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public String toString() {
        // Name, description and avatar URL are printed in single quotes, with the closing quote
        // carried by the next literal, while timeStr is printed without quotes; a null field
        // appears as the text null.
        return "SubscribeTeacherModel{" +
                "teacherName='" + teacherName +
                "', teacherDesc='" + teacherDesc + '\'' +
                ", teacherAvattarUrl='" + teacherAvattarUrl +
                "', timeStr=" + timeStr +
                '}';
    }
}
