package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 *<p>获取短信验证码</p>
 */
@HttpResponse(parser = JsonResponseParser.class)
public class GetSmsCodeResponse extends BaseResponse {
    // 获取短信验证码失败
    public static final int GET_SMS_CODE_FAIL = 1;
    //短信验证码获取成功
    public static final int GET_SMS_CODE_SUCCESS = 0;
}
