/*
 * Serializable wrapper around one user info response; the empty constructor leaves response null.
 */
package com.melnoro.ttkj.modle;

import com.melnoro.ttkj.network.response.UserInfoResponse;

import java.io.Serializable;

public class MineCachePrimary implements Serializable {

    public UserInfoResponse response;

    public  MineCachePrimary(){

    }

    public MineCachePrimary(UserInfoResponse response) {
        this.response = response;
    }
}
