package com.melnoro.ttkj.network.response;

import com.melnoro.ttkj.network.JsonResponseParser;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 * teacher/info: the teacher's name, avatar, income total and student count. Serializable because
 * it is kept in the teacher cache.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class MineDaydaysResponse implements Serializable {

    private String name;
    private String image;
    private int total;
    private int studentCount;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getTotal() {
        return total;
    }

    public int getStudentCount() {
        return studentCount;
    }
}
