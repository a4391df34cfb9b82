/*
 * Teacher focus response holding a FoucsModel list; it does not extend BaseResponse, so its status
 * is a plain String with no default.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.FoucsModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * <p>关注/取消关注老师</p>
 */

@HttpResponse(parser = JsonResponseParser.class)
public class FoucsResponse{
    public ArrayList<FoucsModel> lstta;
    public String status;
}
