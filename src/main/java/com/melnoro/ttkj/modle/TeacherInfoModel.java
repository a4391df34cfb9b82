/*
 * Holds a teacher's profile as public fields: strings for personal details, place, teaching info
 * and several URLs, plus int codes and counts such as sex, delStatus, stuCount, price and crtType,
 * which start at zero.
 */
package com.melnoro.ttkj.modle;

public class TeacherInfoModel {

    public String name;
    public String photoUrl;
    public String prfTitle;
    public String area;
    public String crtUrl;
    public int sex;
    public String birthday;
    public String summary;
    public String school;
    public String tel;
    public String teachType;
    public String vcrUrl;
    public String city;
    public int delStatus;
    public String upassReason;
    public String teachStyle;
    public String crtTime;
    public int stuCount;
    public int price;
    public String province;
    public String resumeUrl;
    public String userid;
    public int crtType;
}
