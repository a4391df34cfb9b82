/*
 * Teacher info reply combining the teacher's profile, a recommendation, a teaching type list and a
 * class count on top of the base fields.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.TeacherInfoModel;
import com.melnoro.ttkj.modle.TeacherRecommendModel;
import com.melnoro.ttkj.modle.TeachtypelistModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * 7.10.获取老师信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherInfoResponse extends BaseResponse {
    /**
     * status : 1
     * ista :
     * classCount : 9999
     * ispaid :
     * teachTypeList : [{}]
     * teacher : {}
     * recommend : {}
     */
    public String ista;
    /**
     * Parsed as an int, while ista and ispaid stay strings; the sample leaves those two empty.
     */
    public int classCount;
    public String ispaid;
    public TeacherRecommendModel recommend;
    public TeacherInfoModel  teacher;
    public ArrayList<TeachtypelistModel> teachTypeList;
}
