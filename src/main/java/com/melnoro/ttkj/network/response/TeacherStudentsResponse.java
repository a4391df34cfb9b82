/*
 * One student linked to a teacher, holding a name and an image address with plain getters and
 * setters.
 */
package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 7.12.获取老师参与学生信息
 */
@HttpResponse(parser = JsonResponseParser.class)
public class TeacherStudentsResponse {
    /**
     * name : 学生名
     * iamge : 头像地址
     */
    public String name;
    /**
     * Spelled iamge to match the key in the sample reply above; the getter and setter use the same
     * spelling.
     */
    public String iamge;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIamge() {
        return iamge;
    }

    public void setIamge(String iamge) {
        this.iamge = iamge;
    }
}
