/*
 * Single callback that receives a platform name and result map after a third-party login.
 */
package com.melnoro.ttkj.stack;

import java.util.HashMap;

public interface LoginResultHandler {

    /**
     * 调用该接口返回true 表示 返回登录成功 并回调登录成功监听
     */
    public boolean handleLogin(String paltFormName, HashMap<String, Object> map);
}
