/*
 * Registration reply adding the new userId to the base fields; the two constants name the error
 * codes for a taken name and for a general failure.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class RegistResponse extends BaseResponse {


    /**
     * 用户名已经存在
     */
    public static final int USER_NAME_EXISTS = 1;
    /**
     * 异常
     */
    public static final int ERROR_CODE = 2;
    public String userId;



}
