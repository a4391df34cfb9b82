/*
 * Comment-list response: BaseResponse status and message plus lstReview, the CommentModel entries
 * filled by JsonResponseParser.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.CommentModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 *<p>获取评论列表</p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class CommentListResponse extends BaseResponse {
    public ArrayList<CommentModel> lstReview;



}
