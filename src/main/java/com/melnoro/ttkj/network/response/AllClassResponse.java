/*
 * Category-detail data parsed by JsonResponseParser into two title strings, two folder lists of
 * AllClassTitleModel and a data list; it does not extend BaseResponse, so it has no status or msg.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.AllClassDatasModel;
import com.melnoro.ttkj.modle.AllClassTitleModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 * <p>分类详情 bean </p>
 */

@HttpResponse(parser = JsonResponseParser.class)
public class AllClassResponse {

    public String t1, t2;
    public ArrayList<AllClassTitleModel> folder1s;
    public ArrayList<AllClassTitleModel> folder2s;
    public ArrayList<AllClassDatasModel> datas;

}
