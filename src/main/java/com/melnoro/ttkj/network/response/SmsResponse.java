/*
 * SMS reply read through JsonResponseParser, carrying a userId and token on top of the base
 * fields.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SmsResponse extends BaseResponse {


    public String userId;
    public String token;

}
