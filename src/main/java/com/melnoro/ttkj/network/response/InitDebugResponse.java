/*
 * Holds the users/init reply as a status string and a review flag, which are read through getters
 * once JsonResponseParser has filled the fields.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * users/init: status "0" means ok; isAppleReview switches the debug mode.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class InitDebugResponse {

    private String status;
    private boolean isAppleReview;

    public String getStatus() {
        return status;
    }

    public boolean isIsAppleReview() {
        return isAppleReview;
    }
}
