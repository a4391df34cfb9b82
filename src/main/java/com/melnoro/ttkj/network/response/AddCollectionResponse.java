package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 *<p>添加收藏</p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AddCollectionResponse extends BaseResponse {
    //添加收藏失败
    public static final int ADD_COLLECTION_FAIL = 1;
    //去除收藏成功
    public static final int REMOVE_COLLECTION_SUCCESS = 2;
}
