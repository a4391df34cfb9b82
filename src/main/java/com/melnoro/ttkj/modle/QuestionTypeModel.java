/*
 * Wraps one question-type code string, given to the only constructor.
 */
package com.melnoro.ttkj.modle;

public class QuestionTypeModel {

    public QuestionTypeModel(String type){

        this.type = type;
    }

    public String type;//2 单选 3 多选 4是单选

}
