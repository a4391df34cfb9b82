/*
 * Response for adding a focus, parsed by JsonResponseParser; SUCCESS restates BaseResponse's value
 * 0.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AddFoucsResponse extends BaseResponse {
    public static final int SUCCESS = 0;
}
