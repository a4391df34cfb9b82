package com.melnoro.ttkj.modle;

public class QuestionModel {
    /**
     * type : 单选
     * question : 学习垂直带领中导线的平行度时，正确的方法是一米线和四米线应该（）。
     * answer : {"A":"放在中导线上","B":"放在中导线的右侧","C":"放在中导线的左侧","D":"放在中导线的斜上方"}
     * title : 单选题（1题，共1分）
     */

    public String num;
    public String title;
    /**
     * type defaults to 2 when nothing sets it.
     */
    public int type = 2;//2是单选 3是多选 4是单选

    public class Answer {
    }

    public String question;
    public Answer answer;

}
