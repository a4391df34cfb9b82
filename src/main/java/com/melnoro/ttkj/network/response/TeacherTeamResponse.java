/*
 * Teaching team reply that splits TeacherTeamItemModel entries into three lists, each filled from
 * the JSON key of the same name.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.TeacherTeamItemModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/***
 * 教学团队
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherTeamResponse {

    public ArrayList<TeacherTeamItemModel> JPJS;
    public ArrayList<TeacherTeamItemModel> DSTD;
    public ArrayList<TeacherTeamItemModel> MXGW;
}
