/*
 * Teacher class list reply whose lstclass holds one TeacherClassListModel per class.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.TeacherClassListModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 7.9.获取老师课程列表
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherClassListResponse extends BaseResponse {

    public ArrayList<TeacherClassListModel> lstclass;

    /**
     * Prints the list through ArrayList's toString, which calls each model's toString; a null list
     * prints null.
     */
    @Override
    public String toString() {
        return "TeacherClassListResponse{" +
                "lstclass=" + lstclass +
                '}';
    }
}
