/*
 * Login reply read through JsonResponseParser, adding a token and user type to the base fields;
 * the three constants name failure codes for login.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginResponse extends BaseResponse {
    /**
     * 账号不存在
     */
    public final static int USER_IS_NOT_REGIST = 1;

    /**
     * 用户名为空
     */
    public final static int USER_NAME_IS_NULL = 2;

    /**
     * 重复登录
     */
    public final static int REPEAT_LOGIN = 3;

    public String token;
    public int userType;

}
