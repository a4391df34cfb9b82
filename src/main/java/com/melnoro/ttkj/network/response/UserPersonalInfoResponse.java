/*
 * Personal info reply with user id, type, image, phone, position, job, sex and age, every one held
 * as a string.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class UserPersonalInfoResponse {
    public String status;
    public String userid;
    public String userType;
    public String image;
    public String phone;
    public String position;
    public String job;
    public String sex;
    public String age;
}
