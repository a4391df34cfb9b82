package com.melnoro.ttkj.modle;

import java.io.Serializable;

/**
 * Serializable, so every field added here must be serializable too.
 */
public class TeacherTeamItemModel implements Serializable{

    /**
     * summary : 介绍乱乱写
     * addtime : 2017-04-05 11:48:53
     * title : 自然风光
     * nodetype : 0
     * stucount : 21
     * school : 清华大学
     * price : 0.0
     * level : 8
     * nodeid : 4
     * referid :
     */



    public String summary;
    public String addtime;
    public String title;
    public String nodetype;
    public String stucount;
    public String logo;
    public String school;
    public String price;
    public String level;
    public String nodeid;
    public String referid;

}
