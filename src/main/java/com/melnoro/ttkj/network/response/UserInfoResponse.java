/*
 * Personal center reply with the counts kept as strings and the user's login name, logo address
 * and user type in a nested userVO.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * onemt_user_GetCenterInfoServlet
 * 获取个人中心
 */
@HttpResponse(parser = JsonResponseParser.class)
public class UserInfoResponse {

    public String status;
    public String favoritecount;//收藏数
    public String historycount;//历史
    public String teachercount;//老师的个数
    public UserVo userVO;

    public class UserVo {
        public String loginname;
        public String logoUrl;
        public String userType;
    }
}
