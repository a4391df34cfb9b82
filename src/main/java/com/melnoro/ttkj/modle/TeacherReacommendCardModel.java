package com.melnoro.ttkj.modle;

public class TeacherReacommendCardModel {


    /**
     * title : B.O.H
     * nodetype : 1
     * stucount : 15
     * licence :
     * classCount : 5
     * description : 超过100万人追捧。3大渠道、6大供应商合作。超过1300个真实互动视频；韩国一线明星主演，IELTS分段营养的特质让留学党们深深着迷。
     * addtime :
     * parentid : 24
     * price : 5
     * status : 1
     * nodeid : 238
     * referid : 45
     * summary : 超过100万人追捧。3大渠道、6大供应商合作。超过1300个真实互动视频；韩国一线明星主演，IELTS分段营养的特质让留学党们深深着迷。
     */


    public String title;      //            老师姓名或课程
    public String nodetype;   //            节点类型
    public String stucount;   //             已订课程数量
    /**
     * Holds "1" or "-1" as text, not a boolean.
     */
    public String licence;     //           有执照，无执照（1，-1）
    /**
     * classCount is an int while the other counts and ids are strings.
     */
    public int classCount;    //            课程包含多少节课
    public String description; //            课程描述
    public String image;        //           图片
    public String addtime;     //            添加时间
    public String parentid;    //           -- 父类ID
    public String price;       //           -- 价格
    public String status;      //           -- 状态
    public String nodeid;      //           -- 节点ID
    public String referid;     //          课程分节
    public String summary;    //            课程简述
}
