/*
 * Third-party login reply with status, token and user type, all kept as strings.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 1.4.第三方登陆接口
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ThirdLoginResponse {

    public String status;
    public String token;
    public String userType;
}
