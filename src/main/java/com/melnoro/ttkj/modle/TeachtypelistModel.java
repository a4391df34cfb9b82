package com.melnoro.ttkj.modle;

import java.util.ArrayList;

public class TeachtypelistModel {

    /**
     * teachtypeId : 18
     * teachtype : 课程类型
     * children :
     */

    public String teachtypeId;
    public String teachtype;
    public ArrayList<TeachtypeModel> children;

    /**
     * Non-static inner class: each instance needs an enclosing TeachtypelistModel to be created.
     */
    public class TeachtypeModel{

        /**
         * description :
         * addtime : 2017-05-11 18:57:11
         * title : 特训冲刺
         * nodetype : 0
         * status : 1
         * stucount :
         * licence :
         * classcount :
         * image :
         * price :
         * parentid : 18
         * nodeid : 250
         * summary :
         */


        public String description; //    课程描述
        public String addtime;     //     添加时间
        public String title;       //    — 课程标题
        public String nodetype;    //   — 类节点类型
        /**
         * Holds text codes "0" or "1", and many fields may arrive as empty strings.
         */
        public String status;      //   — 状态（0 审核中 1 审核通过）
        public String stucount;    //    — 订课数
        public String licence;     //   — 有无执照（1，-1）
        public String classcount;  //    — 课程数量
        public String image;       //    — 图片
        public String price;       //    — 价格
        public String parentid;    //     — 父节点ID
        public String nodeid;      //    — 节点ID
        public String summary ;    //     — 简述

    }
}
