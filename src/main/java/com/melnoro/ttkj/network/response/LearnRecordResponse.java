/*
 * Learning-record response whose type object splits LearnRecordModel lists into combo, live and
 * unit; Type is a non-static inner class tied to its outer response.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.LearnRecordModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LearnRecordResponse extends BaseResponse  {

    public Type type;

    public class Type{
        public ArrayList<LearnRecordModel> combo;
        public ArrayList<LearnRecordModel> live;
        public ArrayList<LearnRecordModel> unit;
    }
}
