/*
 * Favorites response whose favorite object groups FavoriteModel lists into course, unit and combo;
 * the inner class is non-static, so each instance belongs to an outer response.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.modle.FavoriteModel;
import com.melnoro.ttkj.network.JsonResponseParser;

import java.util.ArrayList;

import org.xutils.http.annotation.HttpResponse;

/**
 *<p>获取收藏列表</p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class FavoriteListResponse extends BaseResponse {
    public favorite favorite;

    public class  favorite{
        public ArrayList<FavoriteModel> course;
        public ArrayList<FavoriteModel> unit;
        public ArrayList<FavoriteModel> combo;
    }

}
